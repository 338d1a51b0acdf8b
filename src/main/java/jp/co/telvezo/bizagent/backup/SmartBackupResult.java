/*
 * Carries one backup outcome, an int result code plus an optional restore code, through an Android
 * Parcel. writeToParcel writes the int and then the string, and readFromParcel reads them back in
 * that same order, so the two methods must always change together or fields will be misread.
 */
package jp.co.telvezo.bizagent.backup;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;

public class SmartBackupResult implements Parcelable {

    /**
     * Lets the Android framework rebuild instances from a Parcel and size typed arrays for
     * Parcelable arrays.
     */
    public static final Parcelable.Creator<SmartBackupResult> CREATOR = new Parcelable.Creator<SmartBackupResult>() {

        @Override
        public SmartBackupResult createFromParcel(Parcel source) {
            return new SmartBackupResult(source);
        }

        @Override
        public SmartBackupResult[] newArray(int size) {
            return new SmartBackupResult[size];
        }
    };

    /**
     * バックアップ結果
     */
    private int mResult;

    /**
     * 復元コード
     */
    private String mRestoreCode;


    /**
     * Defaults to a FAILED result with no restore code until the setters are called.
     */
    public SmartBackupResult() {
        // A result that is never set reads as FAILED, so only an explicit setResult call reports
        // anything else.
        mResult = AgentLogColumns.SmartBackup.Result.FAILED;
        mRestoreCode = null;
    }


    public SmartBackupResult(Parcel in) {

        readFromParcel(in);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResult);
        dest.writeString(mRestoreCode);
    }

    /**
     * Reading order must match writeToParcel exactly: int first, then string; a null restore code
     * comes back as null.
     */
    public void readFromParcel(Parcel in) {
        mResult = in.readInt();
        mRestoreCode = in.readString();
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }

    public String getRestoreCode() { return mRestoreCode; }

    /**
     * Sets the restore code that getRestoreCode returns and writeToParcel sends.
     */
    public void setRestorecCode(String restorecCode) { mRestoreCode = restorecCode; }
}
