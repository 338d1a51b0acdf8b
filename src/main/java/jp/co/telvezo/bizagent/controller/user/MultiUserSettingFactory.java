/*
 * Chooses the MultiUserSetting implementation by platform level. The UserManager-backed version is
 * used when the Jelly Bean MR1 API check passes; otherwise the fallback, which always reports the
 * owner, is used.
 */
package jp.co.telvezo.bizagent.controller.user;

import android.content.Context;

import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

class MultiUserSettingFactory {
    private Context mContext;

    public MultiUserSettingFactory(Context context) {
        mContext = context;
    }

    public MultiUserSetting create() {
        if (AndroidApiVersions.isSupportedJellyBeanMR1Api()) {
            return new MultiUserSettingJbMr1Impl(mContext);
        }
        return new MultiUserSettingUnsupportedImpl();
    }
}
