/*
 * Drives one guest app described by a GuestApplicationDefine. It checks the installed package's
 * signing certificate against the stored MD5 and only then starts the GuestApiManager binding.
 * When the connection comes up, it checks the stored cookie or runs the challenge and
 * authentication exchange, then pushes the licence state. Install, update and restart events for
 * the package, and pending-connection events, restart the binding. mIsConnected, set by the
 * connection listener, gates every guest API call. mRebindCounter and restartApiCollaboration
 * share this object's monitor.
 */
package jp.co.telvezo.bizagent.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.api.auth.HostAuthManager;
import jp.co.telvezo.bizagent.api.auth.SecurityUtils;
import jp.co.telvezo.bizagent.controller.pm.PackageController;
import jp.co.telvezo.bizagent.main.GuestApplications;
import jp.co.telvezo.optimallib.android.app.listener.PackageInstallListener;
import jp.co.telvezo.optimallib.android.app.listener.PackageRestartListener;
import jp.co.telvezo.optimallib.content.SignatureUtils;

/**
 * 連携アプリを制御するためのクラスです。
 */
public class GuestApplication {
    /**
     * Retry cycle length for pending connections: with 5, pending events 1 to 4 each restart the
     * binding, the 5th resets the counter to 0 without restarting, and the next event starts again
     * at 1.
     */
    private static final int REBIND_UPPER_LIMIT = 5;

    private final Context mContext;
    private final GuestApplicationDefine mAppDefine;
    private final GuestApiManager mGuestApiManager;
    private final HostAuthManager mAuthManager;
    private PackageInstallListener mInstallListener;
    private PackageRestartListener mRestartListener;
    private GuestApplications.Callback mCallback;

    private boolean mIsActivated = false;
    /**
     * Set true only in onConnected, and set false on a pending connection and in
     * stopApiCollaboration; each guest API method below returns its fallback while it is false.
     */
    private boolean mIsConnected = false;

    /**
     * Read and written only while holding this object's monitor, the same lock
     * restartApiCollaboration takes; it is reset to 0 on every successful connection.
     */
    private int mRebindCounter = 0;

    /**
     * Events for other packages are ignored. Verification passes isClear true, so a newly
     * installed or updated package whose certificate no longer matches loses its stored cookie.
     */
    private PackageInstallListener.PackageInstallCallback mInstallCallback = new PackageInstallListener.PackageInstallCallback() {
        @Override
        public void onInstalled(String packageName) {
            if (!TextUtils.equals(getPackageName(), packageName)) {
                return;
            }
            if (verifySignature(packageName, true)) {
                restartApiCollaboration();
            }
        }

        @Override
        public void onUpdated(String packageName) {
            if (!TextUtils.equals(getPackageName(), packageName)) {
                return;
            }
            if (verifySignature(packageName, true)) {
                restartApiCollaboration();
            }
        }
    };

    /**
     * No name filter is needed here, because verifySignature returns false for any package name
     * other than the defined one; isClear false keeps the cookie.
     */
    private PackageRestartListener.PackageRestartCallback mRestartCallback = new PackageRestartListener.PackageRestartCallback() {
        @Override
        public void onRestarted(String packageName) {
            if (verifySignature(packageName, false)) {
                restartApiCollaboration();
            }
        }
    };

