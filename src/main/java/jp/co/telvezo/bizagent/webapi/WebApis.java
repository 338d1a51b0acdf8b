/*
 * Builds the client objects for each agent web API from the endpoint and Wi-Fi proxy that
 * WebApiUtils reads out of a Context. Every Context-based factory follows the same path. It reads
 * the base URL and returns null when that is empty; otherwise it reads the proxy and calls the
 * one-argument or two-argument constructor, depending on whether a proxy came back. The agent,
 * attached-property and smart-backup factories first rewrite the base URL through AgentSetting,
 * while the four factories routed through createAgentWebApi pass it unchanged. The nested classes
 * share the simple names of the types they extend, so inside this class those names mean the
 * nested subclasses, which only forward to the superclass constructors.
 */
package jp.co.telvezo.bizagent.webapi;

import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.webapi.commonagent.HookChannelSetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus.WifiProxy;

/**
 * <p>
 * Web API用クライアントクラス生成クラスです。<br>
 * {@link Context}等からWeb APIのエンドポイントと接続情報を抽出し、
 * 各種Web APIインスタンスを生成する機能を提供します。
 * </p>
 *
 */
public class WebApis {

	/**
	 * コンストラクタ。外部からのインスタンス生成を抑制します。
	 */
	private WebApis() {
	}

	/**
	 * エージェントWeb APIのクライアントクラスインスタンスを生成します。
	 *
	 * @param context 接続設定（エンドポイント、プロキシサーバ）を取得するためのContext。
	 * @return 本処理により生成されたエージェントWeb APIクライアントインスタンス。
	 */
	public static final AgentApi createAgentApi(Context context) {

		// The base URL is read first so that a missing endpoint yields null without the proxy
		// settings ever being read.
		String baseUrl = WebApiUtils.getUrl(context);
		AgentApi agentApi = null;
		// TextUtils.isEmpty is true for both null and an empty string, so either one skips
		// construction and the method returns null; callers must be ready for a null client.
		if (TextUtils.isEmpty(baseUrl) != true) {
			// The raw base URL is turned into the agent API URL here; the other factories apply
			// their own AgentSetting conversion or none at all.
			final String url = AgentSetting.toAgentApiUrl(baseUrl);
			final WifiProxy proxy = WebApiUtils.getWifiProxy(context);
			// When getWifiProxy returns null the client is built without a proxy; otherwise the
			// returned proxy is handed to the two-argument constructor.
			if (proxy == null) {
				agentApi = new AgentApi(url);
			} else {
				agentApi = new AgentApi(url, proxy);
			}
		}
		return agentApi;
	}

	/**
	 * 属性Web APIのクライアントインスタンスを生成します。
	 *
	 * @param context 接続設定（エンドポイント、プロキシサーバ）を取得するためのContext。
	 * @return 本処理により生成された属性Web APIクライアントインスタンス。
	 */
	public static final AttachedPropertyApi createAttachedPropertyApi(Context context) {

		String baseUrl = WebApiUtils.getUrl(context);
		AttachedPropertyApi attachedPropertyApi = null;
		if (TextUtils.isEmpty(baseUrl) != true) {
			// Same steps as createAgentApi; only the URL is derived with toAttachedPropertyApiUrl.
			final String url = AgentSetting.toAttachedPropertyApiUrl(baseUrl);
			final WifiProxy proxy = WebApiUtils.getWifiProxy(context);
			if (proxy == null) {
				attachedPropertyApi = new AttachedPropertyApi(url);
			} else {
				attachedPropertyApi = new AttachedPropertyApi(url, proxy);
			}
		}
		return attachedPropertyApi;
	}

	/**
	 * 属性プッシュAPIのクライアントインスタンスを生成します。
	 *
	 * @param hookChannelSetting 属性プッシュAPIの接続設定。
	 * @param listener 属性プッシュAPI接続用リスナー。
	 * @return 本処理により生成された属性プッシュAPIクライアントインスタンス。
	 */
	public static final AttachedPropertyPushApi createAttachedPropertyPushApi(HookChannelSetting hookChannelSetting, final AttachedPropertyPushApi.PushApiListener listener) {
		// No Context, URL or proxy lookup takes place here: the given setting and listener go
		// straight to the constructor. Unlike the Context-based factories, this one never returns
		// null.
		return new AttachedPropertyPushApi(hookChannelSetting, listener);
	}

