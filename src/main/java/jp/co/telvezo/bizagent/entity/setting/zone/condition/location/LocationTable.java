/*
 * Static access to stored location conditions: write one entry, read the entries of one zone or of
 * all zones, and delete them by zone or all at once. Each public method forwards to the private
 * query class, which reads through LocationEntityFetcher and writes through LocationEntityPutter.
 * It deletes through ProviderCommonQuery on the location policy URI. ZoneSettingPutter and
 * ZoneSettingTable call deleteByZoneGuid to clear a zone's conditions.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public final class LocationTable {

    /**
     * 位置情報制限を書き込みます.
     *
     * @param context コンテキスト
     * @return 成功すればtrue・失敗ならfalse
     */
    public static boolean set(Context context, LocationsEntity.LocationEntity target) {
        return LocationPolicyTableQuery.set(context, target);
    }

    /**
     * ゾーンGuidに紐付いた位置情報制限を読み込みます.
     *
     * @param context コンテキスト
     * @param zoneGuid ゾーンGuid
     * @return 読み込んだ位置情報制限
     */
    public static List<LocationsEntity.LocationEntity> get(Context context, String zoneGuid) {
        return LocationPolicyTableQuery.get(context, zoneGuid);
    }

    /**
     * すべての位置情報制限を読み込みます.
     *
     * @param context コンテキスト
     */
    public static List<LocationsEntity.LocationEntity> getAll(Context context) {
        return LocationPolicyTableQuery.getAll(context);
    }

    /**
     * ゾーンGuidに紐付いた位置情報制限を削除します.
     *
     * @param context コンテキスト
     * @param zoneGuid ゾーンGuid
     */
    public static final void deleteByZoneGuid(Context context, String zoneGuid) {
        // A null zoneGuid is passed on unchanged, and the query's delete treats null as no filter,
        // so a null argument clears every location row of every zone.
        LocationPolicyTableQuery.delete(context, zoneGuid);
    }

    /**
     * すべての位置情報制限を削除します.
     *
     * @param context コンテキスト
     */
    public static void deleteAll(Context context) {
        // Relies on delete treating a null guid as no filter, so all location rows are removed.
        LocationPolicyTableQuery.delete(context, null);
    }

    /**
     * テーブルクエリユーティリティ.
     *
     */
    private static class LocationPolicyTableQuery {

        // WhereSQL
        private static final String SELECTION_ZONE_GUID = "zone_guid = ?";

        /**
         * すべての位置情報制限を取得します.
         *
         * @param context コンテキスト
         * @return 読み込んだ位置情報制限のリスト
         */
        public static final List<LocationsEntity.LocationEntity> getAll(Context context) {
            // Starts as an empty list, so a null context yields an empty list; otherwise the list
            // comes from ProviderCommonQuery.getAll with no filter and no sort order.
            List<LocationsEntity.LocationEntity> locationPolicies = new ArrayList<>();
            if (context != null) {
                locationPolicies = ProviderCommonQuery.getAll(new LocationEntityFetcher(context)
                                                            , null
                                                            , null
                                                            , null
                                                            );
            }

            return locationPolicies;
        }

        /**
         * 位置情報制限を書き込みます.
         *
         * @param context コンテキスト
         * @param locationPolicy 書き込む位置情報制限
         * @return 成功すればtrue、失敗すればfalse
         */
        public static final boolean set(Context context, LocationsEntity.LocationEntity locationPolicy) {
            // Returns false without creating a putter when the context or the entry is null.
            return (context != null && locationPolicy != null) &&
                    ProviderCommonQuery.relativeInsert(new LocationEntityPutter(context), locationPolicy);
        }

        /**
         * 指定したゾーンGuidの位置情報制限を読み込みます.
         *
         * @param context コンテキスト
         * @param zoneGuid 読み込む位置情報制限のゾーンguid
         * @return 読み込んだ位置情報制限
         */
        public static final List<LocationsEntity.LocationEntity> get(Context context, String zoneGuid) {
            // A null context or guid yields an empty list; no sort order is given, so rows come
            // back in the provider's order.
            List<LocationsEntity.LocationEntity> locationPolicies = new ArrayList<>();
            if (context != null && zoneGuid != null) {
                locationPolicies = ProviderCommonQuery.getAll(new LocationEntityFetcher(context)
                                                            , SELECTION_ZONE_GUID
                                                            , new String[]{zoneGuid}
                                                            , null
                                                            );
            }

            return locationPolicies;
        }

        /**
         * 指定したゾーンGuidの位置情報制限を削除します.
         *
         * @param context コンテキスト
         * @param zoneGuid 削除する位置情報制限のゾーンguid
         */
        public static void delete(Context context, String zoneGuid) {
            // A null guid means no selection, so every location row is deleted; to delete only one
            // zone's rows, a caller must pass its guid.
            if (zoneGuid == null) {
                ProviderCommonQuery.delete(context
                                         , ZoneProvider.LOCATION_POINT_POLICY_URI(context)
                                         , null
                                         , null
                                         );
            } else {
                ProviderCommonQuery.delete(context
                                         , ZoneProvider.LOCATION_POINT_POLICY_URI(context)
                                         , SELECTION_ZONE_GUID
                                         , new String[]{zoneGuid}
                                         );
            }
        }
    }
}
