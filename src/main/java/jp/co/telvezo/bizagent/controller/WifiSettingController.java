/*
 * Backs up and restores the device's Wi-Fi state: the enabled flag, the sleep policy, the
 * static-IP values kept in Settings.System, and the list of saved networks, converting between
 * WifiConfiguration and the web API content objects. applyWifiSetting and restore pass a
 * WifiSettingContent to RestoreHelper. Its constructor filters networks against the permitted-SSID
 * table, and its restore() applies the enabled flag, the sleep policy, the static IP and then the
 * networks, in that order, before summing the outcome into a WifiRestoreResult. For enterprise
 * networks, CA and client certificates are downloaded and checked before the network is added.
 * getWifiSettingLog separately turns apply-log rows from the agent log provider into an event
 * sequence and marks those rows uploaded.
 */
package jp.co.telvezo.bizagent.controller;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.telvezo.bizagent.controller.zone.ZoneManagementController;
import jp.co.telvezo.bizagent.entity.WifiFilteringTable;
import jp.co.telvezo.bizagent.facade.sdk.WifiManagerFacade;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.receiver.ConnectivityActionReceiver;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.CertificateUtils;
import jp.co.telvezo.bizagent.webapi.WebApiUtils;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.AllowedAuthAlgorithms;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.AllowedGroupCiphers;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.AllowedKeyManagement;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.AllowedPairwiseCiphers;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.AllowedProtocols;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.CaCertificate;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.ClientCertificate.Certificate;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.EapMethod;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.Phase2Method;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.Status;
import jp.co.telvezo.bizagent.webapi.WifiConfigurationContent.WepKey;
import jp.co.telvezo.bizagent.webapi.WifiSetting;
import jp.co.telvezo.bizagent.webapi.WifiSettingContent;
import jp.co.telvezo.bizagent.webapi.WifiSettingContent.WifiSleepPolicy;
import jp.co.telvezo.bizagent.webapi.cert.CaCertificateApi;
import jp.co.telvezo.bizagent.webapi.cert.ClientCertificateApi;
import jp.co.telvezo.bizagent.webapi.cert.GetCaCertificateParam;
import jp.co.telvezo.bizagent.webapi.cert.GetCaCertificateResult;
import jp.co.telvezo.bizagent.webapi.cert.GetClientCertificateParam;
import jp.co.telvezo.bizagent.webapi.cert.GetClientCertificateResult;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.WifiEvent;
import jp.co.telvezo.bizagent.webapi.setting.WifiEvent.ApplySetting;
import jp.co.telvezo.bizagent.webapi.setting.WifiEvent.CannotApplySetting;
import jp.co.telvezo.bizagent.webapi.setting.WifiEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.WifiEventSequence;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class WifiSettingController {

	private static final String TAG = "WifiSettingController";

	private WifiManager mWifiManager = null;
	private ContentResolver mContentResolver = null;
	private Context mContext = null;

	/**
	 * The three log URIs are final instance fields that depend on the context, so each must be
	 * assigned here before getWifiSettingLog or the log helpers can run.
	 */
	public WifiSettingController(Context context) {
		this.mContext = context;
		this.mContentResolver = mContext.getContentResolver();
		this.mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

		SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(mContext);
		SETTING_LOG_REASON_URI = AgentLogProvider.SETTING_LOG_REASON_URI(mContext);
		SETTING_LOG_COUNT_URI = AgentLogProvider.SETTING_LOG_COUNT_URI(mContext);
	}

	/**
	 * Wifi設定を適用する
	 *
	 * @param wifiSetting
	 * @return
	 */
	public WifiApplyResult applyWifiSetting(WifiSetting wifiSetting) {
		// A null setting gives a false result with zero counts. A setting without content counts
		// as success without touching the device. Otherwise the result takes its flag and counts
		// from restore().
		WifiApplyResult result = null;

		if (wifiSetting != null) {
			WifiSettingContent wifiSettingContent = wifiSetting.getWifiSettingContent();
			if (wifiSettingContent != null) {
				WifiRestoreResult restoreResult = restore(wifiSettingContent);
				result = new WifiApplyResult(restoreResult);
			} else {
				result = new WifiApplyResult(true);
			}
		} else {
			result = new WifiApplyResult(false);
		}
		return result;
	}

	/**
	 * 現在のWifi設定をバックアップする
	 *
	 * @return
	 */
	public WifiSettingContent backup() {
		// Reads the current state into a fresh content object; fields whose source cannot be read
		// stay unset rather than failing the backup.
		WifiSettingContent result = new WifiSettingContent();
		result.setWifiEnabled(this.mWifiManager.isWifiEnabled());
		result.setWifiSleepPolicy(this.getWifiSleepPolicy());
		try {
			// The flag is stored inverted: a system value of 0 becomes true and any nonzero value
			// becomes false. restoreWifiStaticIpSetting writes true back as 0 and false as 1, so a
			// backup round-trips. If the setting does not exist the flag stays unset.
			result.setWifiUseStaticIp(!(Settings.System.getInt(mContentResolver, "wifi_use_static_ip") != 0));
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		result.setWifiStaticIp(Settings.System.getString(mContentResolver, "wifi_static_ip"));
		result.setWifiStaticGateway(Settings.System.getString(mContentResolver, "wifi_static_gateway"));
		result.setWifiStaticNetmask(Settings.System.getString(mContentResolver, "wifi_static_netmask"));
		result.setWifiStaticDns1(Settings.System.getString(mContentResolver, "wifi_static_dns1"));
		result.setWifiStaticDns2(Settings.System.getString(mContentResolver, "wifi_static_dns2"));

		// The raw list goes through ZoneManagementController.excludeWifiSyncConfig before use, and
		// the null check below covers a null coming from either call.
		List<WifiConfiguration> configuretions = this.mWifiManager.getConfiguredNetworks();
		configuretions = new ZoneManagementController(mContext).excludeWifiSyncConfig(configuretions);

		if (configuretions != null) {
			for (WifiConfiguration configuration : configuretions) {
				WifiConfigurationContent config = new WifiConfigurationContent();
				config.setBssid(configuration.BSSID);
				config.setSsid(this.trimDoubleQuote(configuration.SSID));
				config.setAllowedKeyManagement(this.getAllowedKeyManagement(configuration));
				config.setHiddenSsid(configuration.hiddenSSID);

				// For WPA-EAP or 802.1X profiles only BSSID, SSID, key management and the hidden
				// flag are captured. Ciphers, keys and status are skipped, and no enterprise
				// fields (identity, certificates, EAP method) are read here at all.
				if (!(this.getAllowedKeyManagement(configuration).isWpaEap() || this.getAllowedKeyManagement(configuration).isIeee8021x())) {
					config.setAllowedAuthAlgorithms(this.getAllowedAuthAlgorithms(configuration));
					config.setAllowedGroupCiphers(this.getAllowedGroupCiphers(configuration));
					config.setAllowedPairwiseCiphers(this.getAllowedPairwiseCiphers(configuration));
					config.setAllowedProtocols(this.getAllowedProtocols(configuration));
					// A key reported as the single character "*" is not copied, so preSharedKey
					// stays unset in the backup; other keys are stored without surrounding quotes.
					if ((configuration.preSharedKey != null) && (configuration.preSharedKey.equals("*") == false)) {
						config.setPreSharedKey(this.trimDoubleQuote(configuration.preSharedKey));
					}
					config.setStatus(this.getStatus(configuration));
					config.setWepKeys(this.getWepKeys(configuration));
					config.setWepTxKeyIndex(configuration.wepTxKeyIndex);
				}
				result.addWifiConfiguration(config);
			}
		}
		return result;
	}

	/**
	 * バックアップした設定を復元する
	 *
	 * @param wifiSettingContent
	 * @return
	 */
	public WifiRestoreResult restore(WifiSettingContent wifiSettingContent) {
		// In airplane mode nothing is changed. The result has isResult false, zero counts and
		// airPlane true. RestoreHelper repeats the same check in its constructor.
		WifiRestoreResult result = null;
		if (isAirPlaneMode()) {
			result = new WifiRestoreResult();
			result.setAirPlane(true);
		} else {
			// リストア対象Wifiのフィルタリング
			RestoreHelper helper = new RestoreHelper(wifiSettingContent);

			// Wifi設定値適用開始
			result = helper.restore();
		}
		return result;
	}

	/**
	 * 復元結果を表すクラス
	 */
	public class WifiRestoreResult {
		/**
		 * Plain holder filled by RestoreHelper.createResult. successCount is the number of
		 * restore-list entries minus failures, and prohibitedCount covers both SSID-filtered and
		 * de-duplicated entries.
		 */
		private boolean result = false;
		private int successCount = 0;
		private int failureCount = 0;
		private int prohibitedCount = 0;
		private boolean isWifiEnabled = false;
		private boolean isAirPlane = false;

		public boolean isResult() {
			return result;
		}
		public void setResult(boolean result) {
			this.result = result;
		}
		public int getSuccessCount() {
			return successCount;
		}
		public void setSuccessCount(int successCount) {
			this.successCount = successCount;
		}
		public int getFailureCount() {
			return failureCount;
		}
		public void setFailureCount(int failureCount) {
			this.failureCount = failureCount;
		}
		public int getProhibitedCount() {
			return prohibitedCount;
		}
		public void setProhibitedCount(int prohibitedCount) {
			this.prohibitedCount = prohibitedCount;
		}
		public boolean isWifiEnabled() {
			return isWifiEnabled;
		}
		public void setWifiEnabled(boolean isWifiEnabled) {
			this.isWifiEnabled = isWifiEnabled;
		}
		public boolean isAirPlane() {
			return isAirPlane;
		}
		public void setAirPlane(boolean isAirPlane) {
			this.isAirPlane = isAirPlane;
		}
	}

	/**
	 * Wifi設定値適用結果を表すクラス
	 */
	public class WifiApplyResult {
		/**
		 * Wraps an optional WifiRestoreResult. When it is built from a bare boolean, every count
		 * getter returns 0 and every flag getter returns false.
		 */
		private boolean applyResult = false;

		private WifiRestoreResult restoreResult = null;

		private WifiApplyResult(boolean result) {
			this.applyResult = result;
		}

		/**
		 * Takes its flag from the restore result. restore() always returns a non-null result, so
		 * the dereference holds for calls from applyWifiSetting.
		 */
		private WifiApplyResult(WifiRestoreResult wifiRestoreResult) {
			this.restoreResult = wifiRestoreResult;
			this.applyResult = wifiRestoreResult.isResult();
		}

		public boolean isResult() {
			return applyResult;
		}

		public int getSuccessCount() {
			if (restoreResult == null)
				return 0;
			else
				return restoreResult.getSuccessCount();
		}
		public int getFailureCount() {
			if (restoreResult == null)
				return 0;
			else
				return restoreResult.getFailureCount();
		}
		public int getProhibitedCount() {
			if (restoreResult == null)
				return 0;
			else
				return restoreResult.getProhibitedCount();
		}
		public boolean isWifiEnabled() {
			if (restoreResult == null)
				return false;
			else
				return restoreResult.isWifiEnabled();
		}
		public boolean isAirPlane() {
			if (restoreResult == null)
				return false;
			else
				return restoreResult.isAirPlane();
		}
	}

	/**
	 * Carries the state of one restore run. The constructor fills restoreList and prohibitedCount,
	 * deduplication adds to excludeCount and reorders the list, and each restore step sets its own
	 * success flag, all of which createResult combines at the end.
	 */
	public class RestoreHelper {
		private WifiSettingContent content = null;
		private List<WifiConfigurationContent> restoreList = new ArrayList<>();
		private int prohibitedCount = 0;
		private int excludeCount = 0;
		private int failureCount = 0;
		private boolean setWifiEnabledResult = false;
		private boolean setWifiSleepPolicyResult = false;
		private boolean setStaticIpResult = false;
		private boolean isWifiEnabled = false;
		private boolean isAirPlaneMode = false;

		/**
		 * Airplane mode returns early with an empty list and the flag set, so restore() reports
		 * only the airplane state.
		 */
		private RestoreHelper(WifiSettingContent content) {
			if (isAirPlaneMode()) {
				isAirPlaneMode = true;
				return;
			}

			// With null content, or no network list, the helper keeps content or the list empty.
			// restore() then stops at its content check, or restores only the device-wide
			// settings.
			if (content == null) {
				return;
			} else {
				this.content = content;
			}

			List<WifiConfigurationContent> wifiConfigurations = content.getWifiConfigurations();
			if (wifiConfigurations == null || wifiConfigurations.isEmpty()) {
				return;
			}

			// The filter table is loaded from storage once per helper and used only in this
			// constructor.
			WifiFilteringTable filter = WifiFilteringTable.getAllWifiFilters(mContext);

			// If the table has no permitted SSIDs at all, every incoming entry counts as
			// prohibited and nothing is queued. Example: 4 entries and an empty permit list give
			// prohibitedCount 4 and an empty restoreList.
			if (filter.isExistPermittedSsid()) {
				for (WifiConfigurationContent wifiConfigurationContent : wifiConfigurations) {
					boolean result = false;
					// Null entries and entries with an empty SSID are neither queued nor counted.
					// Example: entries A (permitted), B (not permitted) and one with an empty SSID
					// give restoreList [A] and prohibitedCount 1.
					if (wifiConfigurationContent != null) {
						String ssid = wifiConfigurationContent.getSsid();
						if (!TextUtils.isEmpty(ssid)) {
							result = filter.isPermittedSsid(ssid);
							if (result) {
								// 設定保存対象のリストに格納
								restoreList.add(wifiConfigurationContent);
								continue;
							}
							prohibitedCount++;
						}
					}
				}
			} else {
				prohibitedCount = wifiConfigurations.size();
			}
		}

		/**
		 * 重複抑制
		 */
		private void deduplication() {
			// Runs against the networks already saved on the device, so it must come after Wi-Fi
			// is enabled. restoreConfigurations calls it only in that case.
			List<WifiConfiguration> configuredWifis = WifiSettingController.this.mWifiManager.getConfiguredNetworks();
			// On Android 13 and later an empty result falls back to getCallerConfiguredNetworks.
			// If that throws SecurityException, the original list is kept and only logged.
			if (BuildInfomation.isSupportedTiramisuApi()) {
				// for Android 13
				if (configuredWifis == null || configuredWifis.size() <= 0) {
					try {
						configuredWifis = WifiSettingController.this.mWifiManager.getCallerConfiguredNetworks();
					} catch (SecurityException e) {
						Log.e(TAG, "got SecurityException", e);
					}
				}
			}
			// Checked after the fetch, so the network query above runs even when there is nothing
			// to compare against.
			if (restoreList == null || restoreList.isEmpty()) {
				return;
			}

			List<WifiConfigurationContent> overwriting = new ArrayList<>();
			// If no saved list could be obtained, no entry is excluded or moved and the whole list
			// is added later.
			if (configuredWifis != null) {
				Iterator<WifiConfigurationContent> it = restoreList.iterator();
				while (it.hasNext()) {
					WifiConfigurationContent wifi = it.next();
					int status = getProfileEntryStatus(configuredWifis, wifi);
					// UNAVAILABLE and REGISTERED entries are dropped and counted in excludeCount.
					// UNREGISTERED entries stay where they are, and BROADCAST entries are pulled
					// out to be re-inserted ahead of the rest.
					switch (status) {
					case ProfileStatus.UNAVAILABLE:
						excludeCount++;
						it.remove();
						break;
					case ProfileStatus.REGISTERED:
						excludeCount++;
						it.remove();
						break;
					case ProfileStatus.BROADCAST:
						// 上書き対象はリストの先頭に移動する
						overwriting.add(wifi);
						it.remove();
						break;
					case ProfileStatus.UNREGISTERED:
					default:
					}
				}
			}

			if (!overwriting.isEmpty()) {
				// Re-inserting at index 0 keeps the overwrite entries in their original relative
				// order. Example: [A, B, C] with B and C as BROADCAST becomes [B, C, A].
				restoreList.addAll(0, overwriting);
			}
		}

		public WifiRestoreResult restore() {
			// Each early return goes through createResult with the step flags still false. Except
			// in the airplane case that makes isResult false, with zero counts and whatever
			// prohibitedCount the constructor set.
			if (isAirPlaneMode) {
				return createResult();
			}

			if (content == null) {
				return createResult();
			}

			if (mWifiManager == null) {
				return createResult();
			}

			if (mContentResolver == null) {
				return createResult();
			}

			// Wifiの有効無効設定
			restoreWifiEnabledSetting();

			// Wifiのスリープ状態設定
			restoreWifiSleepPolicy();

			// Wifi静的IPアドレス設定
			restoreWifiStaticIpSetting();

			// Configurationの復元
			restoreConfigurations();

			return createResult();
		}

		private void restoreWifiEnabledSetting() {
			// An unset flag means "leave as is" and counts as success. When the device already
			// matches, setWifiEnabled is not called.
			Boolean isWifiEnabled = content.getWifiEnabled();
			if (isWifiEnabled != null) {
				if (mWifiManager.isWifiEnabled() == isWifiEnabled) {
					setWifiEnabledResult = true;
				} else {
					boolean result = mWifiManager.setWifiEnabled(isWifiEnabled);
					if (result) {
						setWifiEnabledResult = true;
					}
				}
			} else {
				setWifiEnabledResult = true;
			}
		}

		private void restoreWifiSleepPolicy() {
			// On Jelly Bean MR1 and later the policy is not written at all and the step is
			// reported as successful.
			if (AndroidApiVersions.isSupportedJellyBeanMR1Api()) {
				setWifiSleepPolicyResult = true;
				return;
			}

			// An unset policy counts as success without writing anything.
			WifiSleepPolicy policy = content.getWifiSleepPolicy();
			if (policy != null) {
				boolean isSuccess = true;
				if (policy.getDefault() != null) {
					// The values mirror the mapping read in getWifiSleepPolicy. A policy with none
					// of the three set leaves isSuccess true.
					isSuccess = Settings.System.putInt(mContentResolver, "wifi_sleep_policy", Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
				} else if (policy.getNever() != null) {
					isSuccess = Settings.System.putInt(mContentResolver, "wifi_sleep_policy", Settings.System.WIFI_SLEEP_POLICY_NEVER);
				} else if (policy.getNeverWhilePlugged() != null) {
					isSuccess = Settings.System.putInt(mContentResolver, "wifi_sleep_policy", Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED);
				}
				if (isSuccess) {
					setWifiSleepPolicyResult = true;
				}
			} else {
				setWifiSleepPolicyResult = true;
			}
		}

		private void restoreWifiStaticIpSetting() {
			// Each put result is combined with &=, so a single failed write leaves
			// setStaticIpResult false even though the later writes still run.
			boolean isSuccess = true;

			Boolean isWifiUseStaticIp = content.getWifiUseStaticIp();
			if (isWifiUseStaticIp != null) {
				// Writes the inverse of the backed-up flag (true→0, false→1), matching the
				// inversion done in backup().
				isSuccess = Settings.System.putInt(mContentResolver, "wifi_use_static_ip", !isWifiUseStaticIp ? 1 : 0);
			}

			// From Marshmallow on, a field is written only when it has a value. Below Marshmallow
			// all five strings are written even when null.
			if (content.getWifiStaticIp() != null || !BuildInfomation.isSupportedMarshmallowApi()) {
				isSuccess &= Settings.System.putString(mContentResolver, "wifi_static_ip", content.getWifiStaticIp());
			}
			if (content.getWifiStaticGateway() != null || !BuildInfomation.isSupportedMarshmallowApi()) {
				isSuccess &= Settings.System.putString(mContentResolver, "wifi_static_gateway", content.getWifiStaticGateway());
			}
			if (content.getWifiStaticNetmask() != null || !BuildInfomation.isSupportedMarshmallowApi()) {
				isSuccess &= Settings.System.putString(mContentResolver, "wifi_static_netmask", content.getWifiStaticNetmask());
			}
			if (content.getWifiStaticDns1() != null || !BuildInfomation.isSupportedMarshmallowApi()) {
				isSuccess &= Settings.System.putString(mContentResolver, "wifi_static_dns1", content.getWifiStaticDns1());
			}
			if (content.getWifiStaticDns2() != null || !BuildInfomation.isSupportedMarshmallowApi()) {
				isSuccess &=Settings.System.putString(mContentResolver, "wifi_static_dns2", content.getWifiStaticDns2());
			}

			if (isSuccess) {
				setStaticIpResult = true;
			}
		}

		private void waitWifiState() {
			// Waits only when the content asks for Wi-Fi on. It polls isWifiEnabled once a second,
			// up to RETRY_COUNT (10) times, so it blocks for about 10 seconds at most. An
			// interrupt is printed and the loop goes on.
			Boolean isWifiEnabled = content.getWifiEnabled();

			if (isWifiEnabled != null) {
				if (isWifiEnabled) {
					int retryCount = RETRY_COUNT;
					while (retryCount-- > 0) {
						if (WifiSettingController.this.mWifiManager.isWifiEnabled()) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		private void restoreConfigurations() {

			// The wait gives the enable request from restoreWifiEnabledSetting time to take effect
			// before the state is sampled.
			waitWifiState();
			// Stored in the helper so createResult reports the Wi-Fi state seen at restore time.
			isWifiEnabled = WifiSettingController.this.mWifiManager.isWifiEnabled();
			// When Wi-Fi is still off, deduplication is skipped and every queued entry is counted
			// as a failure in the else branch.
			if (isWifiEnabled) {
				deduplication();
				// Wifiの復元
				for (WifiConfigurationContent config : restoreList) {
					WifiConfiguration configuration = new WifiConfiguration();
					// SSIDs are kept unquoted in the content (backup trims them), so they are
					// quoted again here as WifiConfiguration expects.
					configuration.SSID = doubleQuoteFormat(config.getSsid());
					configuration.BSSID = config.getBssid();
					setAllowedKeyManagement(configuration, config.getAllowedKeyManagement());

					Boolean isHiddenSsid = config.getHiddenSsid();
					if (isHiddenSsid != null) {
						configuration.hiddenSSID = isHiddenSsid;
					}

					// Non-enterprise profiles get ciphers, keys and status copied and are added
					// directly. A rejected add counts one failure.
					if (!(config.getAllowedKeyManagement().isWpaEap() || config.getAllowedKeyManagement().isIeee8021x())) {

						setAllowedAuthAlgorithms(configuration, config.getAllowedAuthAlgorithms());
						setAllowedGroupCiphers(configuration, config.getAllowedGroupCiphers());
						setAllowedPairwiseCiphers(configuration, config.getAllowedPairwiseCiphers());
						setAllowedProtocols(configuration, config.getAllowedProtocols());
						setPreSharedKey(configuration, config.getPreSharedKey());
						setStatus(configuration, config.getStatus());
						setWepKeys(configuration, config.getWepKeys());

						Integer wepTxKeyIndex = config.getWepTxKeyIndex();
						if (wepTxKeyIndex != null) {
							configuration.wepTxKeyIndex = wepTxKeyIndex;
						}

						if (!addNetwork(configuration)) {
							failureCount++;
						}
					} else {
						// Enterprise profiles need Marshmallow and an EAP method. Without either,
						// the entry counts as a failure and is not added.
						if (BuildInfomation.isSupportedMarshmallowApi()) {

							if (config.getEapMethod() != null) {
								boolean isAddNetwork = true;

								// A selectedType above 0 means CA certificates are required. They
								// are downloaded, set, and read back, and the read-back count must
								// equal the requested list size. Example: two requested
								// certificates on a pre-Nougat device fail because
								// setCaCertificate rejects more than one.
								if (config.getCaCertificates() != null && config.getCaCertificates().getSelectedType() > 0) {
									if (config.getCaCertificates().getCertificate() != null) {
										X509Certificate[] certs = CertDownloader.downloadCaCert(mContext, config.getCaCertificates().getCertificate());
										isAddNetwork = (certs != null && WifiSettingController.this.setCaCertificate(configuration, certs));
										if (isAddNetwork) {
											X509Certificate[] result = WifiSettingController.this.getCaCertificate(configuration);
											if (result == null || result.length != config.getCaCertificates().getCertificate().size()) {
												isAddNetwork = false;
											}
										}
									} else {
										isAddNetwork = false;
									}
								}

								// A client certificate is accepted only when exactly one is
								// listed. It must download, parse as PKCS#12 with its password,
								// and read back from the enterprise config; any failure marks the
								// entry as failed.
								if (config.getClientCertificates() != null && config.getClientCertificates().getSelectedType() > 0) {
									boolean noneError = true;

									List<WifiConfigurationContent.ClientCertificate.Certificate> clientCerts = config.getClientCertificates().getCertificate();
									if (clientCerts != null && clientCerts.size() == 1) {
										List<byte[]> certs = CertDownloader.downloadClientCert(mContext, clientCerts);
										if (certs != null) {
											CertificateUtils.PKCS12ParseInfo parseInfo = getParseInfo(certs.get(0), clientCerts.get(0).getPassword());
											if (parseInfo != null) {
												WifiSettingController.this.setClientKeyEntry(configuration, parseInfo.privateKey, parseInfo.certificate);
												X509Certificate[] result = WifiSettingController.this.getClientCertificate(configuration);
												if (result == null) {
													noneError = false;
												}
											} else {
												noneError = false;
											}
										} else {
											noneError = false;
										}
									} else {
										noneError = false;
									}

									isAddNetwork &= noneError;
								}

								// Identity, password, EAP and phase-2 method and domain are set
								// whatever the certificate outcome; only isAddNetwork decides
								// whether the profile is actually added.
								WifiSettingController.this.setIdentity(configuration, config.getIdentity());
								WifiSettingController.this.setAnonymousIdentity(configuration, config.getAnonymousIdentity());
								WifiSettingController.this.setPassword(configuration, config.getPassword());
								WifiSettingController.this.setEapMethod(configuration, config.getEapMethod());
								WifiSettingController.this.setPhase2Method(configuration, config.getPhase2Method());
								WifiSettingController.this.setDomainSuffixMatch(configuration, config.getDomain());

								if (isAddNetwork) {
									if (!addNetwork(configuration)) {
										failureCount++;
									}
								} else {
									failureCount++;
								}
							} else {
								failureCount++;
							}
						} else {
							failureCount++;
						}
					}
				}

				// Saving runs only when at least one entry did not fail. If the save fails, every
				// queued entry becomes a failure. Example: 3 entries with 1 failed are saved, and
				// a failed save raises failureCount to 3.
				if (restoreList.size() > failureCount) {
					boolean isSaved = WifiManagerFacade.saveConfigurationWrapper(WifiSettingController.this.mWifiManager);
					if (!isSaved) {
						failureCount = restoreList.size();
					}

					// リストアにより、用意されたネットワークを適用するように修復
					if (isWifiStateIllegal()) {
						WifiSettingController.this.mWifiManager.setWifiEnabled(false);
						WifiSettingController.this.mWifiManager.setWifiEnabled(true);
						WifiSettingController.this.waitConnectionEstablished();
					}
				}
			} else {
				failureCount = restoreList.size();
			}
		}

		private boolean addNetwork(WifiConfiguration configuration) {
			boolean result = false;

			// addNetwork returns -1 when the platform rejects the profile. Enabling passes false
			// so other networks are not disabled, and the return of enableNetwork does not affect
			// the result.
			int networkId = WifiSettingController.this.mWifiManager.addNetwork(configuration);
			if (networkId != -1) {
				WifiSettingController.this.mWifiManager.enableNetwork(networkId, false);
				result = true;
			}

			return result;
		}

		private WifiRestoreResult createResult() {
			// Reads all counters as they stand, so it is meaningful only after restore() has run
			// its steps or returned early.
			WifiRestoreResult result = new WifiRestoreResult();
			if (isAirPlaneMode) {
				result.setResult(false);
				result.setAirPlane(isAirPlaneMode);
			} else {
				// Overall success needs zero failures and all three device-wide steps to succeed.
				// successCount uses the list after deduplication. Example: 5 permitted, 1 excluded
				// and 1 failed give success 3, failure 1, prohibited = prohibitedCount + 1.
				result.setResult(failureCount == 0 && setWifiEnabledResult && setWifiSleepPolicyResult && setStaticIpResult);
				result.setSuccessCount(restoreList.size() - failureCount);
				result.setFailureCount(failureCount);
				result.setProhibitedCount(prohibitedCount + excludeCount);
				result.setWifiEnabled(isWifiEnabled);
			}

			return result;
		}
	}
	/**
	 * Outcomes returned by getProfileEntryStatus and acted on in deduplication.
	 */
	private class ProfileStatus {
		private static final int UNAVAILABLE = 0;
		private static final int BROADCAST = 1;
		private static final int UNREGISTERED = 2;
		private static final int REGISTERED = 3;
	}


	/**
	 * 復元対象の設定が既に登録されているかの確認
	 * @return ProfileStatusの値
	 */
	private int getProfileEntryStatus(List<WifiConfiguration> configuredWifis, WifiConfigurationContent content) {
		// checkConfigSettings returns true when the content is usable, so the variable name is the
		// inverse of its meaning. Any false result is UNAVAILABLE, which also guarantees a
		// non-null SSID for the loop below.
		boolean unavailable = checkConfigSettings(content);
		if (!unavailable) {
			return ProfileStatus.UNAVAILABLE;
		}

		int result = ProfileStatus.UNREGISTERED;
		String ssid = content.getSsid();
		if (configuredWifis != null) {
			// Compares against saved SSIDs with quotes trimmed. The same cipher means REGISTERED,
			// and so does a differing cipher on another app's profile; both stop the scan. A
			// differing cipher on this app's profile gives BROADCAST but keeps scanning, so a
			// later same-SSID match can still turn it into REGISTERED.
			for (WifiConfiguration configured : configuredWifis) {
				if (ssid.equals(trimDoubleQuote(configured.SSID))) {
					if (isEntrySameCipher(configured, content)) {
						result = ProfileStatus.REGISTERED;
						break;
					} else {
						if (isEntrySameUid(configured)) {
							result = ProfileStatus.BROADCAST;
						} else {
							result = ProfileStatus.REGISTERED;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 暗号化の設定値の存在確認
	 * @return
	 */
	private boolean isEntrySameCipher(WifiConfiguration configured, WifiConfigurationContent contents) {
		// Each key-management family present on either side must be present on both. NONE also
		// needs the saved profile to pass checkWepSetting, and WPA_PSK also needs a saved
		// preSharedKey. Example: saved NONE against new WPA_PSK fails at the first check.
		boolean result = true;

		AllowedKeyManagement oldAllowedKeyManagement = getAllowedKeyManagement(configured);
		AllowedKeyManagement newAllowedKeyManagement = contents.getAllowedKeyManagement();

		if ((oldAllowedKeyManagement.isNone() || newAllowedKeyManagement.isNone()) && !(oldAllowedKeyManagement.isNone() && newAllowedKeyManagement.isNone() && checkWepSetting(configured))) {
			result = false;
		}

		if (oldAllowedKeyManagement.isWpaEap() || newAllowedKeyManagement.isWpaEap()) {
			result &= oldAllowedKeyManagement.isWpaEap() && newAllowedKeyManagement.isWpaEap();
		}

		if (oldAllowedKeyManagement.isWpaPsk() || newAllowedKeyManagement.isWpaPsk()) {
			result &= (oldAllowedKeyManagement.isWpaPsk() && newAllowedKeyManagement.isWpaPsk() && isEntryPreSharedKey(configured));
		}

		if (oldAllowedKeyManagement.isIeee8021x() || newAllowedKeyManagement.isIeee8021x()) {
			result &= oldAllowedKeyManagement.isIeee8021x() && newAllowedKeyManagement.isIeee8021x();
		}

		return result;
	}

	private boolean checkWepSetting(WifiConfiguration configuration) {
		// Only auth algorithms matter here. A profile with OPEN set must hold at least one WEP
		// key, and any other profile passes.
		AllowedAuthAlgorithms auth = this.getAllowedAuthAlgorithms(configuration);
		if (auth.getOpen() != null) {
			if (isEntryWepKey(configuration)) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	private boolean checkConfigSettings(WifiConfigurationContent contents) {
		// Results are OR-ed across the key-management families set in the content, so content with
		// none of the four flags set returns false. Key management must be non-null when the SSID
		// is present.
		boolean result = false;
		String ssid = contents.getSsid();

		if (ssid != null) {
			AllowedKeyManagement newAllowedKeyManagement = contents.getAllowedKeyManagement();
			if (newAllowedKeyManagement.isNone()) {
				result |= this.checkConfigSettingNone(contents);
			}
			if (newAllowedKeyManagement.isWpaEap()) {
				result |= this.checkConfigSettingWpaEap();
			}
			if (newAllowedKeyManagement.isWpaPsk()) {
				result |= this.checkConfigSettingWpaPsk(contents);
			}
			if (newAllowedKeyManagement.isIeee8021x()) {
				result |= this.checkConfigSettingIeee8021x();
			}
		}
		return result;
	}

	private boolean checkConfigSettingNone(WifiConfigurationContent contents) {
		// A NONE entry with OPEN auth and no WEP key is rejected. A NONE entry without auth
		// algorithms, or with another algorithm, is accepted.
		AllowedAuthAlgorithms allowedAuthAlgorithms = contents.getAllowedAuthAlgorithms();
		if (allowedAuthAlgorithms != null) {
			if (allowedAuthAlgorithms.getOpen() != null) {
				if (this.containsWepKeys(contents) == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * WifiのWPA2-PersonalのPreSharedKeyが設定されているかのチェック
	 * @param content
	 * @return true:設定あり、false:PreSharedKeyが未設定
	 */
	private boolean checkConfigSettingWpaPsk(WifiConfigurationContent content) {
		// An empty string is treated the same as a missing key.
		String preSharedKey = content.getPreSharedKey();

		if (preSharedKey != null) {
			if (preSharedKey.length() > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * EAP and 802.1X entries always pass here; their certificates are checked later, in
	 * restoreConfigurations.
	 */
	private boolean checkConfigSettingWpaEap() {
		return true;
	}
	private boolean checkConfigSettingIeee8021x() {
		return true;
	}

	private boolean containsWepKeys(WifiConfigurationContent contents) {
		// True as soon as one entry reports existKey; the list must be non-null.
		List<WepKey> wepKeys = contents.getWepKeys();
		for (WepKey wepKey : wepKeys) {
			if (wepKey.existKey()) {
				return true;
			}
		}
		return false;
	}

	private boolean isEntryWepKey(WifiConfiguration configured) {
		// True when any slot of the saved profile's WEP key array is non-null.
		boolean result = false;
		for (String wepKey : configured.wepKeys) {
			if (wepKey != null) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean isEntryPreSharedKey(WifiConfiguration configurationed) {
		return configurationed.preSharedKey != null;
	}

	private boolean isEntrySameUid(WifiConfiguration configuration) {
		// Below Marshmallow every profile is treated as created by this app. From Marshmallow on,
		// the creator uid from WifiProxySettingController must equal this process's uid.
		if (!BuildInfomation.isSupportedMarshmallowApi()) {
			return true;
		}
		WifiProxySettingController controller = new WifiProxySettingController(mContext);
		int creator_uid = controller.getCreatorUid(configuration);
		return creator_uid == Process.myUid();
	}

	private String trimDoubleQuote(String target) {
		// Strips quotes only when both ends have one. "\"abc\"" gives abc, while "\"abc" and null
		// come back unchanged.
		if (target != null && target.matches("^\".*\"$")) {
			return target.replaceAll("^\"|\"$", "");
		}
		return target;
	}

	private String doubleQuoteFormat(String target) {
		// Wraps the value in double quotes; null stays null instead of becoming a quoted "null".
		String result = null;
		if (target != null) {
			result = String.format("\"%s\"", target);
		}
		return result;
	}

	private WifiSleepPolicy getWifiSleepPolicy() {
		// At most one flag is set. An unknown value or a missing setting gives an empty policy,
		// which restoreWifiSleepPolicy writes as no change.
		WifiSleepPolicy result = new WifiSleepPolicy();
		try {
			int value = Settings.System.getInt(mContentResolver, "wifi_sleep_policy");
			switch (value) {
			case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
				result.setDefault(true);
				break;
			case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
				result.setNeverWhilePlugged(true);
				break;
			case Settings.System.WIFI_SLEEP_POLICY_NEVER:
				result.setNever(true);
				break;
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	private AllowedAuthAlgorithms getAllowedAuthAlgorithms(WifiConfiguration configured) {
		// The first set bit in the order OPEN, SHARED, LEAP wins. The getters for group ciphers,
		// pairwise ciphers and protocols below follow the same rule, so only one bit per set is
		// carried over.
		AllowedAuthAlgorithms result = new AllowedAuthAlgorithms();
		if (configured.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN)) {
			result.setOpen(true);
		} else if (configured.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED)) {
			result.setShared(true);
		} else if (configured.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.LEAP)) {
			result.setLeap(true);
		}
		return result;
	}

	private AllowedGroupCiphers getAllowedGroupCiphers(WifiConfiguration configured) {
		AllowedGroupCiphers result = new AllowedGroupCiphers();
		if (configured.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40)) {
			result.setWep40(true);
		} else if (configured.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104)) {
			result.setWep104(true);
		} else if (configured.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.TKIP)) {
			result.setTkip(true);
		} else if (configured.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP)) {
			result.setCcmp(true);
		}
		return result;
	}

	private AllowedKeyManagement getAllowedKeyManagement(WifiConfiguration configuration) {
		// Unlike the other getters, each of the four key-management bits is recorded
		// independently, so combined modes survive a round trip.
		AllowedKeyManagement result = new AllowedKeyManagement();
		if (configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
			result.setNone(true);
		}
		if (configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
			result.setWpaEap(true);
		}
		if (configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			result.setWpaPsk(true);
		}
		if (configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			result.setIeee8021x(true);
		}
		return result;
	}

	private AllowedPairwiseCiphers getAllowedPairwiseCiphers(WifiConfiguration configured) {
		AllowedPairwiseCiphers result = new AllowedPairwiseCiphers();
		if (configured.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.NONE)) {
			result.setNone(true);
		} else if (configured.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.TKIP)) {
			result.setTkip(true);
		} else if (configured.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.CCMP)) {
			result.setCcmp(true);
		}
		return result;
	}

	private AllowedProtocols getAllowedProtocols(WifiConfiguration configured) {
		AllowedProtocols result = new AllowedProtocols();
		if (configured.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
			result.setWpa(true);
		} else if (configured.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
			result.setRsn(true);
		}
		return result;
	}

	private Status getStatus(WifiConfiguration configured) {
		// Status values other than the three listed leave the object empty.
		Status result = new Status();
		switch(configured.status) {
		case WifiConfiguration.Status.CURRENT:
			result.setCurrent(true);
			break;
		case WifiConfiguration.Status.DISABLED:
			result.setDisabled(true);
			break;
		case WifiConfiguration.Status.ENABLED:
			result.setEnabled(true);
			break;
		}
		return result;
	}

	private List<WepKey> getWepKeys(WifiConfiguration configured) {
		// Produces one WepKey per platform slot, keeping slot positions aligned with
		// wepTxKeyIndex. Null and "*" slots become empty keys, quoted values are stored as ASCII
		// with quotes removed, and others as hex.
		List<WepKey> wepKeys = new ArrayList<>();
		for (String wep : configured.wepKeys) {
			WepKey wepKey = new WepKey();
			if (wep != null && wep.equals("*") == false) {
				if (wep.matches("\".*\"")) {
					wepKey.setAscii(this.trimDoubleQuote(wep));
				} else {
					wepKey.setHex(wep);
				}
			}
			wepKeys.add(wepKey);
		}
		return wepKeys;
	}

	private void setAllowedAuthAlgorithms(WifiConfiguration configuration, AllowedAuthAlgorithms algorithms) {
		// Mirrors the getter: the first non-null getter sets one bit, and null input leaves the
		// bitset untouched. The group, pairwise, protocol and status setters below work the same
		// way.
		if (algorithms != null) {
			if (algorithms.getOpen() != null) {
				configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			} else if (algorithms.getShared() != null) {
				configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			} else if (algorithms.getLeap() != null) {
				configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.LEAP);
			}
		}
	}

	private void setAllowedGroupCiphers(WifiConfiguration configuration, AllowedGroupCiphers ciphers) {
		if (ciphers != null) {
			if (ciphers.getWep40() != null) {
				configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			} else if (ciphers.getWep104() != null) {
				configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			} else if (ciphers.getTkip() != null) {
				configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			} else if (ciphers.getCcmp() != null) {
				configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			}
		}
	}

	private void setAllowedKeyManagement(WifiConfiguration configuration, AllowedKeyManagement keyManagement) {
		// Every flag present is set, which matches getAllowedKeyManagement recording each bit on
		// its own.
		if (keyManagement != null) {
			if (keyManagement.isNone()) {
				configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			if (keyManagement.isWpaPsk()) {
				configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			}
			if (keyManagement.isWpaEap()) {
				configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			}
			if (keyManagement.isIeee8021x()) {
				configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			}
		}
	}

	private void setAllowedPairwiseCiphers(WifiConfiguration configuration, AllowedPairwiseCiphers ciphers) {
		if (ciphers != null) {
			if (ciphers.getNone() != null) {
				configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);
			} else if (ciphers.getTkip() != null) {
				configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			} else if (ciphers.getCcmp() != null) {
				configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			}
		}
	}

	private void setAllowedProtocols(WifiConfiguration configuration, AllowedProtocols protocols) {
		if (protocols != null) {
			if (protocols.getWpa() != null) {
				configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			} else if (protocols.getRsn() != null) {
				configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			}
		}
	}

	private void setStatus(WifiConfiguration configuration, Status status) {
		if (status != null) {
			if (status.getCurrent() != null) {
				configuration.status = WifiConfiguration.Status.CURRENT;
			} else if (status.getDisabled() != null) {
				configuration.status = WifiConfiguration.Status.DISABLED;
			} else if (status.getEnabled() != null) {
				configuration.status = WifiConfiguration.Status.ENABLED;
			}
		}
	}

	private void setPreSharedKey(WifiConfiguration configuration, String preSharedKey) {
		if (preSharedKey != null) {
			// Up to 63 characters the key is quoted as an ASCII passphrase, and longer values are
			// written as is. Example: secret becomes "secret", while a 64-character value stays
			// unquoted. Null clears any key.
			if (preSharedKey.length() <= PRE_SHARED_KEY_ASCII_MAX_LENGTH) {
				configuration.preSharedKey = doubleQuoteFormat(preSharedKey);
			} else {
				configuration.preSharedKey  = preSharedKey;
			}
		} else {
			configuration.preSharedKey = null;
		}
	}

	private void setWepKeys(WifiConfiguration configuration, List<WepKey> wepKeys) {
		if (wepKeys == null) {
			return;
		}
		// Always writes four slots. Missing or null list entries leave a null slot, and ASCII wins
		// over hex when both are present; ASCII values are quoted.
		int maxWepKeys = 4;
		String[] keys = new String[maxWepKeys];
		boolean hasAscii = false;
		String wepKey = null;
		for (int i = 0; i < maxWepKeys; i++) {
			hasAscii = false;
			wepKey = null;
			if (i < wepKeys.size() && wepKeys.get(i) != null) {
				if (wepKeys.get(i).getAscii() != null) {
					hasAscii = true;
					wepKey = wepKeys.get(i).getAscii();
				} else if (wepKeys.get(i).getHex() != null) {
					wepKey = wepKeys.get(i).getHex();
				}
			}
			if (hasAscii) {
				keys[i] = doubleQuoteFormat(wepKey);
			} else {
				keys[i] = wepKey;
			}
		}
		configuration.wepKeys = keys;
	}

	/**
	 * Reads cert[0], so the array must be non-empty. More than one certificate is accepted only on
	 * Nougat and later, and a single one uses the older single-certificate setter.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private boolean setCaCertificate(WifiConfiguration configuration, X509Certificate[] cert) {
		boolean result = false;
		if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
			if (cert[0] != null) {
				if (cert.length > 1) {
					if (BuildInfomation.isSupportedNougatApi()) {
						configuration.enterpriseConfig.setCaCertificates(cert);
					} else {
						return result;
					}
				} else {
					configuration.enterpriseConfig.setCaCertificate(cert[0]);
				}
				result = true;
			}
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private X509Certificate[] getCaCertificate(WifiConfiguration configuration) {
		// From Nougat the full array is returned as the config holds it. Before that the single
		// certificate is wrapped in a one-element array, or null when none is set.
		if (BuildInfomation.isSupportedNougatApi()) {
			return configuration.enterpriseConfig.getCaCertificates();
		} else {
			if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
				X509Certificate caCert = configuration.enterpriseConfig.getCaCertificate();
				if (caCert != null) {
					X509Certificate[] caCerts = {caCert};
					return caCerts;
				}
			}
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setClientKeyEntry(WifiConfiguration configuration, PrivateKey key, X509Certificate cert) {
		if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
			configuration.enterpriseConfig.setClientKeyEntry(key, cert);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private X509Certificate[] getClientCertificate(WifiConfiguration configuration) {
		if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
			X509Certificate caCert = configuration.enterpriseConfig.getClientCertificate();
			if (caCert != null) {
				X509Certificate[] caCerts = {caCert};
				return caCerts;
			}
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setIdentity(WifiConfiguration configuration, String identity) {
		if (AndroidApiVersions.isSupportedJellyBeanMR2Api() && !TextUtils.isEmpty(identity)) {
			configuration.enterpriseConfig.setIdentity(identity);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setAnonymousIdentity(WifiConfiguration configuration, String anonymousIdentity) {
		if (AndroidApiVersions.isSupportedJellyBeanMR2Api() && !TextUtils.isEmpty(anonymousIdentity)) {
			configuration.enterpriseConfig.setAnonymousIdentity(anonymousIdentity);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setPassword(WifiConfiguration configuration, String password) {
		if (AndroidApiVersions.isSupportedJellyBeanMR2Api() && !TextUtils.isEmpty(password)) {
			configuration.enterpriseConfig.setPassword(password);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setEapMethod(WifiConfiguration configuration, EapMethod method) {
		if (AndroidApiVersions.isSupportedJellyBeanMR2Api() && method != null) {
			configuration.enterpriseConfig.setEapMethod(method.getEap());
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setPhase2Method(WifiConfiguration configuration, Phase2Method method) {
		if (AndroidApiVersions.isSupportedJellyBeanMR2Api() && method != null) {
			configuration.enterpriseConfig.setPhase2Method(method.getPhase2());
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void setDomainSuffixMatch(WifiConfiguration configuration, String domain) {
		if (BuildInfomation.isSupportedMarshmallowApi() && !TextUtils.isEmpty(domain)) {
			configuration.enterpriseConfig.setDomainSuffixMatch(domain);
		}
	}

	private boolean isAirPlaneMode() {
		// A missing setting is treated as airplane mode off.
		boolean result = false;
		try {
			int isAirPlaneMode = Settings.System.getInt(mContentResolver, Settings.System.AIRPLANE_MODE_ON);
			if (isAirPlaneMode == 1) {
				result = true;
			}
		} catch (SettingNotFoundException exception) {
			// do nothing
		}
		return result;
	}

	/**
	 * Both download methods are static synchronized, so concurrent downloads serialize on this
	 * class. Each returns null as a whole when any single certificate fails.
	 */
	private static class CertDownloader {
		private static final String CERTIFICATE_TYPE_WIFI = "wifi";

		public static synchronized X509Certificate[] downloadCaCert(Context context, List<CaCertificate.Certificate> cert) {
			// Returns null when there is no network. Each certificate is fetched by its uuid, its
			// MD5 must match the server-supplied value, and it must parse as X.509. It must also
			// be a CA certificate: getBasicConstraints returns -1 otherwise. Results keep the
			// input order.
			int size = cert.size();
			X509Certificate[] result = new X509Certificate[size];
			if (ConnectivityActionReceiver.networkStateCheck(context) == ConnectivityActionReceiver.TYPE_NONE) {
				return null;
			}
			int i = 0;
			for (i = 0; i < size; i++) {
				X509Certificate bufResult = null;
				CaCertificateApi api = new CaCertificateApi(WebApiUtils.getUrl(context));
				GetCaCertificateParam param = new GetCaCertificateParam(cert.get(i).getUuid(), CERTIFICATE_TYPE_WIFI);
				GetCaCertificateResult bufCert = api.getCaCertificate(WebApiUtils.getAgentCredential(context), param, null);
				if (bufCert != null) {
					byte[] downloadCert = bufCert.getCaCertificate();
					if (downloadCert != null) {
						String md5 = getMd5(downloadCert);
						if (checkMd5(md5, cert.get(i).getMd5())) {
							bufResult = CertificateUtils.getX509Certificate(downloadCert);
							if (bufResult != null) {
								int basicConstraints = bufResult.getBasicConstraints();
								if (basicConstraints < 0) {
									bufResult = null;
								}
							}
						}
					}
				}
				if (bufResult != null) {
					result[i] = bufResult;
				} else {
					return null;
				}
			}

			return result;
		}

		public static synchronized List<byte[]> downloadClientCert(Context context, List<Certificate> cert) {
			// A certificate with an empty password is accepted without the MD5 comparison; with a
			// password its MD5 must match. Any failed entry makes the whole call return null.
			int size = cert.size();
			List<byte[]> result = new ArrayList<byte[]>(size);
			if (ConnectivityActionReceiver.networkStateCheck(context) == ConnectivityActionReceiver.TYPE_NONE) {
				return null;
			}

			int i = 0;
			for (i = 0; i < size; i++) {
				byte[] buf = null;
				ClientCertificateApi api = new ClientCertificateApi(WebApiUtils.getUrl(context));
				GetClientCertificateParam param = new GetClientCertificateParam(cert.get(i).getUuid(), CERTIFICATE_TYPE_WIFI);
				GetClientCertificateResult bufCert = api.getClientCertificate(WebApiUtils.getAgentCredential(context), param, null);
				if (bufCert != null) {
					byte[] downloadCert = bufCert.getClientCertificate();
					if (downloadCert != null) {
						if (TextUtils.isEmpty(cert.get(i).getPassword())) {
							buf = downloadCert;
						} else {
							String md5 = getMd5(downloadCert);
							if (checkMd5(md5, cert.get(i).getMd5())) {
								buf = downloadCert;
							}
						}
					}
				}

				if (buf != null) {
					result.add(i, buf);
				} else {
					return null;
				}
			}

			return result;
		}
	}

	private static boolean checkMd5(String calcMd5, String serverMd5) {
		// Both values must be non-empty. The comparison is exact, so the server value must use the
		// same lowercase hex that getMd5 produces.
		if (!TextUtils.isEmpty(calcMd5) && !TextUtils.isEmpty(serverMd5)) {
			return TextUtils.equals(calcMd5, serverMd5);
		}
		return false;
	}

	/**
	 * Hashes the bytes with MD5 and renders the digest as hexadecimal text.
	 */
	private static String getMd5(byte[] bytes) {
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		byte[] digest = md.digest(bytes);
		// Signum 1 makes the digest a positive number, and %032x pads with zeros to 32 lowercase
		// hex digits, so a digest starting with a zero byte keeps its leading "00".
		BigInteger bigInt = new BigInteger(1,digest);
		return new String(String.format("%032x", bigInt));
	}

	/**
	 * Passphrases up to this length are quoted in setPreSharedKey; longer keys are passed through
	 * raw.
	 */
	private static final int PRE_SHARED_KEY_ASCII_MAX_LENGTH = 63;
	/**
	 * Upper bound in milliseconds for waitConnectionEstablished, which polls every SLEEP_TIME (100
	 * ms).
	 */
	private static final int CONNECT_WAIT_TIME = 20000;
	private static final int SLEEP_TIME = 100;
	private static final int WAIT_TIME = 1000;
	/**
	 * Number of one-second polls in waitWifiState.
	 */
	private static final int RETRY_COUNT = 10;

	private final Uri SETTING_LOG_URI;
	private final Uri SETTING_LOG_REASON_URI;
	private final Uri SETTING_LOG_COUNT_URI;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public CertificateUtils.PKCS12ParseInfo getParseInfo(byte[] cert, String password) {
		// A null password is parsed as an empty one. Any of the listed exceptions is printed and
		// yields null, which the caller counts as a failed client certificate.
		if (password == null) {
			password ="";
		}
		CertificateUtils.PKCS12ParseInfo parseInfo = null;
		try {
			if (cert != null) {
				parseInfo = CertificateUtils.parsePKCS12Certificate(cert, password);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		return parseInfo;
	}

	public EventSequence getWifiSettingLog() {
		WifiEventSequence sequence = new WifiEventSequence();
		// Fetches up to sequence.getMaxSize() rows for the sequence key. An empty cursor is closed
		// and an empty sequence is returned without updating any rows.
		Cursor settingCursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI, null, sequence.getMaxSize(), sequence.getKey());
		if (settingCursor != null) {
			List<String> idList = null;
			if (settingCursor.moveToFirst()) {
				idList = new ArrayList<>(settingCursor.getCount());
			} else {
				settingCursor.close();
				return sequence;
			}
			int idIndex = settingCursor.getColumnIndex("_id");
			int dateIndex = settingCursor.getColumnIndex("date");
			int statusIndex = settingCursor.getColumnIndex("apply");
			do {
				String id = settingCursor.getString(idIndex);
				Date apply_date = new Date(settingCursor.getLong(dateIndex));
				int status = settingCursor.getInt(statusIndex);
				int reason = getSettingLogReason(id);
				WifiEventProperty property = new WifiEventProperty();
				property.setDate(apply_date);

				// The reason table takes precedence. Airplane mode and disabled Wi-Fi produce
				// flag-only events, and only other reasons look at the apply value: 2 gives an
				// ApplySetting, and any other value a CannotApplySetting.
				if (reason == AgentLogColumns.ApplyEvent.Reason.AIRPLANE) {
					property.setAirplaneMode(true);
				} else if (reason == AgentLogColumns.ApplyEvent.Reason.WIFI_DISABLED) {
					property.setWifiDisabled(true);
				} else {
					if (status == 2) {
						WifiEvent.ApplySetting setting = createApplySetting(id);
						property.setApplySetting(setting);
					} else {
						WifiEvent.CannotApplySetting setting = createCannotApplySetting(id);
						property.setCannotApplySetting(setting);
					}
				}
				idList.add(id);
				sequence.addEventProperty(property);

			} while (settingCursor.moveToNext());

			// Every row read in this call is marked uploaded in one update after the loop, so the
			// rows are not returned again by later reads that filter on upload state.
			if (!idList.isEmpty()) {
				AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI, idList, AgentLogColumns.State.STATE_UPLOAD);
			}
			settingCursor.close();
		}
		return sequence;
	}

	public void forceHiddenSsidSetting() {
		// Runs only when BuildInfomation.isOreo reports true. Profiles already hidden are not
		// updated, and the return of updateNetwork is ignored.
		if (BuildInfomation.isOreo()) {
			List<WifiConfiguration> configuredWifis = this.mWifiManager.getConfiguredNetworks();
			if (configuredWifis != null) {
				for (WifiConfiguration configured : configuredWifis) {
					if (isEntrySameUid(configured)) {	// 自身のパッケージが作成したWiFi設定のみ対象
						if (!configured.hiddenSSID) {
							configured.hiddenSSID = true;
							this.mWifiManager.updateNetwork(configured);
						}
					}
				}
			}
		}
	}

	private int getSettingLogReason(String parentId) {
		int reason = AgentLogColumns.ApplyEvent.Reason.NONE;
		Cursor settingLogCursor  = mContext.getContentResolver().query(SETTING_LOG_REASON_URI,
				null, "parent_id = ?",
				new String[] { parentId }, null);
		// Returns NONE when there is no reason row for the parent id.
		if (settingLogCursor != null) {
			// Only the first matching row is read.
			if (settingLogCursor.moveToFirst()) {
				int reasonIndex = settingLogCursor.getColumnIndex("reason");
				reason = settingLogCursor.getInt(reasonIndex);
			}
			settingLogCursor.close();
		}
		return reason;
	}

	private ApplySetting createApplySetting(String parent_id) {
		// Only the skip count is filled; with no count row the setting stays at its defaults.
		ApplySetting setting = new ApplySetting();
		Cursor cursor = mContext.getContentResolver().query(SETTING_LOG_COUNT_URI, null,
				"parent_id = ?", new String[] { parent_id }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int prohibitedIndex = cursor.getColumnIndex("prohibited_count");

				int prohibitedCount = cursor.getInt(prohibitedIndex);

				setting.setSkip(prohibitedCount);
			}
			cursor.close();
		}
		return setting;
	}

	private CannotApplySetting createCannotApplySetting(String parent_id) {
		// The total is the sum of the three counts. Example: 3 successes, 1 failure and 2
		// prohibited give total 6, failed 1, skip 2.
		CannotApplySetting setting = new CannotApplySetting();
		Cursor cursor = mContext.getContentResolver().query(SETTING_LOG_COUNT_URI, null,
				"parent_id = ?", new String[] { parent_id }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int successIndex = cursor.getColumnIndex("success_count");
				int failureIndex = cursor.getColumnIndex("failure_count");
				int prohibitedIndex = cursor.getColumnIndex("prohibited_count");

				int successCount = cursor.getInt(successIndex);
				int failureCount = cursor.getInt(failureIndex);
				int prohibitedCount = cursor.getInt(prohibitedIndex);

				setting.setTotal(successCount + failureCount + prohibitedCount);
				setting.setFailed(failureCount);
				setting.setSkip(prohibitedCount);
			}
			cursor.close();
		}
		return setting;
	}

	/**
	 * 接続待ち処理
	 *
	 */
	private void waitConnectionEstablished() {
		// Sleeps before each check and stops once the connection reports a nonzero IP address or
		// CONNECT_WAIT_TIME has passed. Interrupts are ignored, so the wait always runs to one of
		// those two ends.
		long expire = System.currentTimeMillis() + CONNECT_WAIT_TIME;
		while (expire > System.currentTimeMillis()) {
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				// Exceptionは気にしない
			}
			WifiInfo info = mWifiManager.getConnectionInfo();
			if (info != null) {
				if (info.getIpAddress() != 0) {
					break;
				}
			}
		}
	}

	/**
	 * 不正な接続設定かのチェック
	 *
	 * @return true : 不正な接続設定
	 */
	private boolean isWifiStateIllegal() {
		// Missing connection info counts as illegal. Otherwise a null SSID only counts when some
		// saved network is not disabled, so there is something to reconnect to.
		boolean result = false;
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info != null) {
			// SSIDが取得できず、接続を試みるAPが存在するかを確認
			result = (info.getSSID() == null && containtsEnabledAp());
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 接続を試みるAPを含んでいるかのチェックを行う
	 *
	 * @return true : 含んでいる
	 */
	private boolean containtsEnabledAp() {
		// True when any saved network has a status other than DISABLED; a null or empty list gives
		// false.
		boolean result = false;
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null && !configs.isEmpty()) {
			for (WifiConfiguration config : configs) {
				if (config.status != WifiConfiguration.Status.DISABLED) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
