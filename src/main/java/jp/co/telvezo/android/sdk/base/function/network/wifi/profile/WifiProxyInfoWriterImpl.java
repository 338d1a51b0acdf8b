/*
 * Writes a proxy setting in place into a WifiConfiguration before Lollipop by editing hidden
 * fields with Reflector. write() joins the exclusion list into one comma-separated string. The
 * nested writer then sets proxySettings to its STATIC value, builds a fresh
 * android.net.ProxyProperties, attaches it as linkProperties.mHttpProxy and fills in host, port
 * and exclusion list. clear() sets proxySettings to NONE and sets mHttpProxy to null. After either
 * call, on one particular device model, password keys stored as a quoted asterisk are rewritten to
 * a bare asterisk.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * WifiProxyInfoWriterの実装クラス。
 * 
 */
class WifiProxyInfoWriterImpl implements WifiProxyInfoWriter {

	/** 定数 */
	private static final String TAG = WifiProxyInfoWriterImpl.class.getName();

	/** WifiConfiguration （内部フィールド） */
	private WifiConfiguration mWifiConfiguration;

	/**
	 * WifiProxyInfoWriterの実装クラス。
	 * 
	 * @param wifiConfiguration
	 *            WifiConfiguration
	 * @throws IllegalArgumentException
	 */
	public WifiProxyInfoWriterImpl(final WifiConfiguration wifiConfiguration) {
		if (wifiConfiguration == null) {
			throw new IllegalArgumentException("WifiConfiguration is null");
		}
		mWifiConfiguration = wifiConfiguration;
	}

	/**
	 * ProxyInfoの設定を行う。
	 * 
	 * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.
	 *      WifiProxyInfoWriter#write(ProxyInfo)
	 */
	@Override
	public void write(final ProxyInfo proxyInfo) {

		SdkLog.i(TAG, "ENTER write");

		// The check comes before any reflection, so a null argument leaves the configuration
		// untouched.
		if (proxyInfo == null) {
			throw new IllegalArgumentException("ProxyInfo is null");
		}

		// The proxy is always switched on here; only clear() switches it off.
		ReflectionProxyWriter.write(mWifiConfiguration,
						proxyInfo.getHostName(), proxyInfo.getPort(),
						makeExclusionListString(proxyInfo.getExclusionList()));

		// 特定端末であれば、パスワードキーをフィルタする。
		filterAllPasswordKeys(mWifiConfiguration);
	}

	/**
	 * ProxyInfoの解除を行う。
	 * 
	 * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.
	 *      WifiProxyInfoWriter#clear()
	 */
	@Override
	public void clear() {

		SdkLog.i(TAG, "ENTER clear");

		// proxySettings is set to NONE first; if linkProperties is then null, OperationException
		// is thrown with the setting already NONE.
		ReflectionProxyWriter.clear(mWifiConfiguration);

		// 特定端末であれば、パスワードキーをフィルタする。
		filterAllPasswordKeys(mWifiConfiguration);
	}

	/**
	 * ExclsionListの変換を行う。
	 * 
	 * @param exclusionList
	 *            ExclusionList
	 * @return String エクスクルージョンリスト
	 */
	private String makeExclusionListString(List<String> exclusionList) {

		// Example: [a, b, c] gives "a,b,c"; a null or empty list gives an empty string, and a null
		// element is appended as the text null.
		StringBuilder sb = new StringBuilder();
		if (exclusionList != null) {
			String[] exclusionListStrings = new String[exclusionList.size()];
			exclusionListStrings = exclusionList.toArray(exclusionListStrings);

			boolean first = true;
			for (String host : exclusionListStrings) {
				if (first == true) {
					sb.append(host);
					first = false;
				} else {
					sb.append(",").append(host);
				}
			}
		}

		return sb.toString();

	}

	/**
	 * 特定の機器に対する設定ファイルのフィルタ実行。
	 * 
	 * @param wifiConfig
	 *            WifiConfiguration
	 */
	private void filterAllPasswordKeys(WifiConfiguration wifiConfig) {
		// The filter runs only when Build.MODEL equals this one model name; on every other device
		// the keys are left as they are.
		if (Build.MODEL.equals("FZ-A1B")) {
			WifiProfileUtils.filterAllPasswordKeys(mWifiConfiguration);
		}
	}

	/**
	 * リフレクションにより WifiConfigurationの各フィールドにProxyInfoを設定するクラス。
	 * 
	 */
	private static class ReflectionProxyWriter extends Reflector {

		/**
		 * クラス名
		 */
		private static final String CLASS_PROXYSETTINGS = "android.net.ProxyProperties";

		/*
		 * フィールド名
		 */
		private static final String FIELD_PROXYSETTINGS = "proxySettings";

		private static final String FIELD_LINKPROPERTIES = "linkProperties";

		private static final String FIELD_LINKPROPERTIES_MHTTPPROXY = "mHttpProxy";

		private static final String FIELD_LINKPROPERTIES_MHTTPPROXY_MHOST = "mHost";

		private static final String FIELD_LINKPROPERTIES_MHTTPPROXY_MPORT = "mPort";

		/**
		 * メソッド名
		 */

