/*
 * Holds the values of one client certificate row, including its password, install state and alias,
 * and carries them as a Parcelable. It is either built empty for ClientCertificateEntityFetcher to
 * fill, or built from a web API setting record. The install state crosses the parcel as its
 * database int and comes back through InstallStateEntity.valueOf, so a number with no matching
 * constant reads back as UNKNOWN. Parcel order must match between writeToParcel and
 * readFromParcel.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvezo.bizagent.webapi.setting.cert.ClientCertificateSetting;

/**
 * クライアント証明書
 *
 */
public class ClientCertificateEntity implements Parcelable {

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
     * パスワード
     */
    private String mPassword;

    /**
     * インストール状態
     */
    private InstallStateEntity mInstallState;

    /**
     * エイリアス
     */
    private String mAlias;


    /**
     * Constructor
     */
    public ClientCertificateEntity() {
    }

    /**
     * Constructor
     */
    public ClientCertificateEntity(ClientCertificateSetting.ClientCertificate cert) {
        // An id of -1 marks an entity not yet read from the table. Every certificate taken from a
        // setting record starts as NOT_INSTALLED, whatever its actual state on the device.
        this.mId = -1;
        this.mUuid = cert.getUuid();
        this.mFileBaseName = cert.getFileBaseName();
        this.mMd5 = cert.getMd5();
        this.mPassword = cert.getPassword();
        this.mInstallState = InstallStateEntity.NOT_INSTALLED;
        this.mAlias = cert.getAlias();
    }

    /**
     * Used only by CREATOR; all fields come from readFromParcel.
     */
    private ClientCertificateEntity(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (int id, four strings, install-state int, alias) must match
        // readFromParcel exactly.
        dest.writeInt(mId);
        dest.writeString(mUuid);
        dest.writeString(mFileBaseName);
        dest.writeString(mMd5);
        dest.writeString(mPassword);
        // mInstallState must be set before parceling. An entity made with the no-argument
        // constructor and never given a state throws a NullPointerException here.
        dest.writeInt(mInstallState.getDatabaseKind());
        dest.writeString(mAlias);
    }

    public void readFromParcel(Parcel source) {
        mId = source.readInt();
        mUuid = source.readString();
        mFileBaseName = source.readString();
        mMd5 = source.readString();
        mPassword = source.readString();
        // The int is mapped back to a constant; for example, 1 reads back as INSTALLED and 5 as
        // UNKNOWN.
        mInstallState = InstallStateEntity.valueOf(source.readInt());
        mAlias = source.readString();
    }

    /**
     * Parcelable.Creator implementation
     */
    public static final Parcelable.Creator<ClientCertificateEntity> CREATOR = new Parcelable.Creator<ClientCertificateEntity>() {
        @Override
        public ClientCertificateEntity createFromParcel(Parcel source) {
            return new ClientCertificateEntity(source);
        }

        @Override
        public ClientCertificateEntity[] newArray(int size) {
            return new ClientCertificateEntity[size];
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

    public String getPassword() {
        return mPassword;
    }
    public void setPassword(String value) {
        mPassword = value;
    }

    public InstallStateEntity getInstallState() {
        return mInstallState;
    }
    public void setInstallState(InstallStateEntity value) {
        mInstallState = value;
    }

    public String getAlias() {
        return mAlias;
    }
    public void setAlias(String value) {
        mAlias = value;
    }

    @Override
    public String toString() {
        // The password is always masked as asterisks; the alias is not included.
        return "Id: " + mId + "Uuid: " + mUuid + ", FileBaseName: " + mFileBaseName + ", "
                + "Md5: " + mMd5 + ", Password: " + "********"
                + ", InstallStateEntity: " + ((mInstallState == null) ? null : mInstallState.toString());
    }

    /**
     * UUIDが空かどうかを返す.
     */
    public boolean isEmpty() {
        // Requires a non-null uuid, otherwise this throws a NullPointerException. It returns true
        // only for a zero-length uuid.
        return this.mUuid.isEmpty();
    }
}
