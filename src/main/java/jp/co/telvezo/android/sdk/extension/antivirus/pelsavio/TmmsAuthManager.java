/*
 * Tracks whether the app is authenticated with the remote service and runs the challenge-response
 * when it can. The two prerequisites, a private key and a service connection, arrive separately
 * through updateAuthPrivateKey and updateServiceConnection, in either order. A new connection
 * first tries the cookie cached in preferences, and otherwise a fresh challenge is encrypted with
 * the key and sent back. A cookie from a successful handshake is saved to preferences for reuse,
 * and one the service rejects is cleared. Both update methods return null when there was nothing
 * to do, and otherwise DONE, PENDING or FAILED.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.os.RemoteException;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class TmmsAuthManager {

	private static final String TAG = TmmsAuthManager.class.getSimpleName();

	private TmmsPrefManager mPrefManager;
	private boolean mIsAuthenticated;
	private TmmsAuthPrivateKey mAuthPrivateKey;
	private TmmsServiceConnection mServiceConnection;

	/**
	 * PENDING means the key or the connection is still missing; FAILED covers a handshake that
	 * returned no cookie and any exception the update methods swallow.
	 */
	public enum AuthStatus {
		DONE,
		FAILED,
		PENDING,
	}
	public TmmsAuthManager(TmmsPrefManager prefManager) {
		if (prefManager == null) {
			throw new IllegalArgumentException("prefManager is null");
		}

		mPrefManager = prefManager;
		mIsAuthenticated = false;
	}

	/**
	 * Needs mServiceConnection to be non-null. Returns true only if a cached cookie exists and the
	 * service accepts it; a rejected cookie is removed from preferences so it is not offered
	 * again.
	 */
	private boolean doVerifyAuthCookie() throws RemoteException, FatalException, AuthException {
		String cookie = mPrefManager.getPrefString("biz.antivirus.pelsavio.auth.cookie");

		if (cookie != null) {
			if (mServiceConnection.verifyAuthCookie(cookie)) {
				return true;
			} else {
				SdkLog.i(TAG, "cached auth-cookie is not verified.");
				mPrefManager.setPrefString("biz.antivirus.pelsavio.auth.cookie", null);
			}
		} else {
			SdkLog.i(TAG, "auth-cookie is null.");
		}

		return false;
	}

	/**
	 * Needs both mAuthPrivateKey and mServiceConnection to be non-null: fetches a challenge,
	 * encrypts it with the key, sends the result and treats any non-null cookie as success,
	 * overwriting the stored cookie with it.
	 */
	private boolean doAuthentication() throws RemoteException, FatalException, AuthException {
		SdkLog.i(TAG, "ENTER doAuthentication");

		TmmsAuthChallengeEncryptor ce = new TmmsAuthChallengeEncryptor(
		  mAuthPrivateKey.getPrivateKeyData(),
		  mServiceConnection.getChallenge());
		byte[] encryptedChallenge = ce.execute();

		String cookie = mServiceConnection.doAuthenticate(encryptedChallenge);

		boolean result;
		if (cookie != null) {
			SdkLog.i(TAG, "TMMS authentication done");
			mPrefManager.setPrefString("biz.antivirus.pelsavio.auth.cookie", cookie);
			result = true;
		} else {
			SdkLog.e(TAG, "TMMS authentication failed");
			result = false;
		}
		return result;
	}

	private boolean checkAuthCondition() {
		//TMMS VM認証の条件は, 秘密鍵の確定と, サービス起動の2つ.
		if (mAuthPrivateKey != null
		  && mServiceConnection != null
		  ) {
			//条件は満たした
			return true;
		}

		//条件は満たされなかった
		return false;
	}

	private void setAuthenticated(boolean isAuthenticated) {
		if (mIsAuthenticated != isAuthenticated) {
			SdkLog.i(TAG, "Authenticated status is changed:" + mIsAuthenticated + "->" + isAuthenticated);
			mIsAuthenticated = isAuthenticated;
		} else {
			SdkLog.i(TAG, "Authenticated status is not changed:" + isAuthenticated);
		}
	}

	private boolean isAuthenticated() {
		return mIsAuthenticated;
	}

	/**
	 * Compares by reference, so passing the same connection object again, including null twice,
	 * changes nothing and makes updateServiceConnection return null.
	 */
	private boolean setServiceConnection(TmmsServiceConnection serviceConnection) {
		if (mServiceConnection != serviceConnection) {
			SdkLog.i(TAG, "service connection updated.");
			mServiceConnection = serviceConnection;
			return true;
		}

		SdkLog.i(TAG, "service connection not updated. ignored.");
		return false;
	}

	private boolean isServiceConnectionEstablished() {
		return (mServiceConnection != null);
	}

	/**
	 * Two nulls count as equal; in every other case the answer comes from
	 * TmmsAuthPrivateKey.equals, called on whichever key is non-null.
	 */
	private boolean isEqualPrivateKey(TmmsAuthPrivateKey privateKey1, TmmsAuthPrivateKey privateKey2) {
		if (privateKey1 != null) {
			return privateKey1.equals(privateKey2);
		} else {
			return (privateKey2 != null) ? privateKey2.equals(privateKey1) : true;
		}
	}

	private boolean setAuthPrivateKey(TmmsAuthPrivateKey privateKey) {
		if (!isEqualPrivateKey(mAuthPrivateKey, privateKey)) {
			SdkLog.i(TAG, "private key changed.");
			mAuthPrivateKey = privateKey;
			return true;
		}

		SdkLog.i(TAG, "private key not changed. ignored.");
		return false;
	}

	public void start() {
		SdkLog.i(TAG, "ENTER start");
	}

	/**
	 * Only clears the flag; the key, the connection and the cookie in preferences are left as they
	 * are.
	 */
	public void stop() {
		SdkLog.i(TAG, "ENTER stop");
		setAuthenticated(false);
	}

	public AuthStatus updateServiceConnection(TmmsServiceConnection serviceConnection) {
	    SdkLog.i(TAG, "ENTER updateServiceConnection");

		// An unchanged connection ends here with null, before any remote call is made.
		if (!setServiceConnection(serviceConnection)) {
			return null;
		}

		AuthStatus authStatus = AuthStatus.FAILED;

		try {
			if (isServiceConnectionEstablished()) {
				// The cached cookie is tried first so a valid one avoids a new handshake; only if
				// it fails and a key is already set does a full handshake run, and without a key
				// the result is PENDING until updateAuthPrivateKey supplies one.
				boolean isAuthenticated = doVerifyAuthCookie();
				if (isAuthenticated) {
					SdkLog.i(TAG, "cached auth-cookie is verified.");
					setAuthenticated(true);
					authStatus = AuthStatus.DONE;
				} else {
					SdkLog.i(TAG, "cached auth-cookie is unverified.");
					setAuthenticated(false);

					if (mAuthPrivateKey != null) {
						isAuthenticated = doAuthentication();
						if (isAuthenticated) {
							setAuthenticated(true);
							authStatus = AuthStatus.DONE;
						}
					} else {
						authStatus = AuthStatus.PENDING;
					}
				}
			} else {
				// A null connection clears the authenticated flag and reports PENDING.
				setAuthenticated(false);
				authStatus = AuthStatus.PENDING;
			}
		} catch (RemoteException e) {
			// Exceptions are printed and swallowed; every branch that calls the service assigns
			// DONE only after its calls succeed, so an exception leaves FAILED.
			e.printStackTrace();
		} catch (FatalException e) {
			e.printStackTrace();
		} catch (AuthException e) {
			e.printStackTrace();
		}

		return authStatus;
	}

	public AuthStatus updateAuthPrivateKey(TmmsAuthPrivateKey privateKey) {
	    SdkLog.i(TAG, "ENTER updateAuthPrivateKey");

		if (!setAuthPrivateKey(privateKey)) {
			return null;
		}

		// A key change while already authenticated keeps the new key but starts no handshake and
		// returns null.
		if (isAuthenticated()) {
			SdkLog.i(TAG, "already authenticated.");
			return null;
		}

		AuthStatus authStatus = AuthStatus.FAILED;

		try {
			// Without a connection the key is kept and PENDING returned; a later
			// updateServiceConnection with a new connection then uses it if the cached cookie is
			// not accepted.
			if (checkAuthCondition()) {
				boolean isAuthenticated = doAuthentication();
				if (isAuthenticated) {
					setAuthenticated(true);
					authStatus = AuthStatus.DONE;
				}
			} else {
				authStatus = AuthStatus.PENDING;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (FatalException e) {
			e.printStackTrace();
		} catch (AuthException e) {
			e.printStackTrace();
		}

		return authStatus;
	}
}
