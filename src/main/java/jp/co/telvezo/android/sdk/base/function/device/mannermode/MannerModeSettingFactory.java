/*
 * Builds MannerModeSetting instances from a Context captured once at construction. Each create
 * call passes that same context to a new MannerModeSettingImpl.
 */
package jp.co.telvezo.android.sdk.base.function.device.mannermode;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class MannerModeSettingFactory {
    private static final String TAG = MannerModeSettingFactory.class.getName();
    private Context mContext;

    public MannerModeSettingFactory(Context context) {
        SdkLog.i(TAG, "ENTER MannerModeSettingFactory");
        // Rejecting null here means create never hands a null context to the implementation's
        // constructor.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        mContext = context;
    }


    public MannerModeSetting create() {
        SdkLog.i(TAG, "ENTER create");
        return new MannerModeSettingImpl(mContext);
    }
}
