/*
 * Static entry point for the Wi-Fi point policy rows. Each public method hands off to the private
 * query class, which checks its arguments and then goes through ProviderCommonQuery or the
 * ContentResolver. Writes use WifiPointEntityPutter and reads use WifiPointEntityFetcher, both
 * bound to the same provider URI. Rows are grouped by zone GUID, which is the key for reading and
 * for deletion.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointsEntity.WifiPointEntity;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

public final class WifiPointPolicyTable {

	/**
	 * WifiPointを設定します.
	 * 
	 * @param context
	 *            コンテキスト
	 * @param entity
	 *            追加するWifiPointEntity
	 */
	public static boolean set(Context context, WifiPointEntity entity) {
		return WifiPointPolicyTableQuery.set(context, entity);
	}

	/**
	 * ステルスSSIDを全部取り出します。
	 * 
	 * @param context
	 *            コンテキスト
	 * @return ステルスSSIDのSet
	 */
	public static Set<String> getAllStealthSsid(Context context) {
		return WifiPointPolicyTableQuery.getAllStealthSsid(context);
	}

	/**
	 * ZoneGuidを条件にテーブルから取得します.
	 * 
	 * @param context
	 *            コンテキスト
	 * @param zoneGuid
	 *            Wifiに紐づくZone情報のguid
	 * @return 該当するWifiPointEntityをList<>型で返します
	 */
	public static List<WifiPointEntity> getByZoneGuid(Context context, String zoneGuid) {
		return WifiPointPolicyTableQuery.getByZoneGuid(context, zoneGuid);
	}

	/**
	 * ZoneGuidで削除します。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param zoneGuid
	 *            ZoneGuid
	 */
	public static final void deleteByZoneGuid(Context context, String zoneGuid) {
		WifiPointPolicyTableQuery.delete(context, zoneGuid);
	}

	/**
	 * テーブル内のすべてのデータを削除します
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public static void deleteAll(Context context) {
		WifiPointPolicyTableQuery.delete(context, null);
	}

	private static class WifiPointPolicyTableQuery {

		/**
		 * Bound with a single zone GUID argument; shared by the zone read and the zone delete.
		 */
		private static final String SELECTION_ZONE_GUID = "zone_guid = ?";
		/**
		 * Matches rows whose stealth column holds 1, the value WifiPointEntityPutter writes for a
		 * stealth point.
		 */
		private static final String SELECTION_STEALTH_SSID = "stealth = 1";

		/**
		 * テーブルに登録を行います.
		 * 
		 * @param context
		 * @param entity
		 * @return 登録に成功したかどうか
		 */
		public static final boolean set(Context context, WifiPointEntity entity) {
			// Null input returns false without touching the provider; the putter then also returns
			// false when the entity's zone GUID is null.
			if (context == null || entity == null) {
				return false;
			}
			return ProviderCommonQuery.relativeInsert(new WifiPointEntityPutter(context), entity);
		}

		/**
		 * @param context
		 * @param zoneGuid
		 *            nullの場合は全件削除
		 */
		public static void delete(Context context, String zoneGuid) {
			// A null zone GUID passes a null selection and null arguments, so every row at the URI
			// is deleted; deleteAll relies on this.
			if (zoneGuid == null) {
				ProviderCommonQuery.delete(context, //
						ZoneProvider.WIFI_POINT_POLICY_URI(context), //
						null, null);
			} else {
				ProviderCommonQuery.delete(context, //
						ZoneProvider.WIFI_POINT_POLICY_URI(context), //
						SELECTION_ZONE_GUID, new String[] { zoneGuid });
			}
		}

		/**
		 * @param context
		 * @param zoneGuid
		 * 
		 * @return WifiPointの一覧
		 */
		public static final List<WifiPointEntity> getByZoneGuid(Context context, String zoneGuid) {
			List<WifiPointEntity> list = new ArrayList<WifiPointEntity>();
			// On a null context or zone GUID the caller gets an empty list rather than null, so it
			// can iterate without a check.
			if (context == null || zoneGuid == null) {
				return list;
			}
			list = ProviderCommonQuery.getAll(//
					new WifiPointEntityFetcher(context), //
					SELECTION_ZONE_GUID, new String[] { zoneGuid }, null);
			return list;
		}

		/**
		 * ステルスSSIDの一覧をSetで返します。
		 * 
		 * @param context
		 *            コンテキスト
		 * @return ステルスSSIDの一覧
		 */
		public static Set<String> getAllStealthSsid(Context context) {
			// Unlike getByZoneGuid, a null context yields null here, not an empty collection.
			if (context == null) {
				return null;
			}
			ContentResolver cr = context.getContentResolver();
			// Only the ssid column is requested, with no selection arguments and the provider's
			// default order.
			Cursor cursor = cr.query(ZoneProvider.WIFI_POINT_POLICY_URI(context), //
					new String[] { "ssid" }, //
					SELECTION_STEALTH_SSID, null, null);
			// Collecting into a Set collapses an SSID that is stealth in several zones into one
			// entry.
			Set<String> set = SimpleCursorCommand.fetchAsSet(cursor, //
					new SimpleFetcher<String>() {
						@Override
						public String getResult(Cursor cursor) {
							return CursorHelper.getString(cursor, "ssid");
						}
					});
			return set;
		}
	}
}
