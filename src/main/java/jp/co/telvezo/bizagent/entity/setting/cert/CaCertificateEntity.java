/*
 * Holds the values of one CA certificate row and carries them between Android components as a
 * Parcelable. It is either built empty for a fetcher to fill through its setters, or built from a
 * web API setting record. writeToParcel and readFromParcel read and write the fields in the same
 * order, so a new field must go at the same position in both.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvezo.bizagent.webapi.setting.cert.CaCertificateSetting;

/**
 * CA証明書
 */
public class CaCertificateEntity implements Parcelable {

    /**
     * ID
     */
    private int mId;

    /**
     * uuid
     */
    private String mUuid;

    /**
     * ファイルのベースファイル名
     */
    private String mFileBaseName;

    /**
     * MD5
     */
    private String mMd5;

    /**
     * エンコードされた証明書データ
     */
    private String mEncodeCert;


    /**
     * Constructor
     */
    public CaCertificateEntity() {
    }

    /**
     * Used only by CREATOR; all fields come from readFromParcel.
     */
    private CaCertificateEntity(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Constructor
     */
    public CaCertificateEntity(CaCertificateSetting.CaCertificate ca) {
        // An id of -1 marks an entity not yet read from the table. The encoded certificate is left
        // null because the setting record supplies none here.
        this.mId = -1;
        this.mUuid = ca.getUuid();
        this.mFileBaseName = ca.getFileBaseName();
        this.mMd5 = ca.getMd5();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (int id, then uuid, file base name, MD5, encoded certificate) must match
        // readFromParcel exactly, or every field after the first mismatch is read into the wrong
        // member.
        dest.writeInt(mId);
        dest.writeString(mUuid);
        dest.writeString(mFileBaseName);
        dest.writeString(mMd5);
        dest.writeString(mEncodeCert);
    }

    /**
     * Public so an existing instance can be refilled; the private constructor relies on it too.
     */
    public void readFromParcel(Parcel source) {
        mId = source.readInt();
        mUuid = source.readString();
        mFileBaseName = source.readString();
        mMd5 = source.readString();
        mEncodeCert = source.readString();
    }

    /**
     * Parcelable.Creator implementation
     */
    public static final Parcelable.Creator<CaCertificateEntity> CREATOR = new Parcelable.Creator<CaCertificateEntity>() {
        @Override
        public CaCertificateEntity createFromParcel(Parcel source) {
            return new CaCertificateEntity(source);
        }

        @Override
        public CaCertificateEntity[] newArray(int size) {
            return new CaCertificateEntity[size];
        }
    };

    public int getId() {
        return mId;
    }
    public void setId(int value) {
        mId = value;
    }

    public String getUuid() {
        return mUuid;
    }
    public void setUuid(String value) {
        mUuid = value;
    }

    public String getFileBaseName() {
        return mFileBaseName;
    }
    public void setFileBaseName(String value) {
        mFileBaseName = value;
    }

    public String getMd5() {
        return mMd5;
    }
    public void setMd5(String value) {
        mMd5 = value;
    }

    public String getEncodeCert() {
        return mEncodeCert;
    }
    public void setEncodeCert(String value) {
        mEncodeCert = value;
    }

    @Override
    public String toString() {
        // The encoded certificate data is left out of this text.
        return "Id: " + mId + ", Uuid: " + mUuid + ", FileBaseName: " + mFileBaseName + ", "
                + "Md5: " + mMd5;
    }
}
