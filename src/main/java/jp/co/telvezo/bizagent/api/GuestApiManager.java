/*
 * Exposes a guest application's service through synchronized methods. Each method forwards one
 * call to GuestApiServiceIf with the stored auth cookie and a fresh BizAgentIfError. The
 * connection manager is created lazily by start and released by stop. Until the service has
 * connected, getServiceIf is null and each call returns a default (0, null or false) or does
 * nothing. The intended order is getChallengeText, then authenticate, which stores the returned
 * cookie in the GuestApplicationDefine, then the calls that send that cookie. Only the first five
 * calls invoke start; the rest work only after an earlier call has bound.
 */
package jp.co.telvezo.bizagent.api;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.api.auth.SecurityUtils;

public class GuestApiManager {
	private static final String TAG = GuestApiManager.class.getSimpleName();
	
	/**
	 * Null while stopped; start and stop are the only writers, and both are synchronized with
	 * every other method.
	 */
	private GuestApiServiceConnectionManager mGuestManager = null;
	
	private final Context mContext;
	private final GuestApplicationDefine mDefine;
	private ServiceConnectionManager.ConnectionStateListener mConnectionStateListener;
	
	public GuestApiManager(final Context context, final GuestApplicationDefine define, ServiceConnectionManager.ConnectionStateListener listener) {
		mContext = context;
		mDefine = define;
		mConnectionStateListener = listener;
	}
	
	/**
	 * A second call while a manager exists does nothing; right after binding, getServiceIf stays
	 * null until doConnectedService runs.
	 */
	public synchronized void start() {
		if (mGuestManager == null) {
			mGuestManager = new GuestApiServiceConnectionManager(mContext, mDefine, mConnectionStateListener);
			mGuestManager.bindService();
		}
	}
	/**
	 * Clears the manager so the next start builds and binds a fresh one.
	 */
	public synchronized void stop() {
		if (mGuestManager != null) {
			mGuestManager.unbindService();
			mGuestManager = null;
		}
	}

	/**
	 * Returns 0 when the service is not connected; the error object is filled remotely but never
	 * read here.
	 */
	public synchronized int getApiVersion() {
		Log.d(TAG, mDefine.getServiceName() + "#getApiVersion()");
		start();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			return apiIf.getApiVersion(errRet);
		}

		return 0;
	}
	
	public synchronized byte[] getChallengeText() {
		Log.d(TAG, mDefine.getServiceName() + "#getChallengeText()");
		start();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			return apiIf.getChallengeText(errRet);
		}
		
		return null;
	}
	
	/**
	 * Encrypts the challenge with the define's shared key before sending. The result overwrites
	 * the stored cookie even when it is null because the service was not connected, which clears
	 * any earlier cookie.
	 */
	public synchronized String authenticate(byte[] challengeText) {
		Log.d(TAG, mDefine.getServiceName() + "#authenticate()");
		start();
		
		String ret = null;
		// 共通鍵で暗号化
		byte[] cryptData = SecurityUtils.encrypt(challengeText, mDefine.getAuthKey());
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			ret = apiIf.authenticate(cryptData, errRet);
		}

		mDefine.setAuthCookie(ret);
		
		return ret;
	}
	
	/**
	 * Sends the cookie saved by authenticate and returns false when the service is not connected.
	 */
	public synchronized boolean verifyAuthCookie() {
		Log.d(TAG, mDefine.getServiceName() + "#verifyAuthCookie()");
		start();
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			return apiIf.verifyAuthCookie(cookie, errRet);
		}

		return false;
	}
	
	public synchronized boolean getActivationInfo() {
		Log.d(TAG, mDefine.getServiceName() + "#getActivationInfo()");
		start();
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			return apiIf.getActivationInfo(cookie, errRet);
		}

		return false;
	}
	
	/**
	 * Judges success by errRet.errorCode rather than by a return value: it is true only when
	 * connected and the remote side left ERROR_SUCCESS.
	 */
	public synchronized boolean setActivationInfo(boolean activationInfo) {
		Log.d(TAG, mDefine.getServiceName() + "#setActivationInfo()");
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		boolean retVal = false;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			apiIf.setActivationInfo(cookie, activationInfo, errRet);
			if ( errRet.errorCode == BizAgentIfError.ERROR_SUCCESS ) {
				retVal = true;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Returns null when not connected, so callers cannot tell that from the service having no
	 * proxy setting.
	 */
	public synchronized ProxySetting getProxySetting() {
		Log.d(TAG, mDefine.getServiceName() + "#getProxySetting()");
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		ProxySetting ret = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			ret = apiIf.getProxySetting(cookie, errRet);
		}
		
		return ret;
	}
	
	/**
	 * Does nothing when not connected, and the remote error code is not reported back.
	 */
	public synchronized void setProxySetting(ProxySetting setting) {
		Log.d(TAG, mDefine.getServiceName() + "#setProxySetting()");
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			apiIf.setProxySetting(cookie, setting, errRet);
		}
	}
	
	/**
	 * Returns null when not connected.
	 */
	public synchronized List<String> getSettingGuids() {
		Log.d(TAG, mDefine.getServiceName() + "#getSettingGuids()");
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		List<String> ret = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			ret = apiIf.getSettingGuids(cookie, errRet);
		}
		
		return ret;
	}
	
	public synchronized void setAdminSetting(String guid, Map<String, Object> setting) {
		Log.d(TAG, mDefine.getServiceName() + "#setAdminSetting()");
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			apiIf.setAdminSetting(cookie, guid, setting, errRet);
		}
	}
	
	/**
	 * Returns false when not connected, the same value the service may return for a failed sync.
	 */
	public synchronized boolean syncSetting() {
		Log.d(TAG, mDefine.getServiceName() + "#syncSetting()");
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			return apiIf.syncSetting(cookie, errRet);
		}
		return false;
	}
	
	/**
	 * Returns null when not connected; otherwise it returns the map the service built for that
	 * guid.
	 */
	public synchronized Map<String, Object> backupContent(String guid) {
		Log.d(TAG, mDefine.getServiceName() + "#backupContent()");
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf	apiIf = null;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			return apiIf.backupContent(cookie, guid, errRet);
		}
		
		return null;
	}
	
	/**
	 * Like setActivationInfo, the result comes from errRet.errorCode being ERROR_SUCCESS after the
	 * remote call.
	 */
	public synchronized boolean restoreContent(String guid, Map<String, Object> content) {
		Log.d(TAG, mDefine.getServiceName() + "#restoreContent()");
		
		String cookie = mDefine.getAuthCookie();
		
		BizAgentIfError errRet = new BizAgentIfError();
		GuestApiServiceIf apiIf = null;
		boolean ret = false;
		if (mGuestManager != null && ((apiIf = mGuestManager.getServiceIf()) != null) ) {
			apiIf.restoreContent(cookie, guid, content, errRet);
			if ( errRet.errorCode == BizAgentIfError.ERROR_SUCCESS ) {
				ret = true;
			}
		}
		
		return ret;
	}
}
