/*
 * Chooses a wipe implementation from the running API level. Levels 8 through 13 (FROYO to
 * HONEYCOMB_MR2) get a WipeControlImpl built from the stored context and component. Every other
 * level, including 7, gets UnsupportedOperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.wipe.deviceadmin;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class WipeFactory {

    private static final String LOG_TAG = WipeFactory.class.getName();

    private Context mContext;

    private ComponentName mCn;

    public WipeFactory(Context context,ComponentName cn) {

        mContext = context;

        mCn = cn;
    }

    public WipeControlBase create() throws UnsupportedOperationException {
    	SdkLog.i(LOG_TAG, "ENTER create");
    	int apiLevel = getApiLevel();
    	SdkLog.i(LOG_TAG, "APILevel"+apiLevel);

        // For example, SDK_INT 10 matches GINGERBREAD_MR1 and returns an implementation, while 14
        // falls to default and throws; the ECLAIR_MR1 case behaves the same as default.
        switch (apiLevel) {
        case Build.VERSION_CODES.ECLAIR_MR1:
            throw new UnsupportedOperationException();
        case Build.VERSION_CODES.FROYO:
        case Build.VERSION_CODES.GINGERBREAD:
        case Build.VERSION_CODES.GINGERBREAD_MR1:
        case Build.VERSION_CODES.HONEYCOMB:
        case Build.VERSION_CODES.HONEYCOMB_MR1:
        case Build.VERSION_CODES.HONEYCOMB_MR2:
            return new WipeControlImpl(mContext ,mCn);
        default:
            throw new UnsupportedOperationException();
        }
    }

    private int getApiLevel(){
        return Build.VERSION.SDK_INT;
    }

}
