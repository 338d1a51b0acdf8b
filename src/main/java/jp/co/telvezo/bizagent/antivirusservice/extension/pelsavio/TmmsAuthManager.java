/*
 * Keeps the authentication state against the antivirus service by holding a service connection and
 * a private key. Whenever either of them actually changes, it tries to reach an authenticated
 * state. A changed connection first tries the cookie cached in preferences and falls back to a
 * challenge-response login if a key is present. A changed key goes straight to the login unless
 * already authenticated. A successful login stores the returned cookie in preferences, and the
 * update methods return null when nothing changed.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.os.RemoteException;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * TMMS認証処理クラス.
 */
class TmmsAuthManager {

	/**
	 * Result of an update call. FAILED is also the result when a remote or SDK exception was
	 * caught.
	 */
	public static enum AuthStatus {
		/** 認証完了 */
		DONE,
		/** 認証失敗. */
		FAILED,
		/** 認証保留 */
		PENDING
	}

	private static final String TAG = TmmsAuthManager.class.getSimpleName();

	private TmmsPrefManager mPrefManager;
	/**
	 * Changed only through setAuthenticated; stop resets it. A true value makes
	 * updateAuthPrivateKey skip a new login.
	 */
	private boolean mIsAuthenticated;
	private TmmsServiceConnection mServiceConnection;
	private TmmsAuthPrivateKey mAuthPrivateKey;

	/**
	 * コンストラクタ.
	 * 
	 * @param prefManager
	 *            TMMS設定Prefマネージャ
	 */
	public TmmsAuthManager(TmmsPrefManager prefManager) {

		if (prefManager == null) {
			throw new IllegalArgumentException("prefManager is null");
		}

		mPrefManager = prefManager;
		mIsAuthenticated = false;
	}

	/**
	 * 認証Cookie検証を行う.
	 * 
	 * @return true：検証成功、false：検証失敗
	 */
	private boolean doVerifyAuthCookie() throws RemoteException,
			FatalException, AuthException {

		// Reads the cookie stored by an earlier successful doAuthentication. This needs
		// mServiceConnection to be non-null, which the caller checks first.
		String authCookie = mPrefManager.getPrefString("biz.antivirus.pelsavio.auth.cookie");
		if (authCookie != null) {
			if (mServiceConnection.verifyAuthCookie(authCookie)) {
				// 認証成功
				return true;
			} else {
				// 認証失敗。すでに無効な認証情報のため、Cookieをクリアする。
				SdkLog.i(TAG, "cached auth-cookie is not verified.");
				// Clearing the rejected cookie sends the next verification straight to the null
				// branch instead of asking the service again.
				mPrefManager.setPrefString("biz.antivirus.pelsavio.auth.cookie", null);
			}
		} else {
			SdkLog.i(TAG, "auth-cookie is null.");
		}
		return false;
	}

	/**
	 * 認証Cookieを取得する.
	 */
	private boolean doAuthentication() throws RemoteException, FatalException,
			AuthException {

		SdkLog.i(TAG, "ENTER doAuthentication");

		// The login fetches a challenge from the service, encrypts it with the stored key and
		// sends the result back. If encryption fails, execute returns null and that null is what
		// doAuthenticate receives.
		TmmsAuthChallengeEncryptor encryptor = new TmmsAuthChallengeEncryptor(
				mAuthPrivateKey.getPrivateKeyData(),
				mServiceConnection.getChallenge());
		byte[] authCookie = encryptor.execute();

		// A non-null reply is the new cookie. Storing it lets a later connection change succeed
		// through doVerifyAuthCookie without another login.
		String remoteCookie = mServiceConnection.doAuthenticate(authCookie);
		if (remoteCookie != null) {
			SdkLog.i(TAG, "TMMS authentication done");
			mPrefManager.setPrefString("biz.antivirus.pelsavio.auth.cookie", remoteCookie);
			return true;
		} else {
			SdkLog.e(TAG, "TMMS authentication failed");
			return false;
		}
	}

	/**
	 * 認証可能かチェックする。
	 * 
	 * @return true：認証可能、false：認証不可
	 */
	private boolean checkAuthCondition() {

		boolean isReady = (mAuthPrivateKey != null && mServiceConnection != null) ? true
				: false;
		return isReady;
	}

	/**
	 * 認証状態更新
	 * 
	 * @param authenticated
	 *            認証状態
	 */
	private void setAuthenticated(boolean authenticated) {

		// Only an actual transition changes the flag; setting the same value just logs it.
		if (mIsAuthenticated != authenticated) {
			SdkLog.i(TAG, "Authenticated status is changed:" + mIsAuthenticated
					+ "->" + authenticated);
			mIsAuthenticated = authenticated;
		} else {
			SdkLog.i(TAG, "Authenticated status is not changed:"
					+ authenticated);
		}
	}

	/**
	 * 認証状態を取得.
	 * 
	 * @return true：認証済、false：未認証
	 */
	private boolean isAuthenticated() {
		return mIsAuthenticated;
	}

	/**
	 * マネージャサービス経由でのServiceConnectionを更新する.
	 * 
	 * @param serviceConnection
	 *            ServiceConnection
	 * @return true：更新された場合、false：更新されなかった場合
	 */
	private boolean setServiceConnection(TmmsServiceConnection serviceConnection) {

		// The comparison is by reference, so only a different object counts as an update. Passing
		// null after a live connection counts as a change and ends in PENDING.
		if (mServiceConnection != serviceConnection) {
			SdkLog.i(TAG, "service connection updated.");
			mServiceConnection = serviceConnection;
			return true;
		} else {
			SdkLog.i(TAG, "service connection not updated. ignored.");
			return false;
		}
	}

