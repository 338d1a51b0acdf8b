/*
 * Turns a WifiPointEntity into ContentValues for the Wi-Fi point policy provider URI and inserts
 * it as a new row. Insertion is refused when the entity has no zone GUID, so every stored row
 * belongs to a zone.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointsEntity.WifiPointEntity;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class WifiPointEntityPutter extends ContentValuesPutter<WifiPointEntity> {

	/**
	 * コンストラクタ
	 */
	public WifiPointEntityPutter(Context context) {
		super(context, ZoneProvider.WIFI_POINT_POLICY_URI(context));
	}

	@Override
	protected ContentValues createValues(WifiPointEntity entity, Object... params) {
		ContentValues cv = new ContentValues();
		cv.put("zone_guid", entity.getZoneGuid());
		cv.put("ssid", entity.getSsid());
		// A null or empty MAC address is left out of the values entirely rather than written as an
		// empty string.
		if (!TextUtils.isEmpty(entity.getMacAddress())) {
			cv.put("mac_address", entity.getMacAddress());
		}
		// Stealth is stored as 1 or 0 so that the "stealth = 1" selection in WifiPointPolicyTable
		// matches it.
		cv.put("stealth", entity.isStealth() ? 1 : 0);
		return cv;
	}

	@Override
	public boolean relativeInsert(WifiPointEntity entity, Object... params) {
		// Rows without a zone GUID could not be found or deleted by zone, so they are rejected
		// before any provider call; only insert is called, with no update or delete first.
		if (entity.getZoneGuid() == null) {
			return false;
		}
		Uri uri = insert(entity, params);
		if (uri != null) {
			return true;
		} else {
			return false;
		}

	}
}
