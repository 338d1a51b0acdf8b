/*
 * Gathers three version values for the engine. The first is the string returned by getAppVersion
 * over the feature provider. The other two are the version name and code read from the inherited
 * package connection. execute logs the remote reply and throws on bad-auth or fatal status before
 * filling any field, so the getters return null and 0 until a run succeeds.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * Feature エンジンバージョン情報
 * [OVERVIEW] エンジンのバージョン名を取得致します。
 * [REQUIREMENT] Authentication Token を必要とします。
 * <pre>{@code
 *   EngineVersionInfoFeature feature = new EngineVersionInfoFeature();
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class EngineVersionInfoFeature extends TmmsFeature {
    /** TMMS-IF-1 getAppVersion */
    private static final String FEATURE_NAME = "getAppVersion";
    private static final String FEATURE_ID   = "TMMS-IF-1";

    /**
     * Filled from the package connection, not from the remote call.
     */
    private String mVersionName;
    private int mVersionCode;
    /**
     * Holds the string that getAppVersion returned.
     */
    private String mSpecificVersionName;

    /**
     * コンストラクタ
     */
    public EngineVersionInfoFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * エンジン VersionNameを取得します。
     * @return バージョン名
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * エンジン VersionCodeを取得します。
     * @return バージョンコード
     */
    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * エンジンSpecificVersionNameを取得します。
     * @return バージョン名
     */
    public String getSpecificVersionName() {
        return mSpecificVersionName;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError status = new TmmsError();
        // Declared without a value; the catch always exits, so it is assigned whenever the lines
        // after the try run.
        String versionName;
        try {
            versionName = getFeatureProvider().getAppVersion(getAuthCookie(), status);
        } catch (RemoteException e) {
            // A remote failure skips logging and leaves all three fields unchanged.
            throw new FatalException(e);
        }

        // The returned version string is the value recorded in the logged signature.
        String singature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                                                     versionName);

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), singature, status);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), status);

        // getAppVersionで取得したSpecificVersionName
        mSpecificVersionName = versionName;
        // エンジンパッケージのバージョン情報
        mVersionName = getPackageConnection().getVersionName();
        // The package values are read only after the status check, so an exception leaves all
        // three fields as they were.
        mVersionCode = getPackageConnection().getVersionCode();
    }
}
