/*
 * Asks the engine whether device admin is available and keeps the answer for isRegistered. The
 * reply and its status are logged, then checked for bad-auth and fatal codes, and only then
 * stored. execute performs only this query; a registration request is sent separately by
 * DeviceAdminInvokeFeature.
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
 * Feature デバイス管理者登録状態参照
 * [OVERVIEW] デバイス管理者が登録済みかどうかを確認します。登録が完了していない場合は、 [TMMS-IF-7-4 デバイス管理者登録] を実行致します。
 * [REQUIREMENT] Auth Token を必要とします。
 * <pre>{@code
 *   DeviceAdminSettingStatusFeature feature = new DeviceAdminSettingStatusFeature();
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class DeviceAdminSettingStatusFeature extends TmmsFeature {
    /** TMMS-IF-7-5 getDeviceAdminAvailability */
    private static final String FEATURE_NAME = "getDeviceAdminAvailability";
    private static final String FEATURE_ID   = "TMMS-IF-7-5";

    /**
     * False until a successful execute, and not reset when a later execute throws.
     */
    private boolean mIsRegistered;

    /**
     * コンストラクタ
     */
    public DeviceAdminSettingStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * デバイス設定チェック
     * @return 有効状態

     */
    public boolean isRegistered() {
        return mIsRegistered;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        boolean isAvailable = false;
        TmmsError status = new TmmsError();
        try {
            // The availability flag is the return value; status carries the error code separately.
            isAvailable = getFeatureProvider().getDeviceAdminAvailability(getAuthCookie(), status);
        } catch (RemoteException e) {
            // Leaves mIsRegistered untouched.
            throw new FatalException(e);
        }

        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                                                     isAvailable);

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, status);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), status);

        // Set after the check, so a non-throwing status such as 5 still stores the returned flag.
        // Codes 1 and 2 keep the previous value.
        mIsRegistered = isAvailable;
    }
}