	/**
	 * マネージャサービス経由でのSerivceConnection接続済フラグを取得する.
	 * 
	 * @return true：接続済、false：未接続
	 */
	private boolean isServiceConnectionEstablished() {
		return mServiceConnection != null ? true : false;
	}

	/**
	 * TmmsAuthPrivateKey同一比較
	 * 
	 * @param key1
	 *            PrivateKey
	 * @param key2
	 *            PrivateKey
	 * @return true：同一、false：非同一
	 */
	private boolean isEqualPrivateKey(TmmsAuthPrivateKey key1,
			TmmsAuthPrivateKey key2) {

		// Equality is by key bytes via TmmsAuthPrivateKey.equals. For example, null versus a key
		// gives key2.equals(null), which is false, so setting the first key counts as a change.
		if (key1 != null) {
			return key1.equals(key2);
		}
		if (key2 != null) {
			return key2.equals(key1);
		}
		return true; // 双方ともnull. 同一とみなす。
	}

	/**
	 * 認証Cookie発行のためのPrivateKeyを更新する.
	 * 
	 * @param privateKey
	 *            PrivateKey
	 * @return true：更新された場合、false：更新されなかった場合.
	 */
	private boolean setAuthPrivateKey(TmmsAuthPrivateKey privateKey) {

		if (!isEqualPrivateKey(mAuthPrivateKey, privateKey)) {
			SdkLog.i(TAG, "private key changed.");
			mAuthPrivateKey = privateKey;
			return true;
		} else {
			SdkLog.i(TAG, "private key not changed. ignored.");
			return false;
		}
	}

	/**
	 * 認証管理処理開始
	 */
	public void start() {
		SdkLog.i(TAG, "ENTER start");
	}

	/**
	 * 認証管理処理完了
	 */
	public void stop() {
		SdkLog.i(TAG, "ENTER stop");
		// Only the flag is reset; the connection and key are kept. A later update with the same
		// objects therefore still returns null without re-authenticating.
		setAuthenticated(false);
	}

	/**
	 * Serviceコネクション更新
	 * 
	 * @param serviceConnection
	 *            TmmsServiceConnection
	 * @return 認証処理結果. null：処理未実行(Serviceコネクションが現在、保持しているものと同一であり、 実際の更新が行われなかった場合。) 、
	 *         AuthStatus#DONE：認証完了、
	 *         AuthStatus#FAILED：認証失敗、
	 *         AuthStatus#PENDING：認証保留 。
	 */
	public AuthStatus updateServiceConnection(
			TmmsServiceConnection serviceConnection) {
		SdkLog.i(TAG, "ENTER updateServiceConnection");

		boolean ret = setServiceConnection(serviceConnection);

		if (!ret) {
			// 既読の接続とかわっていなかった場合、無処理とする。
			return null;
		}

		// Starts as FAILED, so a caught exception or a login that returns false leaves that
		// result.
		AuthStatus retStatus = AuthStatus.FAILED;
		try {
			if (isServiceConnectionEstablished()) {

				if (doVerifyAuthCookie()) {
					SdkLog.i(TAG, "cached auth-cookie is verified.");
					setAuthenticated(true);
					retStatus = AuthStatus.DONE;
				} else {
					SdkLog.i(TAG, "cached auth-cookie is unverified.");
					setAuthenticated(false);

					// Without a key no login can be attempted yet, so PENDING means waiting for
					// updateAuthPrivateKey.
					if (mAuthPrivateKey != null) {
						ret = doAuthentication();
						if (ret) {
							setAuthenticated(true);
							retStatus = AuthStatus.DONE;
						}
					} else {
						retStatus = AuthStatus.PENDING;
					}
				}

			} else {
				// Reached when null was passed in place of an existing connection.
				setAuthenticated(false);
				retStatus = AuthStatus.PENDING;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (FatalException e) {
			e.printStackTrace();
		} catch (AuthException e) {
			e.printStackTrace();
		}
		return retStatus;
	}

	/**
	 * PrivateKey更新
	 * 
	 * @param authPrivateKey
	 *            TmmsAuthPrivateKey
	 * @return 認証処理結果. null：処理未実行(既読のPrivateKeyと今回のPrivateKeyが同一の場合、または認証済の場合) 、
	 *         AuthStatus#DONE：認証完了、
	 *         AuthStatus#FAILED：認証失敗、
	 *         AuthStatus#PENDING：認証保留 。
	 */
	public AuthStatus updateAuthPrivateKey(TmmsAuthPrivateKey authPrivateKey) {
		SdkLog.i(TAG, "ENTER updateAuthPrivateKey");

		boolean ret = setAuthPrivateKey(authPrivateKey);

		if (!ret) {
			// 既読のPrivateKeyとかわっていなかった場合、無処理とする。
			return null;
		}

		AuthStatus retStatus = AuthStatus.FAILED;

		// The new key is already stored even on this path, so a later login after a connection
		// change uses it.
		if (isAuthenticated()) {
			SdkLog.i(TAG, "already authenticated.");
			// すでに認証済みの場合、無処理とする。
			return null;
		}

		try {
			// Both the key and the connection are needed. For example, a key set to null after one
			// was stored yields PENDING.
			if (checkAuthCondition()) {
				ret = doAuthentication();
				if (ret) {
					setAuthenticated(true);
					retStatus = AuthStatus.DONE;
				}
			} else {
				retStatus = AuthStatus.PENDING;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (FatalException e) {
			e.printStackTrace();
		} catch (AuthException e) {
			e.printStackTrace();
		}
		return retStatus;
	}
}
