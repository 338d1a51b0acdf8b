/*
 * Applies the file-distribution setting from the server property. execute acts only when
 * PropertyApplyHelper reports a change. It then sends a FileDistSettingCompat built from the
 * property to FileDistributionController.apply, and saves 2 when apply returns true or 1 when it
 * returns false. initialize and shutdown do nothing, so this class starts no schedule of its own.
 */
package jp.co.telvezo.bizagent.executive.setting.filedist;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.filedist.FileDistributionController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.filedist.compat.FileDistSettingCompat;

/**
 * ファイル配信設定処理を行う {@link Executive} の実装クラス。
 */
public class FileDistributionSettingExecutive extends Executive {

    /**
     * ファイル配信機能制御用コントローラ。
     */
    private FileDistributionController mController;

    /**
     * コンストラクタ 。
     *
     * @param context コンテキスト
     */
    public FileDistributionSettingExecutive(Context context) {
        super(context);
        mController = new FileDistributionController(context);
    }

    @Override
    public void initialize() {
        /* 処理なし */
    }

    @Override
    public void shutdown() {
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
            if (helper.hasChanged()) {
                boolean isChanged = mController.apply(new FileDistSettingCompat(property));
                // 適用結果: 2 = 成功, 1 = エラー
                helper.setApplyResult(isChanged ? 2 : 1);
                helper.save();
            }
        }
    }

    @Override
    public String getKey() {
        return "{FB8D1628-A6D4-4231-9674-C46DF9325F88}";
    }
}
