/*
 * Writes or clears the Wi-Fi static IP configuration kept in the Settings.System table, using a
 * ContentResolver given at construction. write turns each of the five addresses of a
 * StaticIpAddrInfo into text and passes them, with the enable flag set, to one shared private
 * routine. clear passes the flag unset and empty strings for every address. That routine writes
 * the flag first, then the IP address, gateway, netmask and the two DNS entries in that order. At
 * the first put that returns false it logs and throws OperationException, and settings written
 * before that point stay written.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * システムの固定IPアドレス情報に書き込みを行うクラス
 * 
 */
public class SystemStaticIpAddrInfoWriter {
	private final static String TAG = SystemStaticIpAddrInfoWriter.class.getName();
	/**
	 * Resolver used for every settings write; the constructor rejects null, so later calls never
	 * receive a null resolver.
	 */
	private ContentResolver mResolver;
	
	public SystemStaticIpAddrInfoWriter(ContentResolver resolver) {
		if (resolver == null) {
			throw new IllegalArgumentException("ContentResolver is null");
		}
		this.mResolver = resolver;
	}

	/**
	 * 固定IP設定情報の書き込みを行う
	 * 
	 * @param staticIpInfo
	 *            StaticIpAddrInfo 固定IP設定情報
	 */
	public void write(StaticIpAddrInfo staticIpInfo) {
		SdkLog.i(TAG, "ENTER write");
		if (staticIpInfo == null) {
			throw new IllegalArgumentException("StaticIpAddrInfo is null");
		}
		// Only the info object itself is checked here; setStaticIpInfo then calls getHostAddress
		// on each of its five addresses.
		setStaticIpInfo(staticIpInfo);
	}
	
	/**
	 * 固定IP設定情報の削除を行う
	 */
	public void clear() {
		SdkLog.i(TAG, "ENTER clear");
		// Clearing sets the use-static-IP flag to 0 and overwrites all five address settings with
		// empty strings instead of deleting them.
		unsetStaticIpInfo(mResolver);
	}

	/*
	 * 設定
	 */

	private void setStaticIpInfo(StaticIpAddrInfo staticIpInfo) {
		setStaticIpSetting(mResolver, true,
				staticIpInfo.getIpAddress().getHostAddress(),
				staticIpInfo.getDefaultGateway().getHostAddress(),
				staticIpInfo.getNetMask().getHostAddress(),
				staticIpInfo.getPrimaryDns().getHostAddress(),
				staticIpInfo.getSecondaryDns().getHostAddress());
	}

	/*
	 * 削除
	 */

	private void unsetStaticIpInfo(ContentResolver cr) {
		setStaticIpSetting(cr, false, "", "", "", "", "");
	}

	/*
	 * 固定IP設定情報を設定する
	 * 
	 * @param cr ContentResolver コンテントプロバイダ
	 * 
	 * @param isEnabled boolean 設定をonにするかどうか
	 * 
	 * @param ipAddress String IPアドレス
	 * 
	 * @param gateway String ゲートウェイアドレス
	 * 
	 * @param subnetMask String サブネットマスク
	 * 
	 * @param dns1 String DNSアドレス(primary)
	 * 
	 * @param dns2 String DNSアドレス(secondary)
	 */

	private void setStaticIpSetting(ContentResolver cr, boolean isEnabled,
			String ipAddress, String gateway, String subnetMask, String dns1,
			String dns2) throws OperationException {

		// 値を反映させる
		if (!Settings.System.putInt(cr, Settings.System.WIFI_USE_STATIC_IP,
				isEnabled ? 1 : 0)) {
			// The flag is stored as the integer 1 or 0; when putInt returns false, the message
			// records the attempted value and none of the address settings are written.
			String scriptName = "!Settings.System.putInt(mResolver, Settings.System.WIFI_USE_STATIC_IP,"
					+ (isEnabled ? "1" : "0") + ") returned false";
			SdkLog.e(TAG, scriptName);
			throw new OperationException(scriptName);
		}
		if (!Settings.System.putString(cr, Settings.System.WIFI_STATIC_IP, ipAddress)) {
			String scriptName = "Settings.System.putString(mResolver, Settings.System.WIFI_STATIC_IP, "
					+ ipAddress + ") returned false";
			SdkLog.e(TAG, scriptName);
			throw new OperationException(scriptName);
		}
		if (!Settings.System.putString(cr, Settings.System.WIFI_STATIC_GATEWAY, gateway)) {
			String scriptName = "Settings.System.putString(mResolver, Settings.System.WIFI_STATIC_GATEWAY, "
					+ gateway + ") returned false";
			SdkLog.e(TAG, scriptName);
			throw new OperationException(scriptName);
		}
		if (!Settings.System.putString(cr, Settings.System.WIFI_STATIC_NETMASK, subnetMask)) {
			String scriptName = "Settings.System.putString(mResolver, Settings.System.WIFI_STATIC_NETMASK , "
					+ subnetMask + ") returned false";
			SdkLog.e(TAG, scriptName);
			throw new OperationException(scriptName);
		}
		if (!Settings.System.putString(cr, Settings.System.WIFI_STATIC_DNS1, dns1)) {
			String scriptName = "Settings.System.putString(mResolver, Settings.System.WIFI_STATIC_DNS1 , "
					+ dns1 + ") returned false";
			SdkLog.e(TAG, scriptName);
			throw new OperationException(scriptName);
		}
		if (!Settings.System.putString(cr, Settings.System.WIFI_STATIC_DNS2, dns2)) {
			String scriptName = "Settings.System.putString(mResolver, Settings.System.WIFI_STATIC_DNS2 , "
					+ dns2 + ") returned false";
			SdkLog.e(TAG, scriptName);
			throw new OperationException(scriptName);
		}
	}
}
