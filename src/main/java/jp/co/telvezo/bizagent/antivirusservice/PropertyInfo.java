/*
 * Parcelable record of one antivirus setting: a numeric ID, an optional array of string values and
 * a result code. Arrays of these travel through IAntivirusService calls and are copied back into
 * the caller's array in each reply. Defaults of -1 for the ID and RESULT_FAILED for the result
 * mean an entry nobody filled in reads as failed. The Parcel layout is ID, value count, string
 * array, then result; the constructor that reads a Parcel and writeToParcel must keep this order.
 */
package jp.co.telvezo.bizagent.antivirusservice;

import android.os.Parcel;
import android.os.Parcelable;

public class PropertyInfo implements Parcelable
{
    // アンチウィルスソフトの設定IDの定数
    public static final int PROPERTY_APPLICATION_LABEL_NAME = 1;
    /**
     * IDs run from 1 to 31 without gaps, and the mId default of -1 matches none of them.
     */
    public static final int PROPERTY_APPLICATION_VERSION_NAME = 2;
    public static final int PROPERTY_APPLICATION_VERSION_CODE = 3;
    public static final int PROPERTY_APPLICATION_INSTALL_DATE = 4;
    public static final int PROPERTY_APPLICATION_UPDATE_DATE = 5;
    public static final int PROPERTY_ENGINE_VERSION_NAME = 6;
    public static final int PROPERTY_ENGINE_VERSION_CODE = 7;
    public static final int PROPERTY_ENGINE_SCAN_INTERVAL = 8;
    public static final int PROPERTY_ENGINE_LAST_SERVER_COMMUNICATION_DATE = 9;
    public static final int PROPERTY_PATTERNFILE_VERSION = 10;
    public static final int PROPERTY_PATTERNFILE_UPDATE_DATE = 11;
    public static final int PROPERTY_PROXY_HOST = 12;
    public static final int PROPERTY_PROXY_PORT = 13;
    public static final int PROPERTY_PRIVATE_KEY = 14;
    public static final int PROPERTY_ENGINE_ACTIVATION = 15;
    public static final int PROPERTY_ENGINE_ACTIVATION_STATUS = 16;
    public static final int PROPERTY_LAST_SCAN_DATE = 17;
    public static final int PROPERTY_SCAN_OPTION_SETTING = 18;
    public static final int PROPERTY_REALTIME_SCAN_ACTIVATION = 19;
    public static final int PROPERTY_SCHEDULE_SCAN_SETTING = 20;
    public static final int PROPERTY_SCHEDULE_UPDATE_ACTIVATION = 21;
    public static final int PROPERTY_SCHEDULE_UPDATE_SETTING = 22;
    public static final int PROPERTY_SCAN_ACTIVATION = 23;
    public static final int PROPERTY_PATTERNFILE_LAST_UPDATE_CHECK_DATE = 24;
    public static final int PROPERTY_DEVICE_ADMIN_INVOKE = 25;
    public static final int PROPERTY_DEVICE_ADMIN_SETTING_STATUS = 26;
    public static final int PROPERTY_UNINSTALL_PROTECTION_ACTIVATION = 27;
    public static final int PROPERTY_UNINSTALL_PROTECTION_PASSWORD_SETTING = 28;
    public static final int PROPERTY_UNINSTALL_PROTECTION_STATUS = 29;
    public static final int PROPERTY_SCAN_LOG_THREAT_INFO = 30;
    public static final int PROPERTY_NOTIFY_REMOTE_LOCK = 31;

    // アンチウィルスソフトの結果
    /**
     * 成功
     */
    public static final int RESULT_OK = 0;
    /**
     * エラー：未対応
     */
    public static final int RESULT_NOT_SUPPORTED = -1;
    /**
     * 失敗
     */
    public static final int RESULT_FAILED = -2;
    /**
     * 書き込みエラー：読み込み専用
     */
    public static final int RESULT_READ_ONLY = -4;
    /**
     * 読み込みエラー：書き込み専用
     */
    public static final int RESULT_WRITE_ONLY = -3;

    /** ID */
    public int mId = -1;
    /** 値配列 */
    public String[] mValues = null;
    /** 結果 */
    public int   mResult = RESULT_FAILED;

    /**
     * IAntivirusService's Stub and Proxy pass this creator to createTypedArray and readTypedArray
     * to rebuild elements on each side.
     */
    public static final Parcelable.Creator<PropertyInfo> CREATOR
             = new Parcelable.Creator<PropertyInfo>() {
         public PropertyInfo createFromParcel(Parcel in) {
             return new PropertyInfo(in);
         }

         public PropertyInfo[] newArray(int size) {
             // Returns an array of null slots for the caller to fill.
             return new PropertyInfo[size];
         }
    };

    /**
     * Default constructor.
     */
    public PropertyInfo() {
    }

    /**
     * Constructor for read parcel.
     * @param in Parcel.
     */
    private PropertyInfo(Parcel in) {
        // Fields are read in the same order writeToParcel writes them.
        mId = in.readInt();
        final int length = in.readInt();
        // A count of 0 covers both a null and an empty array on the writing side, so new String[0]
        // arrives as null.
        if (length > 0){
            mValues = new String[length];
            // readStringArray reads its own length prefix and fills the preallocated array. That
            // prefix must equal the count read just before it, which writeToParcel guarantees by
            // writing both from the same array.
            in.readStringArray(mValues);
        } else {
            mValues = null;
        }
        mResult = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        // Null and empty arrays both write only a count of 0 and no string array, which matches
        // the reader's length > 0 check.
        if (mValues != null && mValues.length > 0){
            dest.writeInt(mValues.length);
            dest.writeStringArray(mValues);
        } else {
            dest.writeInt(0);
        }
        // Written last, after the values, because the reader takes it last.
        dest.writeInt(mResult);
    }
}