	/**
	 * エージェントスマートバックアップWeb APIのクライアントクラスインスタンスを生成します。
	 *
	 * @param context 接続設定（エンドポイント、プロキシサーバ）を取得するためのContext。
	 * @return 本処理により生成されたエージェントスマートバックアップWeb APIクライアントクラスインスタンス。
	 */
	public static final SmartBackupApi createSmartBackupApi(Context context) {

		String baseUrl = WebApiUtils.getUrl(context);
		SmartBackupApi smartBackupApi = null;
		if (TextUtils.isEmpty(baseUrl) != true) {
			// The URL comes from toSmartBackupApiUrl; the empty-URL and proxy handling match
			// createAgentApi.
			final String url = AgentSetting.toSmartBackupApiUrl(baseUrl);
			final WifiProxy proxy = WebApiUtils.getWifiProxy(context);
			if (proxy == null) {
				smartBackupApi = new SmartBackupApi(url);
			} else {
				smartBackupApi = new SmartBackupApi(url, proxy);
			}
		}
		return smartBackupApi;
	}

	/**
	 * エージェントWeb APIのクライアントクラスインスタンスを生成します。
	 *
	 * @param context 接続設定（エンドポイント、プロキシサーバ）を取得するためのContext。
	 * @return 本処理により生成されたエージェントWeb APIクライアントクラスインスタンス。
	 */
	public static final AppManagerApi createAppManagerApi(Context context) {
		// Delegates to createAgentWebApi with this wrapper's class token; the result is null when
		// no base URL is set.
		return createAgentWebApi(context, AppManagerApi.class);
	}

	/**
	 * 証明書 API クライアントクラスインスタンスを生成します。
	 *
	 * @param context 接続設定（エンドポイント、プロキシサーバ）を取得するためのContext。
	 * @return 本処理により生成された証明書 API クライアントクラスインスタンス。
	 */
	public static final CaCertificateApi createCaCertificateApi(Context context) {
		return createAgentWebApi(context, CaCertificateApi.class);
	}

	/**
	 * ファイル配布Web APIのクライアントクラスインスタンスを生成します。
	 *
	 * @param context 接続設定（エンドポイント、プロキシサーバ）を取得するためのContext。
	 * @return 本処理により生成されたファイル配布Web APIのクライアントクラスインスタンス。
	 */
	public static final FileDistributionApi createFileDistributionApi(Context context) {
		return createAgentWebApi(context, FileDistributionApi.class);
	}

	/**
	 * クライアント証明書 API クライアントクラスインスタンスを生成します。
	 *
	 * @param context 接続設定（エンドポイント、プロキシサーバ）を取得するためのContext。
	 * @return 本処理により生成されたクライアント証明書 API クライアントクラスインスタンス。
	 */
	public static final ClientCertificateApi createClientCertificateApi(Context context) {
		return createAgentWebApi(context, ClientCertificateApi.class);
	}

	/**
	 * 指定したクラスでエージェントWeb API生成するための実装メソッド。
	 *
	 * @param context 接続設定（エンドポイント、プロキシサーバ）を取得するためのContext。
	 * @param clazz 生成したいクライアントクラス。
	 * @return 本処理により生成されたエージェントWeb APIクライアント（のサブクラス）インスタンス。
	 */
	private static final <T extends AgentWebApi> T createAgentWebApi(Context context, Class<T> clazz) {

		// Unlike the other Context factories, the base URL is used as-is, with no AgentSetting
		// conversion.
		String baseUrl = WebApiUtils.getUrl(context);
		AgentWebApi webApi = null;
		if (TextUtils.isEmpty(baseUrl) != true) {
			final String url = baseUrl;
			final WifiProxy proxy = WebApiUtils.getWifiProxy(context);
			// The class token is compared with equals against each supported wrapper in turn, so a
			// subclass or any other AgentWebApi type matches no branch. For example,
			// createCaCertificateApi passes CaCertificateApi.class, which reaches the second
			// branch.
			if (AppManagerApi.class.equals(clazz)) {
				if (proxy == null) {
					webApi = new AppManagerApi(url);
				} else {
					webApi = new AppManagerApi(url, proxy);
				}
			} else if (CaCertificateApi.class.equals(clazz)) {
				if (proxy == null) {
					webApi = new CaCertificateApi(url);
				} else {
					webApi = new CaCertificateApi(url, proxy);
				}
			} else if (FileDistributionApi.class.equals(clazz)) {
				if (proxy == null) {
					webApi = new FileDistributionApi(url);
				} else {
					webApi = new FileDistributionApi(url, proxy);
				}
			} else if (ClientCertificateApi.class.equals(clazz)) {
				if (proxy == null) {
					webApi = new ClientCertificateApi(url);
				} else {
					webApi = new ClientCertificateApi(url, proxy);
				}
			} else {
				// An unsupported class is rejected only when a base URL is present; with an empty
				// URL the method returns null before this check is reached.
				throw new IllegalArgumentException();
			}
		}
		// For the four public callers the cast matches, because each branch builds exactly the
		// class whose token was passed; a null webApi casts to null.
		@SuppressWarnings("unchecked")
		T api = (T)webApi;
		return api;
	}

