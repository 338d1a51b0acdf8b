/*
 * Exposes a bound binder interface through which registered guest apps read admin settings, report
 * single or timestamped status records, and fetch client connection settings. Most calls identify
 * the caller by package, look it up in GuestApplications, then check its signature, the agent
 * polling state and its auth cookie, and report the outcome through the errorCode of the passed
 * BizAgentIfError. Property reads and writes go through InnerExecutive, keyed by the caller's key.
 * Client settings come from a ClientSettings worker thread that reads preferences, queries the
 * attached-property web API and fills a map the binder call returns after join.
 */
package jp.co.telvezo.bizagent.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.api.AgentCredential;
import jp.co.telvezo.bizagent.api.BizAgentIfError;
import jp.co.telvezo.bizagent.api.GuestApplication;
import jp.co.telvezo.bizagent.api.auth.HostAuthManager;
import jp.co.telvezo.bizagent.api.auth.SecurityUtils;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.GuestApplications;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class FeatureProviderService extends SubProcessService {
	private static final String TAG = FeatureProviderService.class.getSimpleName();
	
	/**
	 * Set in actOnCreate; the binder handlers dereference both fields, so actOnCreate must have
	 * run before any call arrives.
	 */
	private HostAuthManager mHostAuthManager;
	private GuestApplications mApps;

	@Override
	public void actOnCreate() {
		mHostAuthManager = HostAuthManager.getInstance(getApplicationContext());
		mApps = GuestApplications.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client binds to the same stub instance, so all callers share its lock.
		return mIBinder;
	}

	// Error codes: 0 = no error, 1 = permission denied, 2 = invalid cookie, 3 = not polling
	IBinder mIBinder = new IBizAgentFeatureProvider.Stub() {

		@Override
		public synchronized int getHostApiVersion(BizAgentIfError error)
				throws RemoteException {
			String pkgName = getCallingPackageName();
			Log.d(TAG, "getHostApiVersion(): " + pkgName);
			error = error != null ? error : new BizAgentIfError();
			error.errorCode = 0;
			// Reports interface version 2 to any caller; the package is only logged, with no
			// signature or cookie check.
			return 2;
		}

		/**
		 * 獲取Cookie 資料
		 * */
		@Override
		public synchronized String getAuthCookie(BizAgentIfError error)
				throws RemoteException {
			String pkgName = getCallingPackageName();
			Log.d(TAG, "getAuthCookie(): " + pkgName);
			if (error == null) {
				error = new BizAgentIfError();
				error.errorCode = 1;
			}
			String ret = null;
			try {
				GuestApplication app = mApps.getApplication(pkgName);
				// The cookie is handed out only to a package that is registered and whose
				// signature verifies; any other caller gets null.
				if (app != null && app.verifySignature()) {
					// 取得Cookie 資料
					ret = mHostAuthManager.loadAuthCookie(pkgName);
				} else {
					error.errorCode = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		/**
		 * 取得setting 端的資料
		 * */
		@Override
		public synchronized Map getAdminSetting(String authCookie, String key,
				BizAgentIfError error) throws RemoteException {
			String pkgName = getCallingPackageName();
			Log.d(TAG, "getAdminSetting(): " + pkgName);
			if (error == null) {
				error = new BizAgentIfError();
				error.errorCode = 1;
			}
			Map<String, Object> ret = null;
			try {
				GuestApplication app = mApps.getApplication(pkgName);
				if (app != null && app.verifySignature()) {
					// 檢查Agent 狀態
					if (!AgentStateUtils.getPollingState(getApplicationContext())) {
						error.errorCode = 3;
					} else if (!app.verifyAuthCookie()) {
						error.errorCode = 2;
					} else {
						// 接查Key 是否有資料
						if (key != null) {
							InnerExecutive executive = new InnerExecutive(key);
							ret = executive.getValue();
							// Success is signalled with 0 only when a setting was found; an
							// unknown key returns null without changing the code.
							if (ret != null) {
								error.errorCode = 0;
							}
						}
					}
				} else {
					error.errorCode = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		/**
		 * 報告單次資料
		 * */
		@Override
		public synchronized void notifySingularStatus(String authCookie,
				String key, Map data, BizAgentIfError error)
				throws RemoteException {
			String pkgName = getCallingPackageName();
			Log.d(TAG, "notifySingularStatus(): " + pkgName);
			if (error == null) {
				error = new BizAgentIfError();
				error.errorCode = 1;
			}
			try {
				GuestApplication app = mApps.getApplication(pkgName);
				if (app != null && app.verifySignature()) {
					// 檢查Agent 狀態
					if (!AgentStateUtils.getPollingState(getApplicationContext())) {
						error.errorCode = 3;
					} else if (!app.verifyAuthCookie()) {
						error.errorCode = 2;
					} else {
						// 接查Key 是否有資料
						if (key != null) {
							InnerExecutive executive = new InnerExecutive(key);
							// putProperty returns false only for null data, in which case the code
							// keeps its earlier value.
							if (executive.putProperty(data)) {
								error.errorCode = 0;
							}
						}
					}
				} else {
					error.errorCode = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during lookup or storing is reported as 1, the same code as a
				// failed permission check.
				error.errorCode = 1;
			}
		}

		/**
		 * Send - 發送累積資料
		 * */
		@Override
		public synchronized void notifySequentialStatus(String authCookie,
				String key, Map data, long time, BizAgentIfError error)
				throws RemoteException {
			String pkgName = getCallingPackageName();
			Log.d(TAG, "notifySequentialStatus(): " + pkgName);
			if (error == null) {
				error = new BizAgentIfError();
				error.errorCode = 1;
			}
			try {
				GuestApplication app = mApps.getApplication(pkgName);
				if (app != null && app.verifySignature()) {
					// 檢查Agent 狀態
					if (!AgentStateUtils.getPollingState(getApplicationContext())) {
						error.errorCode = 3;
					} else if (!app.verifyAuthCookie()) {
						error.errorCode = 2;
					} else {
						// 接查Key 是否有資料
						if (key != null) {
							InnerExecutive executive = new InnerExecutive(key);
							// Unlike notifySingularStatus, the record carries the caller's
							// timestamp and is stored through putLogProperty.
							if (executive.putLogProperty(data, time)) {
								error.errorCode = 0;
							}
						}
					}
				} else {
					error.errorCode = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				error.errorCode = 1;
			}
		}

		@Override
		public Map getBizAppClientSettings(String authCookie, String appCode,
				BizAgentIfError error) throws RemoteException {
			String pkgName = getCallingPackageName();
			Log.d(TAG, "getBizAppClientSettings(): " + pkgName);
			// Only the cookie is checked here; unlike the other handlers there is no signature or
			// polling-state check.
			if (!mHostAuthManager.verifyAuthCookie(pkgName, authCookie)) {
				error.errorCode = 2;
				return null;
			}
			Map<String, Object> resultMap = new HashMap<String, Object>();
			Thread theard = new ClientSettings(getApplicationContext(),
					resultMap, appCode);
			theard.start();
			try {
				// join blocks this binder thread until the worker has filled resultMap; if
				// interrupted, the map may be returned partly filled or empty.
				theard.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return resultMap;
		}

	};

	/**
	 * Executive subclass whose key is the caller-supplied string, so the inherited getProperty,
	 * putProperty and putLogProperty act on that key's data.
	 */
	class InnerExecutive extends Executive {
		String mGuid;

		public InnerExecutive(String guid) {
			mGuid = guid;
		}

		@Override
		public void initialize() {
		}

		@Override
		public String getKey() {
			return mGuid;
		}

		@Override
		public void periodicExecute() {
		}

		@Override
		public void execute() {
		}

		/**
		 * 取得相關資料
		 * */
		public Map<String, Object> getValue() {
			// Returns null when no property is stored under the key; otherwise PropertyApplyHelper
			// turns it into a settings map.
			Map<String, Object> map = null;
			AgentProperty property = getProperty();
			if (property != null) {
				map = new PropertyApplyHelper(getContext(), property)
						.getSetting();
			}
			return map;
		}

		/**
		 * 單次
		 * */
		public boolean putProperty(Map<String, Object> data) {
			boolean ret = false;
			if (data != null) {
				// The map itself becomes the property, so any key it holds comes from the caller's
				// data rather than getKey.
				AgentProperty prop = new AgentProperty(data);
				putProperty(prop);
				ret = true;
			}
			return ret;
		}

		/**
		 * 累積資料
		 * */
		public boolean putLogProperty(Map<String, Object> data, long time) {
			boolean ret = false;
			if (data != null) {
				AgentProperty prop = new AgentProperty();
				// The key is set from getKey here, and the data map becomes only the value, with
				// the given time attached.
				prop.setKey(getKey());
				prop.setValue(data);
				prop.setDateTime(time);
				putLogProperty(prop);
				ret = true;
			}
			return ret;
		}
	}

	private final String getCallingPackageName() {
		// Each handler uses this package name both to find the GuestApplication and, for client
		// settings, to verify the cookie.
		return SecurityUtils.getCallingPackage(getApplicationContext());
	}

	@Override
	protected Class<?> getServiceClass() {
		return FeatureProviderService.class;
	}

	@Override
	protected boolean isRestart() {
		return true;
	}

	/**
	 * Property key requested from the web API; its stored value is expected to hold a "clients"
	 * array of code/url maps.
	 */
	private static final String GUID = "{71FFCD0F-303A-4880-8A87-C0CD1DAC392C}";
	private static final String MAP_KEY_CLIENT = "clients";
	private static final String MAP_KEY_CODE = "code";
	private static final String MAP_KEY_URL = "url";

	/**
	 * Worker that fills the shared result map; it runs once per getBizAppClientSettings call and
	 * owns no state beyond its three fields.
	 */
	private static class ClientSettings extends Thread {
		private Map<String, Object> mResultMap;
		private Context mContext;
		private String mAppCode;

		public ClientSettings(Context context, Map<String, Object> resultMap,
				String appCode) {
			super();
			mResultMap = resultMap;
			mContext = context;
			mAppCode = appCode;
		}

		@Override
		public void run() {
			super.run();

			String bizServerUrl = AgentUtil.readPreferencesString(mContext,
					"rpc_url");
			AgentCredential credential = new AgentCredential();
			// The API-level credential is filled in place from preferences and is the object later
			// stored under client_guid; the web API gets a separate copy built from the same two
			// values.
			jp.co.telvezo.bizagent.webapi.AgentCredential agentCrrential = getAgentCredential(credential);
			String[] appUrl = null;
			// With a null app code no request is made and appserver_url is stored as null.
			if (mAppCode != null) {
				AttachedPropertyApi api = createApi(bizServerUrl);
				if (api == null) {
					// When no server URL is stored, createApi returns null and the method exits
					// before putting any entry, so the caller receives an empty map.
					return;
				}
				Object sourceObject = api.getAgentProperties(agentCrrential,
						new AgentProperty[] { createProperty(GUID, null) });
				appUrl = setAppUrl(sourceObject);
			}

			// These three entries appear only after the method finishes normally; the caller reads
			// them after join.
			mResultMap.put("bizserver_url", bizServerUrl);
			mResultMap.put("client_guid", credential);
			mResultMap.put("appserver_url", appUrl);
		}

		/**
		 * 取得有關連的Url
		 * 
		 * @param sourceObject
		 * @return url
		 * */
		@SuppressWarnings("unchecked")
		private String[] setAppUrl(Object sourceObject) {
			String[] appUrl = null;
			if (sourceObject != null) {
				AgentProperty property = parseResult(sourceObject);
				if (property == null) {
					return appUrl;
				}
				Object[] retObject = (Object[]) property.getValue().get(
						MAP_KEY_CLIENT);
				if (retObject == null) {
					return appUrl;
				}
				List<String> cLetlist = new ArrayList<String>();
				// Each client entry is cast to a map; for clients [{code A, url u1}, {code B, url
				// u2}, {code A, url u3}] and app code A the result is [u1, u3].
				for (Object clientObj : retObject) {
					Map<String, Object> map = (Map<String, Object>) clientObj;
					String code = (String) map.get(MAP_KEY_CODE);
					if (code != null && code.equals(mAppCode)) {
						cLetlist.add((String) map.get(MAP_KEY_URL));
					}
				}
				// When no code matches, the result is a zero-length array rather than null.
				appUrl = new String[cLetlist.size()];
				appUrl = cLetlist.toArray(appUrl);
			}
			return appUrl;
		}

		/**
		 * 建立 BizServer Api
		 * 
		 * @param bizServerUrl
		 * @return AttachedProperty API
		 * */
		private AttachedPropertyApi createApi(String bizServerUrl) {

			AttachedPropertyApi api = null;
			if (TextUtils.isEmpty(bizServerUrl)) {
				return null;
			}
			// The stored base URL is converted to the attached-property endpoint before the client
			// is built.
			String bizurl = AgentSetting.toAttachedPropertyApiUrl(bizServerUrl);

			WifiProxySettingStatus.WifiProxy proxy = null;
			// The Wi-Fi proxy is read only where the Gingerbread API level is supported; otherwise
			// proxy stays null and a direct client is built.
			if (AndroidApiVersions.isSupportedGingerbreadApi()) {
				proxy = new WifiProxySettingController(mContext)
						.getCurrentWifiProxySetting();
			}
			if (proxy != null && proxy.isProxyEnabled()) {// Only use Proxy
				api = new AttachedPropertyApi(bizurl, proxy);
			} else {
				api = new AttachedPropertyApi(bizurl);
			}
			return api;
		}

		/**
		 * Create AgentCredential
		 * 
		 * @param credential
		 * @return jp.co.telvezo.bizagent.webapi.AgentCredential
		 */

		private jp.co.telvezo.bizagent.webapi.AgentCredential getAgentCredential(
				AgentCredential credential) {

			credential.companyGuid = AgentUtil.readPreferencesString(
					mContext, "company_guid");
			credential.agentGuid = AgentUtil.readPreferencesString(mContext,
					"agent_guid");
			return new jp.co.telvezo.bizagent.webapi.AgentCredential(
					credential.companyGuid, credential.agentGuid);
		}

		/**
		 * 創建屬性
		 * */
		private AgentProperty createProperty(String key,
				Map<String, Object> map) {
			// The request property carries only its key, which asks the server for that key's
			// stored value.
			AgentProperty property = new AgentProperty();
			property.setKey(key);
			return property;
		}

		/**
		 * Use to resolve Object
		 * */
		private AgentProperty parseResult(Object result) {
			AgentProperty property = null;
			Object[] array;
			// A response that is not an array yields null, which setAppUrl turns into a null URL
			// array.
			if (result instanceof Object[]) {
				array = (Object[]) result;
			} else {
				return property;
			}
			if (array.length > 0) {
				for (Object obj : array) {
					// The first element that parses into a property wins; later elements are
					// ignored.
					if ((property = parseAgentProperty(obj)) != null) {
						break;
					}
				}
			}
			return property;
		}

		@SuppressWarnings("unchecked")
		private AgentProperty parseAgentProperty(Object data) {

			Map<String, Object> map = null;
			if (data instanceof Map<?, ?>) {
				map = (Map<String, Object>) data;
			} else {
				return null;
			}
			// Only maps that contain a "key" entry count as properties; any other map is skipped.
			if (map.containsKey("key")) {
				return new AgentProperty(map);
			}
			return null;
		}
	}
}
