/*
 * Checks the Context for null once, then returns a new UnknownSourcesSettingImpl built on it from
 * each create call, logging every call.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class UnknownSourcesSettingFactory {

    private static final String TAG =
            UnknownSourcesSettingFactory.class.getName();

    private Context mContext;

    public UnknownSourcesSettingFactory(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }

    /**
     * Each call gives a fresh instance that shares the same Context.
     */
    public UnknownSourcesSetting create() {
        SdkLog.i(TAG, "ENTER create");
        return new UnknownSourcesSettingImpl(mContext);
    }
}