		private static final String METHOD_PROXYPROPERTIES_SETEXCLUSIONLIST = "setExclusionList";

		/**
		 * 有効状態の設定を行う。
		 * 
		 * @param wifiCfg
		 *            WifiConfiguration
		 * @param enabling
		 *            有効にするかどうかのflag
		 * @throws OperationException
		 */
		static void setEnabled(WifiConfiguration wifiCfg, boolean enabling) {

			// The value to store is found by scanning every field declared by the class of the
			// current proxySettings value and taking the first whose string form matches; for an
			// enum type the constants are such fields, and field.get ignores the instance when a
			// field is static.
			try {
				// 未取得のオブジェクトのフィールドを取得
				Object proxySettingObj = Reflector.getObjectWithCheckNull(
								wifiCfg, FIELD_PROXYSETTINGS);

				// String compare対象値（STATICとNONE）の作成
				String compareStr;
				if (enabling) {
					compareStr = "STATIC";
				} else {
					compareStr = "NONE";
				}

				// NONEかSTATICを持つオブジェクトProxySettingObjを取得
				Field[] fieldArray =
								proxySettingObj.getClass().getDeclaredFields();
				boolean isFinded = false;
				// Because of the break, settingValueObj still holds the matching value after the
				// loop, and that value is written back.
				Object settingValueObj = null;
				for (Field field : fieldArray) {
					field.setAccessible(true);
					settingValueObj = field.get(proxySettingObj);

					// Example: with enabling false, compareStr is NONE, so the loop stops at the
					// field whose value prints as NONE.
					if (settingValueObj.toString().equals(compareStr)) {
						isFinded = true;
						break;
					}
				}

				// 取得できなければエラー
				if (!isFinded) {
					// 期待結果を満たさなかった
					SdkLog.e(TAG, "unget target settingValueObj");
					// When no field matches, proxySettings is left unchanged.
					throw new OperationException();
				}

				Reflector.setObject(wifiCfg,
						FIELD_PROXYSETTINGS, settingValueObj);
			} catch (SecurityException e) {
				SdkLog.e(TAG, e.getMessage());
				throw new OperationException(e);
			} catch (IllegalArgumentException e) {
				SdkLog.e(TAG, e.getMessage());
				throw new OperationException(e);
			} catch (IllegalAccessException e) {
				SdkLog.e(TAG, e.getMessage());
				throw new OperationException(e);
			}
		}

		/**
		 * ProxyInfoの解除を行う。
		 * 
		 * @param wifiCfg
		 *            WifiConfiguration
		 * @throws OperationException
		 */
		public static void clear(WifiConfiguration wifiCfg) {
			// 無効にする
			setEnabled(wifiCfg, false);

			// 未取得のオブジェクトのフィールドを取得
			Object field1 = Reflector.getObjectWithCheckNull(wifiCfg,
							FIELD_LINKPROPERTIES);
			// nullを設定してclear
			Reflector.setObject(field1,
							FIELD_LINKPROPERTIES_MHTTPPROXY, null);
		}

		/**
		 * ProxyInfoの設定を行う。
		 * 
		 * @param wifiCfg
		 *            WifiConfiguration
		 * @param host
		 *            ホスト
		 * @param port
		 *            ポート
		 * @param exclusionList
		 *            除外リスト
		 * @throws OperationException
		 */
		public static void write(
						WifiConfiguration wifiCfg,
						String host,
						int port,
						String exclusionList) {

			// Order matters. proxySettings becomes STATIC first, and then a ProxyProperties built
			// with placeholder values ("", 0, "") is attached to mHttpProxy before its fields are
			// filled, so the attached object itself is the one edited. A failure partway leaves
			// STATIC set and the placeholder or partly filled object in place.
			setEnabled(wifiCfg, true);

			// 未取得のオブジェクトのフィールドを取得
			Object field1 = Reflector.getObjectWithCheckNull(wifiCfg,
							FIELD_LINKPROPERTIES);
			// 設定するオブジェクトProxyPropertiesObjectを生成
			Object resultObj = Reflector.createObject(
							CLASS_PROXYSETTINGS,
							new Class[] { String.class, int.class, String.class },
							new Object[] { "", 0, "" });
			// オブジェクトのフィールドを設定
			Reflector.setObject(field1,
							FIELD_LINKPROPERTIES_MHTTPPROXY, resultObj);
			// 生成したオブジェクトのホスト名称、ポート、除外リストを設定
			Reflector.setObject(resultObj,
							FIELD_LINKPROPERTIES_MHTTPPROXY_MHOST, host);
			// The int port is boxed for Field.set and unwrapped again into the field; the
			// exclusion list goes through setExclusionList, which must be declared on the
			// ProxyProperties class itself.
			Reflector.setObject(resultObj,
							FIELD_LINKPROPERTIES_MHTTPPROXY_MPORT, port);
			// exclusionListに対して共通ベースとなるメソッドを実行
			Reflector.invokeMethod(
							resultObj,
							METHOD_PROXYPROPERTIES_SETEXCLUSIONLIST,
							new Class[] { String.class },
							new Object[] { exclusionList });
		}
	}
}
