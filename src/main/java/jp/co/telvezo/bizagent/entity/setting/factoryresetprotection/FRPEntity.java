/*
 * Holds one saved account ID and its e-mail address as a mutable pair that can be sent between
 * Android components inside a Parcel. The Parcel constructor reads the two strings back in the
 * same order that writeToParcel writes them, and CREATOR is the hook the platform uses to rebuild
 * instances and arrays from a Parcel. The other code in this package fills the pair from the
 * account_id and email columns of the factory reset protection provider and writes it back there.
 */
package jp.co.telvezo.bizagent.entity.setting.factoryresetprotection;

import android.os.Parcel;
import android.os.Parcelable;

public class FRPEntity implements Parcelable {

    /** アカウントID. */
    private String mAccountId;

    /** E-mail. */
    private String mEmail;

    /** Constructor. */
    public FRPEntity() {
    }

    /**
     * Constructor.
     *
     * @param accountId アカウントID
     * @param email 　　E-mail
     */
    public FRPEntity(String accountId, String email) {
        mAccountId = accountId;
        mEmail = email;
    }

    /**
     * Constructor for Parcelable.
     *
     * @param in Parcel
     */
    protected FRPEntity(Parcel in) {
        // The read order must match writeToParcel exactly, account ID first and then e-mail. If
        // only one side is reordered, the receiver gets the two values swapped.
        mAccountId = in.readString();
        mEmail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccountId);
        dest.writeString(mEmail);
    }

    @Override
    public int describeContents() {
        // Zero states that the parcel carries no special objects such as file descriptors, only
        // the two strings.
        return 0;
    }

    public static final Creator<FRPEntity> CREATOR = new Creator<FRPEntity>() {
        @Override
        public FRPEntity createFromParcel(Parcel in) {
            return new FRPEntity(in);
        }

        @Override
        public FRPEntity[] newArray(int size) {
            return new FRPEntity[size];
        }
    };


    /**
     * アカウントID を取得する.
     *
     * @return アカウントID
     */
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * アカウントID を設定する.
     *
     * @param accountId アカウントID
     */
    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    /**
     * Eメールを取得する.
     *
     * @return E-mail
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * Eメールを設定する.
     *
     * @param email E-mail
     */
    public void setEmail(String email) {
        this.mEmail = email;
    }

    @Override
    public String toString() {
        // A null field is printed as the text null inside the quotes, for example mEmail='null'.
        return "FRPEntity{" +
                "mAccountId='" + mAccountId + '\'' +
                ", mEmail='" + mEmail + '\'' +
                '}';
    }
}
