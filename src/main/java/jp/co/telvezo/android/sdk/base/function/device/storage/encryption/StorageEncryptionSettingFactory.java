/*
 * Chooses which StorageEncryptionSetting implementation to hand out for the running device.
 * create() checks the API level first. It then checks a fixed set of Build.MODEL strings that get
 * the always-UNSUPPORTED implementation. Only after that does it pick among the reflection-based
 * implementations by API level, newest first. The Context given to the constructor is kept and
 * passed into whichever reflection-based implementation is built, so create() may be called
 * repeatedly, each call building a fresh object.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class StorageEncryptionSettingFactory {

    private final static String TAG = StorageEncryptionSettingFactory.class
            .getName();

    /**
     * Read once when the class loads. create() compares it against FROYO, JELLY_BEAN, M and N.
     */
    private static final int mApiVersion = Build.VERSION.SDK_INT;
    /**
     * Held only to pass to the reflection-based implementation constructors; the unsupported
     * implementation takes no Context.
     */
    private Context mContext;

    public StorageEncryptionSettingFactory(Context context) {
        // Rejecting null here means create() never passes a null Context on to an implementation.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.mContext=context;
    }

    public StorageEncryptionSetting create() {
        SdkLog.i(TAG, "ENTER create");
        // Checked before any model test, so an old device throws UnavailableException even if its
        // model is also matched further down.
        if (mApiVersion < Build.VERSION_CODES.FROYO) {
            // API Level 8 未満は未サポート
            throw new UnavailableException(
                    String.format( "DevicePolicyManager is supported since API level %d. (Current API Level=%d)",
                                    Build.VERSION_CODES.FROYO,
                                    mApiVersion));
        } else if (Build.MODEL.equals("SH-02E") && mApiVersion < Build.VERSION_CODES.JELLY_BEAN) {
            // シャープ機種
            return new StorageEncryptionSettingUnsupportedImpl();
        } else if (Build.MODEL.equals("F-09D") || Build.MODEL.equals("F-02E")
                || Build.MODEL.equals("F-03E") || Build.MODEL.equals("F-04E")
                || Build.MODEL.equals("F-05E") || Build.MODEL.equals("L-05D")
                || Build.MODEL.equals("L-01D") || Build.MODEL.equals("L-06D")
                || Build.MODEL.equals("L-01E") || Build.MODEL.equals("N-02E")
                || Build.MODEL.equals("SH-01D") || Build.MODEL.equals("SH-06D")
                || Build.MODEL.equals("SH-01E")
                || Build.MODEL.equals("ISW11F")
                || Build.MODEL.equals("ISW13F")
                || Build.MODEL.equals("FJL21")
                || Build.MODEL.equals("ISW13HT")
                || Build.MODEL.equals("KYL21")
                || Build.MODEL.equals("KYY22")
                || Build.MODEL.equals("IS11LG")
                || Build.MODEL.equals("LGL21")
                || Build.MODEL.equals("CAL21")
                || Build.MODEL.equals("PTL21")
                || Build.MODEL.equals("SHL21")
                || Build.MODEL.equals("SHT21")
                || Build.MODEL.equals("101F")
                || Build.MODEL.equals("201F")
                || Build.MODEL.equals("SBM102SH")
                || Build.MODEL.equals("SBM104SH")
                || Build.MODEL.equals("SBM106SH")
                || Build.MODEL.equals("SBM107SH")
                || Build.MODEL.equals("SBM200SH")
                || Build.MODEL.equals("GS03")) {
            // ストレージ暗号化状態を取得できない機種
            return new StorageEncryptionSettingUnsupportedImpl();
        } else if (mApiVersion >= Build.VERSION_CODES.N) {
            // The N test must stay ahead of the M test. An API level of N or higher also satisfies
            // >= M, and would otherwise get the implementation that has no per-user status
            // mapping.
            return new StorageEncryptionSettingNougatImpl(mContext);
        } else if (mApiVersion >= Build.VERSION_CODES.M) {
            return new StorageEncryptionSettingMarshmallowImpl(mContext);
        }
        // Reached for API levels from FROYO up to just below M. For example, level 16 fails both
        // tests above and gets the four-constant implementation.
        return new StorageEncryptionSettingImpl(mContext);
    }
}
