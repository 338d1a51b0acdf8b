package jp.co.telvezo.android.sdk.base.function.device.wipe.deviceadmin;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Chooses the WipeControlBase implementation for the running API level.
 */
public class WipeFactory {

    private static final String LOG_TAG = WipeFactory.class.getName();

    private Context mContext;

    private ComponentName mCn;

    public WipeFactory(Context context,ComponentName cn) {

        mContext = context;

        mCn = cn;
    }

    /**
     * Only API levels 8 through 13 get WipeControlImpl. Level 7 and every level outside 8 to 13,
     * lower or higher, throw UnsupportedOperationException.
     */
    public WipeControlBase create() throws UnsupportedOperationException {
    	SdkLog.i(LOG_TAG, "ENTER create");
    	int apiLevel = getApiLevel();
    	SdkLog.i(LOG_TAG, "APILevel"+apiLevel);

        switch (apiLevel) {
        case 7:
            throw new UnsupportedOperationException();
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            return new WipeControlImpl(mContext ,mCn);
        default:
            throw new UnsupportedOperationException();
        }
    }

    private int getApiLevel(){
        return Build.VERSION.SDK_INT;
    }

}
