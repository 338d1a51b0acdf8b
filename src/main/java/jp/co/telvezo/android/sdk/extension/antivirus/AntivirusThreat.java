/*
 * Mutable holder for one threat found on the device: the package's identity (label, package name,
 * version name and code, registered date) plus the threat's name, description and whether the
 * package is installed. Each String setter rejects null with IllegalArgumentException, while each
 * getter returns null until its setter has run. The registered date arrives as RFC 2822 text and
 * is converted to a Date by AntivirusUtil. toString renders every field on one line for logs.
 */
package jp.co.telvezo.android.sdk.extension.antivirus;

import java.util.Date;
import java.util.Locale;

import jp.co.telvezo.android.sdk.extension.antivirus.util.AntivirusUtil;

/**
 * 端末に存在する脅威
 */
public class AntivirusThreat {

    // For package
    private String mLabel;
    private String mPackageName;
    private String mVersionName;
    /**
     * The version code is kept as text, exactly as the setter receives it.
     */
    private String mVersionCode;
    private Date mRegisteredDate;

    // For each threat
    private String mThreatName;
    private String mThreatDescription;
    /**
     * Defaults to false until setInstalled is called.
     */
    private boolean mInstalled;

    /**
     * ラベル (アプリ名) を取得する。
     * @return ラベル (アプリ名)
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * ラベル (アプリ名) を設定する。
     * @param label ラベル (アプリ名)
     */
    public void setLabel(String label) {
        if (label == null) {
            throw new IllegalArgumentException("label is null");
        }
        mLabel = label;
    }

    /**
     * パッケージ名を取得する。
     * @return パッケージ名
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * パッケージ名を設定する。
     * @param name パッケージ名
     */
    public void setPackageName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        mPackageName = name;
    }

    /**
     * バージョン名を取得する。
     * @return バージョン名
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * バージョン名を設定する。
     * @param versionName バージョン名
     */
    public void setVersionName(String versionName) {
        if (versionName == null) {
            throw new IllegalArgumentException("versionName is null");
        }
        mVersionName = versionName;
    }

    /**
     * バージョンコードを取得する。
     * @return バージョンコード
     */
    public String getVersionCode() {
        return mVersionCode;
    }

    /**
     * バージョンコードを設定する。
     * @param versionCode バージョンコード
     */
    public void setVersionCode(String versionCode) {
        if (versionCode == null) {
            throw new IllegalArgumentException("versionCode is null");
        }
        mVersionCode = versionCode;
    }

    /**
     * 登録日を取得する。
     * @return 登録日
     */
    public Date getRegisteredDate() {
        // Returns the stored Date object itself, and Date is mutable, so a caller that changes it
        // changes this threat's date.
        return mRegisteredDate;
    }

    /**
     * 登録日を設定する。
     * @param registeredDate 登録日 RFC2822 Date
     */
    public void setRegisteredDate(String registeredDate) {
        if (registeredDate == null) {
            throw new IllegalArgumentException("registeredDate is null");
        }
        // Locale.US is passed to the parser in place of the device's default locale.
        mRegisteredDate = AntivirusUtil.toDateFromRfc2822DateString(registeredDate, Locale.US);
    }

    /**
     * 脅威名を取得する。
     * @return 脅威名
     */
    public String getThreatName() {
        return mThreatName;
    }

    /**
     * 脅威名を設定する。
     * @param threatName 脅威
     */
    public void setThreatName(String threatName) {
        if (threatName == null) {
            throw new IllegalArgumentException("threatName is null");
        }
        mThreatName = threatName;
    }

    /**
     * 脅威説明を取得する。
     * @return 脅威説明
     */
    public String getThreatDescription() {
        return mThreatDescription;
    }

    /**
     * 脅威説明を設定する。
     * @param threatDescription 脅威説明
     */
    public void setThreatDescription(String threatDescription) {
        if (threatDescription == null) {
            throw new IllegalArgumentException("threatDescription");
        }
        mThreatDescription = threatDescription;
    }

    /**
     * インストールされているかを設定する。
     * @param installed パッケージがインストールされているかどうか
     */
    public void setInstalled(boolean installed) {
        // Unlike the String setters, this one has no input to reject.
        mInstalled = installed;
    }

    /**
     * インストールされているかを取得する。
     * @return パッケージがインストールされているかどうか
     */

    public boolean isInstalled() {
        return mInstalled;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("mLabel=").append(mLabel)
                .append(" mPackageName=").append(mPackageName)
                .append(" mVersionName=").append(mVersionName)
                .append(" mVersionCode=").append(mVersionCode)
                .append(" mThreatName=").append(mThreatName)
                .append(" mThreatDescription=").append(mThreatDescription)
                .append(" mRegisteredDate=").append(mRegisteredDate != null ? mRegisteredDate.toLocaleString() : null)
                .append(" mInstalled=").append(mInstalled);

        String xsb = sb.toString();

        return xsb;
    }
}
