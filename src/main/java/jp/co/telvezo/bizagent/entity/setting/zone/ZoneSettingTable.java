/*
 * Static entry point for reading, writing and deleting stored zone settings through the zone
 * content provider. Each public method forwards to the private query class, which checks for a
 * null context or guid before it touches the provider. Writing goes through ZoneSettingPutter,
 * which also rewrites the zone's condition rows, and reading uses ZoneSettingFetcher. Deleting a
 * zone also deletes its Wi-Fi, location and schedule rows.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointPolicyTable;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public final class ZoneSettingTable {

    /**
     * ゾーン設定を書き込みます.
     *
     * @param context コンテキスト
     * @param target 書き込むゾーン設定
     */
    public static boolean set(Context context, ZoneEntity target) {
        // Returns false without writing anything when the context, the target or its zone guid is
        // null.
        return ZoneSettingTableQuery.set(context, target);
    }

    /**
     * ゾーン設定を読み込みます.
     *
     * @param context コンテキスト
     * @param zoneGuid 取得対象のゾーンGuid
     */
    public static ZoneEntity getByZoneGuid(Context context, String zoneGuid) {
        // Returns null for a null context or guid; otherwise returns the first row matching the
        // guid, as read by ProviderCommonQuery.getFirst.
        return ZoneSettingTableQuery.get(context, zoneGuid);
    }

    /**
     * すべてのゾーン設定を読み込みます.
     *
     * @param context コンテキスト
     */
    public static List<ZoneEntity> getAll(Context context) {
        // Never returns null: an empty list is returned when nothing could be read, and the rows
        // come in ascending priority order.
        return ZoneSettingTableQuery.getAll(context);
    }

    /**
     * 指定したゾーン設定を削除します.
     *
     * @param context コンテキスト
     * @param zoneGuid 削除対象のゾーンGuid
     */
    public static void deleteByZoneGuid(Context context, String zoneGuid) {
        ZoneSettingTableQuery.deleteByZoneGuid(context, zoneGuid);
    }

    /**
     * すべてのゾーン設定を削除します.
     *
     * @param context コンテキスト
     */
    public static void deleteAll(Context context) {
        ZoneSettingTableQuery.deleteAll(context);
    }

    /**
     * テーブルクエリユーティリティ.
     *
     */
    private static class ZoneSettingTableQuery {

        // WhereSQL
        private static final String SELECTION_ZONE_GUID = "zone_guid = ?";

        // SortSQL
        private static final String SORT_PRIORITY_ASC = "priority asc";

        /**
         * ゾーン設定を書き込みます.
         *
         * @param context コンテキスト
         * @param zoneEntity 書き込むゾーン設定
         * @return 成功すればtrue、失敗すればfalse
         */
        public static final boolean set(Context context, ZoneEntity zoneEntity) {
            // The null checks short-circuit, so when any check fails no putter is created and the
            // provider is not touched.
            return (context != null && zoneEntity != null && zoneEntity.getZoneGuid() != null) &&
                    ProviderCommonQuery.relativeInsert(new ZoneSettingPutter(context), zoneEntity);
        }

        /**
         * すべてのゾーン設定を読み込みます.
         *
         * @param context コンテキスト
         * @return 読み込んだゾーン設定のリスト、データが読み込めなかった場合は空のリストを返却
         */
        public static final List<ZoneEntity> getAll(Context context) {
            List<ZoneEntity> zoneSettings;
            if (context != null) {
                zoneSettings = ProviderCommonQuery.getAll(new ZoneSettingFetcher(context)
                                                        , null
                                                        , null
                                                        , SORT_PRIORITY_ASC
                                                        );
            } else {
                zoneSettings = null;
            }

            // A null context and a null query result both end here with an immutable empty list,
            // so callers can iterate without a null check but must not add to that fallback list.
            return (zoneSettings != null) ? zoneSettings : Collections.emptyList();
        }

        /**
         * 指定したゾーン設定を読み込みます.
         *
         * @param context コンテキスト
         * @param guid 読み込むゾーン設定のguid
         * @return 読み込んだゾーン設定
         */
        public static final ZoneEntity get(Context context, String guid) {
            // Filters on zone_guid and passes no sort order; a null context or guid returns null
            // without creating a fetcher.
            return (context != null && guid != null)
                    ? ProviderCommonQuery.getFirst(new ZoneSettingFetcher(context)
                                                 , SELECTION_ZONE_GUID
                                                 , new String[]{guid}
                                                 , null
                                                 )
                    : null;
        }

        /**
         * 指定したゾーン設定を削除します.
         *
         * @param context コンテキスト
         * @param guid 削除するゾーン設定のguid
         */
        public static final void deleteByZoneGuid(Context context, String guid) {
            // A null context or guid deletes nothing at all.
            if (context != null && guid != null) {
                ProviderCommonQuery.delete(context
                                         , ZoneProvider.ZONE_SETTING_URI(context)
                                         , SELECTION_ZONE_GUID
                                         , new String[]{guid}
                                         );

                // The condition rows are deleted after the zone row, using the same guid, so the
                // zone's Wi-Fi, location and schedule rows go with it.
                WifiPointPolicyTable.deleteByZoneGuid(context, guid);
                LocationTable.deleteByZoneGuid(context, guid);
                SchedulesTable.deleteByZoneGuid(context, guid);
            }
        }

        /**
         * すべてのゾーン設定を削除します.
         *
         * @param context コンテキスト
         */
        public static final void deleteAll(Context context) {
            // No selection means every zone row is removed. The Wi-Fi, location and schedule rows
            // of each stored zone are removed as well.
            for (ZoneEntity zone : getAll(context)) {
                // getAll returns an empty list for a null context, so this loop then does nothing;
                // otherwise the zones are visited in priority order.
                deleteByZoneGuid(context, zone.getZoneGuid());
            }
            // Also removes zone rows that the loop skipped, e.g. a row whose zone guid is null,
            // because deleteByZoneGuid ignores a null guid.
            ProviderCommonQuery.delete(context
                                     , ZoneProvider.ZONE_SETTING_URI(context)
                                     , null
                                     , null
                                     );
        }
    }
}
