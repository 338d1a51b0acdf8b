/*
 * Sends one EMM device event carrying the Android ID to the server's attached-property endpoint.
 * sendEmmDeviceEvent builds a client from the stored rpc_url, going through the current Wi-Fi
 * proxy when one is enabled, then wraps the event in a single property and puts it with
 * credentials read from preferences. It clears the client again afterwards. The public and client
 * methods are synchronized, so the shared api field is set, used and cleared by one call at a
 * time.
 */
package jp.co.telvezo.bizagent.controller.emm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentPropertyStorage;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.event.emm.EmmDeviceEvent;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Emm向け端末情報取得・送信クラス
 *
 */
public class EmmDeviceEventTask {

	private static final String TAG = EmmDeviceEventTask.class.getSimpleName();
	private final Context context;
	/**
	 * Holds a client only between createApi and releaseApi inside one sendEmmDeviceEvent call, and
	 * is null outside that window.
	 */
	private AttachedPropertyApi api;

	public EmmDeviceEventTask(Context context) {
		this.context = context;
	}

	/**
	 * EMMデバイスイベントを送信する
	 * @param androidId Android ID
	 */
	public synchronized AgentPropertyStorage.UploadResult sendEmmDeviceEvent(String androidId) {
		// Returned unchanged when createApi fails because no rpc_url is stored, so FAILURE_REQUEST
		// means no request was made.
		AgentPropertyStorage.UploadResult result = AgentPropertyStorage.UploadResult.FAILURE_REQUEST;

		boolean isCreateApiSuccess = createApi();
		if (isCreateApiSuccess) {
			AgentProperty property = new AgentProperty();
			property.setKey("{533FE4BF-4C39-4678-89E8-0EBB087A0088}");
			property.setDateTime(System.currentTimeMillis());

			EmmDeviceEvent event = new EmmDeviceEvent();
			event.setAndroidId(androidId);
			property.setValue(event.toDataMap());
			AgentProperty[] propertys = new AgentProperty[]{property};

			// Any non-null reply counts as SUCCESS and a null reply becomes FAILURE_CONNECT; the
			// credential is read fresh from preferences on every send.
			result = (api.putAgentProperty(getAgentCredential(), propertys) != null)
					? AgentPropertyStorage.UploadResult.SUCCESS : AgentPropertyStorage.UploadResult.FAILURE_CONNECT;

			releaseApi();
		}
		Log.d(TAG, "result : " + result);

		return result;
	}

	/**
	 * AttachedPropertyApi生成
	 * @return boolean
	 */
	private synchronized boolean createApi() {
		String rpcUrl = AgentUtil.readPreferencesString(context, "rpc_url");
		// A null or empty rpc_url yields false and leaves api untouched, so the caller skips the
		// request.
		if (TextUtils.isEmpty(rpcUrl)) {
			return false;
		}

		String attachedApiUrl = AgentSetting.toAttachedPropertyApiUrl(rpcUrl);
		WifiProxySettingStatus.WifiProxy wifiProxy = null;
		// The proxy lookup runs only when the Gingerbread API check passes; otherwise wifiProxy
		// stays null and a direct client is built.
		if (AndroidApiVersions.isSupportedGingerbreadApi()) {
			WifiProxySettingController filter = new WifiProxySettingController(context);
			wifiProxy = filter.getCurrentWifiProxySetting();
		}

		if (wifiProxy != null && wifiProxy.isProxyEnabled()) {
			api = new AttachedPropertyApi(attachedApiUrl, wifiProxy);
		} else {
			api = new AttachedPropertyApi(attachedApiUrl);
		}
		return true;
	}

	/**
	 * AttachedPropertyApi解放
	 */
	private synchronized void releaseApi() {
		api = null;
	}

	/**
	 * エージェント認証情報取得処理
	 */
	private AgentCredential getAgentCredential() {
		String companyGuid = AgentUtil.readPreferencesString(context, "company_guid");
		String agentGuid = AgentUtil.readPreferencesString(context, "agent_guid");
		return new AgentCredential(companyGuid, agentGuid);
	}
}
