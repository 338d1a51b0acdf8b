/*
 * Applies file-distribution server settings from the server property. When the apply helper
 * reports a change, the property is wrapped in FileDistSettingCompat and given to
 * FileDistributionController.apply. The boolean outcome is stored as 2 for true or 1 for false,
 * and then the helper saves.
 */
package jp.co.telvezo.bizagent.executive.setting.filedist;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.filedist.FileDistributionController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.filedist.compat.FileDistSettingCompat;

/**
 * ファイル配信サーバーに関連する設定処理を行う {@link Executive} の実装クラス。
 */
public class FileDistributionServerSettingExecutive extends Executive {

    /**
     * コントローラ
     */
    private FileDistributionController mController;

    /**
     * コンストラクタ 。
     *
     * @param context コンテキスト
     */
    public FileDistributionServerSettingExecutive(Context context) {
        super(context);
        // Each instance builds its own FileDistributionController.
        mController = new FileDistributionController(context);
    }

    @Override
    public void initialize() {
        /* 処理なし */
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property != null) {
            PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), getProperty());
            // Without a change nothing is applied or saved, so an unchanged property is not
            // re-sent to the controller on every execute.
            if (helper.hasChanged()) {
                boolean isChanged =  mController.apply(new FileDistSettingCompat(property));
                // 適用結果: 2 = 成功, 1 = エラー
                helper.setApplyResult(isChanged ? 2 : 1);
                helper.save();
            }
        }
    }

    @Override
    public String getKey() {
        return "{524D898C-AB92-414F-84EB-7AD0A3B35976}";
    }
}
