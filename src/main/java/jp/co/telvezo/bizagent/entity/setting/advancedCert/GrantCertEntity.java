/*
 * Holds one certificate-grant record: UUID, package name, certificate name, alias, the current
 * grant state and the previous grant state. It is built either empty (the fetcher then fills it
 * from a database row) or from a GrantCertSetting.GrantCert, which starts both states at
 * NOT_GRANTED and strips "app:" from the package name. It can travel through a Parcel. The parcel
 * format writes the strings and the two states' database ints, but not the id.
 */
package jp.co.telvezo.bizagent.entity.setting.advancedCert;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvezo.bizagent.webapi.setting.advancedCert.GrantCertSetting;

/**
 * 証明書付与に関するエンティティ
 */
public class GrantCertEntity implements Parcelable {
    /**
     * Used with String.replace, which matches literally, so every "app:" occurrence is removed;
     * for example "app:com.example" becomes "com.example".
     */
    private static final String APP_REGEX = "app:";

    /** ID(データベース上のID) */
    private int id;
    /** UUID */
    private String mUuid;

    /** パッケージ名 */
    private String packageName;
    /** 証明書名 */
    private String certificateName;
    /** エイリアス */
    private String alias;

    /** 付与状態 */
    private GrantStateEntity mGrantState;
    /** 前回の付与状態 */
    private GrantStateEntity mPreGrantState;

    // 値無し
    public GrantCertEntity() {}

    // 初期状態
    public GrantCertEntity(GrantCertSetting.GrantCert grantCert) {
        // Starts at -1 instead of a database id; the putter's relativeInsert selects on _id with
        // this value.
        id = -1;
        mUuid = grantCert.getUuid();
        alias = grantCert.getAlias();
        packageName = toPackageName(grantCert.getPackageName());
        certificateName = grantCert.getCertificateName();
        // Both states start as NOT_GRANTED, so current and previous state are equal at first.
        mGrantState = GrantStateEntity.NOT_GRANTED;
        mPreGrantState = mGrantState;
    }

    /**
     * Used only by CREATOR; the id is not in the parcel, so it stays 0 after unparceling.
     */
    private GrantCertEntity(final Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String toString() {
        return "GrantCertEntity{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", certificateName='" + certificateName + '\'' +
                ", alias='" + alias + '\'' +
                ", mUuid='" + mUuid + '\'' +
                ", mGrantState=" + mGrantState +
                ", mPreGrantState=" + mPreGrantState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match readFromParcel exactly. Both states must be non-null, because their
     * ints are read here.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mUuid);
        dest.writeString(alias);
        dest.writeString(packageName);
        dest.writeString(certificateName);

        dest.writeInt(mGrantState.getDatabaseKind());
        dest.writeInt(mPreGrantState.getDatabaseKind());
    }

    public void readFromParcel(final Parcel in) {
        this.mUuid = in.readString();
        this.alias = in.readString();
        this.packageName = in.readString();
        this.certificateName = in.readString();

        // valueOf maps any int without a matching state to UNKNOWN, so a bad parcel value does not
        // throw.
        this.mGrantState = GrantStateEntity.valueOf(in.readInt());
        this.mPreGrantState = GrantStateEntity.valueOf(in.readInt());
    }

    public static final Parcelable.Creator<GrantCertEntity> CREATOR = new Parcelable.Creator<GrantCertEntity>() {
        @Override
        public GrantCertEntity createFromParcel(final Parcel in) {
            return new GrantCertEntity(in);
        }

        @Override
        public GrantCertEntity[] newArray(final int size) {
            return new GrantCertEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(final int mId) {
        this.id = mId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getCertificateName() {
        return this.certificateName;
    }

    public void setCertificateName(final String certificateName) {
        this.certificateName = certificateName;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(final String uuid) {
        this.mUuid = uuid;
    }

    public GrantStateEntity getGrantState() {
        return mGrantState;
    }

    public void setGrantState(final GrantStateEntity grantState) {
        this.mGrantState = grantState;
    }

    public GrantStateEntity getPreGrantState() {
        return mPreGrantState;
    }

    public void setPreGrantState(final GrantStateEntity grantState) {
        this.mPreGrantState = grantState;
    }

    /**
     * APIで配られるパッケージ名から「app:」を取り除く
     */
    public static String toPackageName(final String packageName) {
        // Null passes through as null.
        return packageName == null ? null : packageName.replace(APP_REGEX, "");
    }
}
