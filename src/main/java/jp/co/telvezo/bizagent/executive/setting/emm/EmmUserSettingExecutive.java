/*
 * On each execute, passes the user GUID from the server property map to EmmUserSettingController,
 * and does nothing when no property map is available.
 */
package jp.co.telvezo.bizagent.executive.setting.emm;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.emm.EmmUserSettingController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.emm.EmmUserSetting;

/**
 * EMM連携対応の場合のユーザー情報 管理設定制御用 Executiveクラス です。
 */
public class EmmUserSettingExecutive extends Executive{

    /**
     * ユーザー情報制御 コントローラ。
     */
    private final EmmUserSettingController controller;

    /**
     * コンストラクタ。
     * @param context コンテキスト。
     */
    public EmmUserSettingExecutive(Context context) {
        super(context);
        // getContext() is read after super(context), so the controller receives whatever context
        // the base class holds.
        controller = new EmmUserSettingController(getContext());
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void initialize() {
        // Nothing
    }

    @Override
    public void execute() {
        // 設定情報の取得。
        Map<String, Object> properties = this.getPropertyValuePossibleNull();
        if (properties == null) {
            // プロパティ無し。
            return;
        }

        EmmUserSetting setting = new EmmUserSetting(properties);
        String guid = setting.getGUID();
        // The value is passed on without a null or empty check, so whatever getGUID returns
        // reaches the controller.
        controller.setGUID(guid);
    }

    @Override
    public String getKey() {
        return "{5C9B452C-DC8D-47C0-85C9-AC6FF77132CF}";
    }
}
