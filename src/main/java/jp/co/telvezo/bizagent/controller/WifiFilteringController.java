/*
 * Stores a Wi-Fi whitelist of permitted SSIDs and enforces it against the device's configured
 * networks. Applying a setting clears the SSID table, writes a preference flag saying whether a
 * whitelist exists, and inserts each permitted SSID. It reports the save result together with
 * whether the device supports filtering. disconnectNotInWhiteList later reads that flag and the
 * table, then disables and removes each configured network whose unquoted SSID is not permitted.
 * It saves the configuration and can wait up to 20 seconds for a connection to get an IP address.
 * Setting-log rows become event properties, with a per-row reason lookup marking
 * unsupported-device entries, and the rows are then marked uploaded.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.WifiFilteringEntity;
import jp.co.telvezo.bizagent.entity.WifiFilteringTable;
import jp.co.telvezo.bizagent.facade.sdk.WifiManagerFacade;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.WifiFilteringSetting;
import jp.co.telvezo.bizagent.webapi.WifiFilteringSetting.WhiteList;
import jp.co.telvezo.bizagent.webapi.WifiFilteringSetting.WifiConfigurationPattern;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.WifiFilteringEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.WifiFilteringEventSequence;

public class WifiFilteringController
{
	private final Uri SETTING_LOG_URI;
	/**
	 * Reason table whose rows point back to a setting-log row through parent_id.
	 */
	private final Uri SETTING_LOG_REASON_URI;
	private Context mContext;

	public WifiFilteringController(Context context)
	{
		mContext = context;
		SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(mContext);
		SETTING_LOG_REASON_URI = AgentLogProvider.SETTING_LOG_REASON_URI(mContext);
	}

	/**
	 * Wifiフィルタリング設定を適用します。
	 *
	 * @param wifiFilteringSetting Wifiフィルタリング設定
	 * @return 保存結果
	 */
	public WifiFilteringApplyResult applyWifiFilteringSetting(WifiFilteringSetting wifiFilteringSetting)
	{
		// A null setting returns result false and unsupported false without touching the table or
		// the preference.
		WifiFilteringApplyResult applyResult = new WifiFilteringApplyResult();

		if (null == wifiFilteringSetting)
		{
			return applyResult;
		}

		applyResult.setResult(saveWifiFilteringSetting(wifiFilteringSetting));

		// Support is checked after saving, so the setting is stored even when the device is
		// reported as unsupported.
		applyResult.setUnsupported(!isSupportedWifiFiltering());

		return applyResult;
	}

	/**
	 * Wifiフィルタリング設定をDBに保存します。
	 *
	 * @param wifiFilteringSetting Wifiフィルタリング設定
	 * @return 保存に成功した場合にはtrue
	 */
	private boolean saveWifiFilteringSetting(WifiFilteringSetting wifiFilteringSetting)
	{
		// いったんDBを全削除
		WifiFilteringTable.deleteAllFilter(mContext);

		// With a null whitelist the flag is written false, the table stays empty, and true is
		// returned.
		boolean saved = true;

		WhiteList whiteList = wifiFilteringSetting.getWhiteList();
		if (null == whiteList)
		{
			// ホワイトリストのOFF登録
			Map<String, Object> pref = Collections.singletonMap("valid_wifi_white_list_flg", Boolean.FALSE);
			// The same key is read by disconnectNotInWhiteList through readPreferencesBoolean,
			// which gates all enforcement.
			AgentUtil.sendWriteSharedPreferencesIntent(mContext, pref);

		}
		else
		{
			// ホワイトリストのON登録
			Map<String, Object> pref = Collections.singletonMap("valid_wifi_white_list_flg", Boolean.TRUE);
			AgentUtil.sendWriteSharedPreferencesIntent(mContext, pref);

			// A whitelist with a null pattern list keeps the flag true while adding no rows.
			List<WifiConfigurationPattern> wifiPatterns = whiteList.getPermittedPatterns();
			if (null != wifiPatterns)
			{
				for (WifiConfigurationPattern pattern : wifiPatterns)
				{
					WifiFilteringEntity entity = new WifiFilteringEntity();
					entity.setSsid(pattern.getSsid());
					// Kindは許可のみ
					entity.setKind(0);

					// One failed insert sets saved to false, but the remaining SSIDs are still
					// inserted.
					Uri writeUri = WifiFilteringTable.addFilter(mContext, entity);
					if (null == writeUri)
					{
						saved = false;
					}
				}
			}
		}
		return saved;
	}

	/**
	 * 指定したSSIDの設定済みネットワークを削除します。
	 *
	 * @param ssid 削除するSSID
	 */
	@Deprecated
	public void disconnectSelectSsid(String ssid)
	{
		WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		if (null != manager)
		{
			List<WifiConfiguration> wifiConfigurations = manager.getConfiguredNetworks();

			if (wifiConfigurations != null)
			{
				for (WifiConfiguration conf : wifiConfigurations)
				{
					// Both the bare SSID and the double-quoted form are compared, because
					// WifiConfiguration.SSID holds quoted text for UTF-8 names. Only the first
					// match is removed before saving.
					if (conf.SSID.equals(ssid) || conf.SSID.equals("\"" + ssid + "\""))
					{
						manager.removeNetwork(conf.networkId);

						WifiManagerFacade.saveConfigurationWrapper(manager);
						break;
					}
				}
			}
		}
	}

	/**
	 * ホワイトリストで許可されていないSSIDの設定済みネットワークを無効化・削除します。
	 *
	 * @param waitConnectWifi 接続中のネットワークを削除した場合に再接続を待つか
	 */
	public void disconnectNotInWhiteList(boolean waitConnectWifi)
	{
		// WifiフィルタリングSDKに対応しているか？
		if (!isSupportedWifiFiltering())
		{
			return;
		}

		// An unset flag reads as false, so nothing is removed until a whitelist has been applied.
		if (!AgentUtil.readPreferencesBoolean(mContext, "valid_wifi_white_list_flg", false))
		{
			return;
		}

		boolean updateWifiConfig = false;
		WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (null != manager)
		{
			List<WifiConfiguration> wifiConfigurations = manager.getConfiguredNetworks();

			if (wifiConfigurations != null)
			{
				// 許可されたSSIDの一覧を取得
				WifiFilteringTable wifiTable = WifiFilteringTable.getAllWifiFilters(mContext);

				List<Integer> networkIds = new ArrayList<Integer>();
				for (WifiConfiguration conf : wifiConfigurations)
				{
					// Every double quote is stripped before the lookup, so the stored SSID Office
					// matches the configured value "Office".
					String stripSsid = conf.SSID.replace("\"", "");
					if (!wifiTable.isPermittedSsid(stripSsid))
					{
						networkIds.add(conf.networkId);
					}
				}

				if (!networkIds.isEmpty())
				{
					WifiInfo wifiInfo = manager.getConnectionInfo();
					boolean disconnecting = false;

					// The wait is armed only when the current network is among those removed and
					// at least one configured network remains. Example: with 3 configured and the
					// current one removed, it waits; with 2 configured and both removed, it does
					// not.
					if (null != wifiInfo && networkIds.contains(wifiInfo.getNetworkId()))
					{
						if (wifiConfigurations.size() != networkIds.size())
						{
							disconnecting = true;
						}
					}

					// Each network is disabled before it is removed. Since the list is non-empty
					// here, the configuration is always saved afterwards.
					for (Integer id : networkIds)
					{
						manager.disableNetwork(id);
						manager.removeNetwork(id);
						updateWifiConfig = true;
					}

					if (updateWifiConfig)
					{
						WifiManagerFacade.saveConfigurationWrapper(manager);
					}

					if (disconnecting && waitConnectWifi)
					{
						waitConnectionEstablished();
					}
				}
			}

		}
	}

	/**
	 * WIFI接続が完了するまで待つ
	 */
	private void waitConnectionEstablished()
	{
		WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		// The deadline is 20 seconds from now, polled every 100 ms.
		long endTime = System.currentTimeMillis() + 20 * 1000;
		while (endTime > System.currentTimeMillis())
		{
			try
			{
				// An interrupt ends the wait, and the interrupt status is kept for the caller.
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}

			// The first poll that shows a non-zero IP address ends the wait. On timeout the loop
			// simply ends, and the caller is not told which case occurred.
			WifiInfo wifiInfo = manager.getConnectionInfo();
			if (null != wifiInfo)
			{
				// IPが取得できたら完了とみなす
				if (wifiInfo.getIpAddress() != 0)
				{
					break;
				}
			}
		}
	}

	/**
	 * WifiフィルタリングSDKに対応しているか
	 *
	 * @return true:対応 false:非対応(WifiフィルタリングOFF時の挙動)
	 */
	public boolean isSupportedWifiFiltering()
	{
		// 対応機種の場合はtrue 非対応機種の場合はfalse
		if (BuildInfomation.isSupportedOreoApi())
		{
			// When isSupportedOreoApi is true, support depends solely on device-owner status;
			// otherwise filtering is always treated as supported.
			if (DeviceOwnerController.isDeviceOwner(mContext))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * 新しく設定されたWifiフィルタリング設定のログを取得します。
	 *
	 * @return イベントシーケンス
	 */
	public EventSequence getWifiFilteringSettingLog()
	{
		// ログ取得
		WifiFilteringEventSequence eventSequence = new WifiFilteringEventSequence();
		// The same flow as the web filtering log, except that the cursor is closed in finally.
		Cursor settingLogCursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI, null, eventSequence.getMaxSize(), eventSequence.getKey());
		if (settingLogCursor != null)
		{
			try
			{
				if (settingLogCursor.moveToFirst())
				{
					int count = settingLogCursor.getCount();
					List<String> idList = new ArrayList<String>(count);
					int idIndex = settingLogCursor.getColumnIndex("_id");
					int dateIndex = settingLogCursor.getColumnIndex("date");
					int applyIndex = settingLogCursor.getColumnIndex("apply");
					do
					{
						String id = settingLogCursor.getString(idIndex);
						Date date = new Date(settingLogCursor.getLong(dateIndex));
						int apply = settingLogCursor.getInt(applyIndex);
						// Each row triggers a separate query on the reason table.
						int reason = getSettingLogReason(id);

						WifiFilteringEventProperty property = new WifiFilteringEventProperty();
						property.setDate(date);
						// A device-unsupported reason takes precedence, so the apply value is
						// ignored for those rows.
						if (WifiFilteringController.REASON_DEVICE_UNSUPPORTED == reason)
						{
							//　サポート対象外ログ
							property.setUnsupported(true);
						}
						else
						{
							if (2 == apply)
							{
								property.setSaveSetting(true);
							}
							else
							{
								property.setCannotSaveSetting(true);
							}
						}
						idList.add(id);
						eventSequence.addEventProperty(property);
					}
					while (settingLogCursor.moveToNext());

					//ログ送信済みフラグをつける
					if (!idList.isEmpty())
					{
						AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI, idList, AgentLogColumns.State.STATE_UPLOAD);
					}
				}
			}
			finally
			{
				settingLogCursor.close();
			}
		}

		return eventSequence;
	}

	/**
	 * 設定ログの理由コード
	 */
	private static final int REASON_DEVICE_UNSUPPORTED = 1;
	/**
	 * Returned when a row has no reason entry, or when the reason cursor is null.
	 */
	private static final int REASON_UNKNOWN = 0;

	/**
	 * 設定ログの理由を取得する。
	 *
	 * @param id ログのｉｄ
	 * @return 理由コード(取得できない場合は0)
	 */
	private int getSettingLogReason(String id)
	{
		int reason = REASON_UNKNOWN;

		// Only the first matching reason row is read.
		Cursor settingLogCursor = mContext.getContentResolver().query(SETTING_LOG_REASON_URI, null, "parent_id = ?", new String[] { id }, null);

		if (settingLogCursor != null)
		{
			try
			{
				if (settingLogCursor.moveToFirst())
				{
					int reasonIndex = settingLogCursor.getColumnIndex("reason");
					reason = settingLogCursor.getInt(reasonIndex);
				}
			}
			finally
			{
				settingLogCursor.close();
			}
		}

		return reason;
	}

	/**
	 * Both flags default to false, which is the value returned for a null setting.
	 */
	public static class WifiFilteringApplyResult
	{
		private boolean result = false;
		private boolean unsupported = false;

		public boolean isResult()
		{
			return result;
		}

		public void setResult(boolean result)
		{
			this.result = result;
		}

		public boolean isUnsupported()
		{
			return unsupported;
		}

		public void setUnsupported(boolean unsupported)
		{
			this.unsupported = unsupported;
		}
	}
}