    private ServiceConnectionManager.ConnectionStateListener mConnectionStateListener = new ServiceConnectionManager.ConnectionStateListener() {
        @Override
        public void onConnected() {
            // Must be set before the calls below, since verifyAuthCookie, getChallengeText,
            // authenticate and setActivationInfo all return fallbacks while it is false.
            mIsConnected = true;
            synchronized (GuestApplication.this) {
                mRebindCounter = 0;
            }
            if (verifyAuthCookie()) {
                setActivationInfo(mAppDefine.isLicensed());
            } else {
                // If the stored cookie fails, this runs challenge then authenticate; a null
                // challenge is still passed to authenticate.
                String cookie = authenticate(getChallengeText());
                // Called before the null check, so the manager also receives null when
                // authentication fails; the licence is pushed only for a non-null cookie.
                mAuthManager.saveAuthCookie(getPackageName(), cookie);
                if (cookie != null) {
                    setActivationInfo(mAppDefine.isLicensed());
                }
            }
        }

        @Override
        public void onConnectionPending() {
            mIsConnected = false;
            // Runs on a new thread so the sleep and the restart do not block the thread that
            // delivered the pending event.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (GuestApplication.this) {
                        mRebindCounter++;
                        // Trace: the counter goes from 4 to 5 on the 5th pending event, 5 >= 5
                        // resets it to 0 and skips the restart; from 0 to 1 it would restart.
                        if (mRebindCounter >= REBIND_UPPER_LIMIT) {
                            mRebindCounter = 0;
                        } else {
                            // restartApiCollaboration is synchronized on the monitor already held
                            // here, so the nested call simply re-enters it.
                            if (verifySignature(mAppDefine.getPackageName(), false)) {
                                restartApiCollaboration();
                            }
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * 連携アプリを制御するためのクラスを生成します。
     *
     * @param context
     * @param appDefine
     * @param callback
     */
    public GuestApplication(Context context, GuestApplicationDefine appDefine, GuestApplications.Callback callback) {
        mContext = context;
        mAppDefine = appDefine;
        // The manager is created once and reused across every stop and start; the listener passed
        // here is what turns its connection events into the handlers above.
        mGuestApiManager = new GuestApiManager(mContext, mAppDefine, mConnectionStateListener);
        mAuthManager = HostAuthManager.getInstance(context);
        mCallback = callback;
    }

    /**
     * Return the Android package name of the current guest application.
     *
     * @return Android package name of current guest application
     */
    public final String getPackageName() {
        return mAppDefine.getPackageName();
    }

    /**
     * Return the target service of the current guest application.
     *
     * @return target service of current guest application
     */
    public final String getServiceName() {
        return mAppDefine.getServiceName();
    }

    /**
     * Return the Auth Cookie of the current guest application.
     *
     * @return Auth Cookie of current guest application
     */
    public final String getAuthCookie() {
        return mAppDefine.getAuthCookie();
    }

    /**
     * Return true if the API Service has been connected.
     *
     * @return true if the API Service has been connected.
     */
    public final boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Return true if the current guest application installed.
     *
     * @return true if the current guest application installed.
     */
    public boolean isInstalled() {
        // A new PackageController is used per call, and missing package info counts as not
        // installed.
        return new PackageController(mContext).getPackageInfo(mAppDefine.getPackageName()) != null;
    }

    /**
     * 連携アプリとの API 連携を開始します。
     */
    public void startApiCollaboration() {
        // Listeners are created only when absent, so repeated start calls do not register twice;
        // stopApiCollaboration nulls them, so a later start registers fresh ones.
        if (mInstallListener == null) {
            mInstallListener = new PackageInstallListener(mContext, mInstallCallback);
            mInstallListener.start();
        }
        if (mRestartListener == null) {
            mRestartListener = new PackageRestartListener(mContext, mRestartCallback);
            mRestartListener.start();
        }

        // With a mismatched certificate nothing is bound and the cookie is cleared. The
        // setActivationInfo call is a no-op until connected, and onConnected pushes the licence
        // later.
        if (verifySignature(mAppDefine.getPackageName(), true)) {
            mGuestApiManager.start();
            setActivationInfo(mAppDefine.isLicensed());
        }
    }

    /**
     * 連携アプリとの API 連携を停止します。
     */
    public void stopApiCollaboration() {
        if (mInstallListener != null) {
            mInstallListener.stop();
            mInstallListener = null;
        }
        if (mRestartListener != null) {
            mRestartListener.stop();
            mRestartListener = null;
        }

        // setActivationInfo(false) runs before mIsConnected is cleared, because it does nothing
        // while disconnected; this order tells a still-connected guest it is deactivated before
        // the manager stops.
        mIsActivated = false;
        setActivationInfo(false);
        mIsConnected = false;
        mGuestApiManager.stop();
    }

    /**
     * ライセンス・ユーザーキー・認証Cookie・証明書MD5を設定します。
     *
     * @param isActive   連携アプリのライセンス情報（true：有効／false：無効）
     * @param authKey    連携アプリ用のユーザーキー
     * @param authCookie 連携アプリ用の認証Cookie
     * @param certMd5    連携アプリの証明書MD5
     * @param callback
     */
    public void setLicence(boolean isActive, byte[] authKey, String authCookie, String certMd5, GuestApplications.Callback callback) {
        mCallback = callback;
        mAppDefine.setLicensed(isActive);
        // Each stored value is replaced only when the new one differs from the current one.
        if (!SecurityUtils.isMatchedDigest(authKey, mAppDefine.getAuthKey())) {
            mAppDefine.setAuthKey(authKey);
        }
        if (!TextUtils.equals(authCookie, mAppDefine.getAuthCookie())) {
            mAppDefine.setAuthCookie(authCookie);
        }
        if (!TextUtils.equals(certMd5, mAppDefine.getCertMd5())) {
            mAppDefine.setCertMd5(certMd5);
        }
        // Verification uses the certificate MD5 stored just above, and isClear is true, so on a
        // mismatch the cookie set a few lines earlier is nulled again.
        if (verifySignature(mAppDefine.getPackageName(), true)) {
            // 連携アプリの証明書MD5が妥当な場合のみ
            if (mIsConnected) {
                setActivationInfo(mAppDefine.isLicensed());
            } else {
                mGuestApiManager.start();
            }
        }
    }

    /**
     * 連携アプリと連携可能なAPIバージョンを取得する
     *
     * @return APIバージョン
     */
    public int getApiVersion() {
        int result = 0;
        if (mIsConnected && mGuestApiManager != null) {
            result = mGuestApiManager.getApiVersion();
        }
        return result;
    }

    /**
     * チャレンジテキスト取得
     *
     * @return チャレンジテキストの値
     */
    public byte[] getChallengeText() {
        byte[] result = null;
        if (mIsConnected && mGuestApiManager != null) {
            result = mGuestApiManager.getChallengeText();
        }
        return result;
    }

    /**
     * 連携アプリの認証処理を公開します
     * getChallengeText() で取得したチャレンジテキストの値をパラメータに指定すると、
     * 連携アプリの認証Cookieを返します
     *
     * @param challengeText チャレンジテキスト
     * @return 連携アプリ用の認証Cookie
     */
    public String authenticate(byte[] challengeText) {
        if (mIsConnected && mGuestApiManager != null) {
            return mGuestApiManager.authenticate(challengeText);
        }
        return null;
    }

    /**
     * 連携アプリの認証Cookieの正当性を判定する
     *
     * @return 正当性を確認。有効無効を判別
     */
    public boolean verifyAuthCookie() {
        if (mIsConnected && mGuestApiManager != null) {
            return mGuestApiManager.verifyAuthCookie();
        } else {
            return false;
        }
    }

    /**
     * 連携アプリのライセンス情報を取得する
     *
     * @return ライセンス情報（true:ライセンスあり false:ライセンスなし）
     */
    public boolean getActivationInfo() {
        if (mIsConnected && mGuestApiManager != null) {
            return mGuestApiManager.getActivationInfo();
        } else {
            return false;
        }
    }

    /**
     * 連携アプリのライセンス情報を設定する
     */
    public void setActivationInfo(boolean isActivate) {
        // The remote side is written only when its current value differs. Example: guest reports
        // false and isActivate is true; if the set succeeds, onActivated fires. If the guest
        // already reports true, nothing is sent and no callback fires.
        if (mIsConnected && mGuestApiManager != null) {
            mIsActivated = isActivate;
            if (mGuestApiManager.getActivationInfo() != isActivate) {
                if (mGuestApiManager.setActivationInfo(isActivate) && isActivate && mCallback != null) {
                    mCallback.onActivated(this);
                }
            }
        }
    }

    /**
     * 連携アプリのProxy設定情報を取得する
     *
     * @return 連携アプリのProxy設定情報
     */
    public ProxySetting getProxySetting() {
        if (mIsConnected && mGuestApiManager != null) {
            return mGuestApiManager.getProxySetting();
        }
        return null;
    }

    /**
     * 連携アプリのProxy設定情報を設定します
     *
     * @param proxySetting 連携アプリのProxy設定情報
     */
    public void setProxySetting(ProxySetting proxySetting) {
        if (mIsConnected && mGuestApiManager != null) {
            mGuestApiManager.setProxySetting(proxySetting);
        }
    }

    /**
     * 連携アプリがサポートしている管理者用設定のGUIDを取得します
     *
     * @return 管理者用設定のGUID
     */
    public List<String> getSettingGuids() {
        if (mIsConnected && mGuestApiManager != null) {
            return mGuestApiManager.getSettingGuids();
        }
        return null;
    }

    /**
     * 連携アプリに管理者用の設定を適用する
     *
     * @param guid            適用する設定項目のGUID
     * @param applySettingMap 設定項目に対する適用内容
     */
    public void setAdminSetting(String guid, Map<String, Object> applySettingMap) {
        if (mIsConnected && mGuestApiManager != null) {
            mGuestApiManager.setAdminSetting(guid, applySettingMap);
        }
    }

    /**
     * 連携アプリの管理者用設定を同期します
     *
     * @return true：設定同期をした false: 同期してない
     */
    public boolean syncSetting() {
        if (mIsConnected && mGuestApiManager != null) {
            return mGuestApiManager.syncSetting();
        }
        return false;
    }

    /**
     * 管理者用設定の状態をバックアップする
     *
     * @param targetGuid バックアップ対象のGUID
     * @return バックアップ内容
     */
    public Map<String, Object> backupContent(String targetGuid) {
        if (mIsConnected && mGuestApiManager != null) {
            return mGuestApiManager.backupContent(targetGuid);
        }
        return null;
    }

    /**
     * 管理者用設定の状態をリストアする
     *
     * @param targetGuid     リストア対象のGUID
     * @param restoreContent バックアップ内容（backupContentの返り値）
     */
    public boolean restoreContent(String targetGuid, Map<String, Object> restoreContent) {
        if (mIsConnected && mGuestApiManager != null) {
            return mGuestApiManager.restoreContent(targetGuid, restoreContent);
        }
        // Disconnected case: returns true when the app is not installed or not licensed, and false
        // only for an installed, licensed app that is not connected.
        return !isInstalled() || !mAppDefine.isLicensed();
    }

    protected final Context getContext() {
        return mContext;
    }

    /**
     * Shares the monitor with mRebindCounter, so the pending-retry thread and the package event
     * callbacks never interleave a stop and start.
     */
    private synchronized void restartApiCollaboration() {
        if (mGuestApiManager != null) {
            mGuestApiManager.stop();
            mGuestApiManager.start();
        }
    }

    /**
     * Public check that, unlike the private version, never clears the stored cookie.
     */
    public boolean verifySignature() {
        return verifySignature(getPackageName(), false);
    }

    private boolean verifySignature(String packageName, boolean isClear) {
        // Both parts must hold: the name equals the defined package, and that package's current
        // signatures contain the stored certificate MD5.
        boolean result = mAppDefine.getPackageName().equals(packageName) && SignatureUtils.containsMd5(SignatureUtils.getSignatures(mContext, packageName), mAppDefine.getCertMd5());
        if (!result && isClear) {
            mAppDefine.setAuthCookie(null);
        }

        return result;
    }
}
