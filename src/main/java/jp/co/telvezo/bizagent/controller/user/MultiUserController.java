/*
 * Picks a multi-user setting through the factory when constructed, and answers admin-user queries
 * by passing them to that setting.
 */
package jp.co.telvezo.bizagent.controller.user;

import android.content.Context;

public class MultiUserController {
    MultiUserSetting mSetting;

    public MultiUserController(Context context) {
        MultiUserSettingFactory factory = new MultiUserSettingFactory(context);
        mSetting = factory.create();
    }

    public boolean isAdminUser() {
        return mSetting.isAdminUser();
    }

}
