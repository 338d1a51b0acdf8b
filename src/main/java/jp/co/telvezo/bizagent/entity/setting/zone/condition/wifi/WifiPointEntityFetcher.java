/*
 * Reads rows of the Wi-Fi point policy provider URI and turns each cursor row into a
 * WifiPointEntity for the shared CursorFetcher query helpers.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointsEntity.WifiPointEntity;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class WifiPointEntityFetcher extends CursorFetcher<WifiPointEntity> {

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public WifiPointEntityFetcher(Context context) {
		super(context, ZoneProvider.WIFI_POINT_POLICY_URI(context));
	}

	@Override
	protected WifiPointEntity getResult() {
		// The row's zone_guid becomes the entity's zone, and the other columns are copied by name;
		// stealth is read with getBoolean from the 1 or 0 integer that WifiPointEntityPutter
		// stores.
		WifiPointEntity entity = new WifiPointEntity(getString("zone_guid"));
		entity.setSsid(getString("ssid"));
		entity.setMacAddress(getString("mac_address"));
		entity.setStealth(getBoolean("stealth"));
		return entity;
	}
}
