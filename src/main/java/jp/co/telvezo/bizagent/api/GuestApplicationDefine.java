package jp.co.telvezo.bizagent.api;

/**
 * 連携アプリの情報を定義するクラスです。
 */
public class GuestApplicationDefine {
    /**
     * Package and service name are fixed at construction; licence, key, cookie and certificate MD5
     * change at runtime through the setters.
     */
    private String mPackageName;
    private String mServiceName;
    private boolean mLicensed;
    /**
     * The array is stored by reference in both the constructor and setAuthKey, so later changes by
     * the caller are visible here.
     */
    private byte[] mAuthKey;
    private String mAuthCookie;
    private String mCertMd5;

    /**
     * 連携アプリの定義をするクラスを生成します。
     *
     * @param packageName 連携アプリのパッケージ名
     * @param serviceName 連携アプリのサービス名
     * @param isLicensed 連携アプリのライセンス情報
     * @param authKey 連携アプリ用のユーザーキー
     */
    public GuestApplicationDefine(String packageName, String serviceName, boolean isLicensed, byte[] authKey) {
        mPackageName = packageName;
        mServiceName = serviceName;
        mLicensed = isLicensed;
        mAuthKey = authKey;
    }

    /**
     * 連携アプリの定義をするクラスを生成します。
     *
     * @param packageName 連携アプリのパッケージ名
     * @param serviceName 連携アプリのサービス名
     */
    public GuestApplicationDefine(String packageName, String serviceName) {
        // This form starts unlicensed with no auth key. Auth cookie and certificate MD5 start null
        // in both constructors.
        this(packageName, serviceName, false, null);
    }

    /**
     * 連携アプリのパッケージ名を返します。
     *
     * @return 連携アプリのパッケージ名
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 連携アプリのサービス名を返します。
     *
     * @return 連携アプリのサービス名
     */
    public String getServiceName() {
        return mServiceName;
    }

    /**
     * 連携アプリのライセンス情報を返します。
     *
     * @return 連携アプリのライセンス情報（true：有効／false：無効）
     */
    public boolean isLicensed() {
        return mLicensed;
    }

    /**
     * 連携アプリのライセンス情報を設定します。
     *
     * @param licensed 連携アプリのライセンス情報（true：有効／false：無効）
     */
    public void setLicensed(boolean licensed) {
        this.mLicensed = licensed;
    }

    /**
     * 連携アプリ用のユーザーキーを返します。
     *
     * @return 連携アプリ用のユーザーキー
     */
    public byte[] getAuthKey() {
        return mAuthKey;
    }

    /**
     * 連携アプリ用のユーザーキーを設定します。
     *
     * @param authKey 連携アプリ用のユーザーキー
     */
    public void setAuthKey(byte[] authKey) {
        mAuthKey = authKey;
    }

    /**
     * 連携用認証Cookieを返します。
     *
     * @return 連携用認証Cookie
     */
    public String getAuthCookie() {
        return mAuthCookie;
    }

    /**
     * 連携用認証Cookieを設定します。
     *
     * @param authCookie 連携用認証Cookie
     */
    public void setAuthCookie(String authCookie) {
        mAuthCookie = authCookie;
    }

    /**
     * 連携アプリの証明書MD5を返します。
     *
     * @return 連携アプリの証明書MD5
     */
    public String getCertMd5() {
        return mCertMd5;
    }

    /**
     * 連携アプリの証明書MD5を設定します。
     *
     * @param certMd5 連携アプリの証明書MD5
     */
    public void setCertMd5(String certMd5) {
        mCertMd5 = certMd5;
    }

    /**
     * 連携アプリのパッケージ名とサービス名を「/」で連結して返します。
     *
     * @return 連携アプリのパッケージ名/サービス名
     */
    public String getComponentText() {
        // Example: package "a.b" and service "a.b.Svc" give "a.b/a.b.Svc". A null field appears as
        // the text "null".
        return mPackageName + "/" + mServiceName;
    }
}