	/**
	 * Wrapperクラス。
	 */
	public static class AttachedPropertyApi extends jp.co.telvezo.bizagent.webapi.AttachedPropertyApi {

		// コンストラクタ
		public AttachedPropertyApi(String baseUrl) {
			// Each wrapper constructor forwards its arguments unchanged to the superclass; the
			// factories use the two-argument form when a proxy was found.
			super(baseUrl);
		}

		// コンストラクタ
		public AttachedPropertyApi(String baseUrl, WifiProxy proxySetting) {
			super(baseUrl, proxySetting);
		}
	}

	/**
	 * Wrapperクラス。
	 */
	public static class AttachedPropertyPushApi extends jp.co.telvezo.bizagent.webapi.propertyapi.AttachedPropertyPushApi {

		// コンストラクタ
		public AttachedPropertyPushApi(HookChannelSetting hookChannelSetting, final PushApiListener listener) {
			super(hookChannelSetting, listener);
		}
	}

	/**
	 * Wrapperクラス。
	 */
	public static class AgentApi extends jp.co.telvezo.bizagent.webapi.AgentApi {

		// コンストラクタ
		public AgentApi(String baseUrl) {
			super(baseUrl);
		}

		// コンストラクタ
		public AgentApi(String baseUrl, WifiProxy proxySetting) {
			super(baseUrl, proxySetting);
		}
	}

	/**
	 * Wrapperクラス。
	 */
	public static class SmartBackupApi extends jp.co.telvezo.bizagent.webapi.smartbackup.SmartBackupApi {

		// コンストラクタ
		public SmartBackupApi(String baseUrl) {
			super(baseUrl);
		}

		// コンストラクタ
		public SmartBackupApi(String baseUrl, WifiProxy proxySetting) {
			super(baseUrl, proxySetting);
		}
	}

	/**
	 * Wrapperクラス。
	 */
	public static class AppManagerApi extends jp.co.telvezo.bizagent.webapi.appmanager.AppManagerApi {

		// コンストラクタ
		public AppManagerApi(String baseUrl) {
			super(baseUrl);
		}

		// コンストラクタ
		public AppManagerApi(String baseUrl, WifiProxy proxySetting) {
			super(baseUrl, proxySetting);
		}
	}

	/**
	 * Wrapperクラス。
	 */
	public static class FileDistributionApi extends jp.co.telvezo.bizagent.webapi.filedist.FileDistributionApi {

		// コンストラクタ
		public FileDistributionApi(String baseUrl) {
			super(baseUrl);
		}

		// コンストラクタ
		public FileDistributionApi(String baseUrl, WifiProxy proxySetting) {
			super(baseUrl, proxySetting);
		}
	}

	/**
	 * Wrapperクラス。
	 */
	public static class ClientCertificateApi extends jp.co.telvezo.bizagent.webapi.cert.ClientCertificateApi {

		// コンストラクタ
		public ClientCertificateApi(String baseUrl) {
			super(baseUrl);
		}

		// コンストラクタ
		public ClientCertificateApi(String baseUrl, WifiProxy proxySetting) {
			super(baseUrl, proxySetting);
		}
	}

	/**
	 * Wrapperクラス。
	 */
	public static class CaCertificateApi extends jp.co.telvezo.bizagent.webapi.cert.CaCertificateApi {

		// コンストラクタ
		public CaCertificateApi(String baseUrl) {
			super(baseUrl);
		}

		// コンストラクタ
		public CaCertificateApi(String baseUrl, WifiProxy proxySetting) {
			super(baseUrl, proxySetting);
		}
	}
}
