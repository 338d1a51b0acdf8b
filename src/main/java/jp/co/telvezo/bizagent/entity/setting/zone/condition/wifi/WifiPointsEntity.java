package jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionsEntity;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementSetting.WifiPoint;

/**
 * Holds all Wi-Fi point conditions of one zone. Every contained WifiPointEntity carries the same
 * zone GUID.
 */
public class WifiPointsEntity extends ConditionsEntity {

	private List<WifiPointEntity> mWifiPoints = new ArrayList<WifiPointEntity>();

	/**
	 * コンストラクタ
	 * 
	 * @param zoneGuid
	 *            Zoneの情報
	 */
	public WifiPointsEntity(String zoneGuid) {
		super(zoneGuid, Type.WIFI_CONDITION);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param zoneGuid
	 *            Zoneの情報
	 * @param points
	 *            WifiPointの一覧
	 */
	public WifiPointsEntity(String zoneGuid, List<WifiPoint> points) {
		super(zoneGuid, Type.WIFI_CONDITION);
		// zoneGuidとpointsに値が揃っている時だけ情報をセット
		if (!TextUtils.isEmpty(zoneGuid) && points != null) {
			for (WifiPoint point : points) {
				// Each point inherits the outer zoneGuid, which the putter later needs in order to
				// insert it.
				mWifiPoints.add(new WifiPointEntity(zoneGuid, point));
			}
		}
	}

	/**
	 * Wifi情報のセッター
	 * 
	 * @param wifiPoints
	 *            Wifiのエンティティ群
	 */
	public void setWifiPoints(List<WifiPointEntity> wifiPoints) {
		// Stores the given reference as is. Passing null makes getWifiPoints return null.
		mWifiPoints = wifiPoints;
	}

	/**
	 * wifiPointsのゲッター
	 * 
	 * @return wifiPoints
	 */
	public List<WifiPointEntity> getWifiPoints() {
		// Returns the live list, so changes made by the caller affect this entity.
		return mWifiPoints;
	}

	public static class WifiPointEntity extends ConditionEntity {

		private String mSsid;
		private String mMacAddress;
		private boolean mIsStealth;

		/**
		 * コンストラクタ
		 * 
		 * @param zoneGuid
		 *            Zoneの情報
		 */
		public WifiPointEntity(String zoneGuid) {
			super(zoneGuid, Type.WIFI_CONDITION);
		}

		/**
		 * コンストラクタ
		 * 
		 * @param zoneGuid
		 *            Zoneの情報
		 * @param point
		 *            WifiPointの情報
		 */
		public WifiPointEntity(String zoneGuid, WifiPoint point) {
			// point must be non-null. Its SSID, MAC address and stealth flag are copied over.
			super(zoneGuid, Type.WIFI_CONDITION);
			mSsid = point.getSsid();
			mMacAddress = point.getMacAddress();
			mIsStealth = point.isStealth();
		}

		/**
		 * ssid のセッター
		 * 
		 * @param ssid
		 *            ssid
		 */
		public void setSsid(String ssid) {
			mSsid = ssid;
		}

		/**
		 * ssid のゲッター
		 * 
		 * @return ssid
		 */
		public String getSsid() {
			return mSsid;
		}

		/**
		 * macAddress のセッター
		 * 
		 * @param macAddress
		 *            macAddress
		 */
		public void setMacAddress(String macAddress) {
			mMacAddress = macAddress;
		}

		/**
		 * macAddress のゲッター
		 * 
		 * @return macAddress
		 */
		public String getMacAddress() {
			return mMacAddress;
		}

		/**
		 * isStealth のゲッター
		 * 
		 * @return isStealth
		 */
		public boolean isStealth() {
			return mIsStealth;
		}

		/**
		 * isStealth のセッター
		 * 
		 * @param stealth
		 *            isStealth
		 */
		public void setStealth(boolean stealth) {
			mIsStealth = stealth;
		}
	}
}
