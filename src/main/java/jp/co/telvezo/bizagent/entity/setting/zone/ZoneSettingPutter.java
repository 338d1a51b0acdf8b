/*
 * Writes one zone setting and its Wi-Fi, schedule and location condition rows through the content
 * provider. The constructor binds this putter to the zone setting URI and registers one child
 * putter per condition kind under a relation key. relativeInsert first clears every condition row
 * of the zone, then writes the zone row matched by zone_guid. Only if that write succeeds does it
 * hand each condition entry, with the zone guid as an extra argument, to the child putter for its
 * kind. The result is true only when the zone row and every condition entry were written.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationEntityPutter;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesEntityPutter;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointEntityPutter;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointsEntity;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class ZoneSettingPutter extends ContentValuesPutter<ZoneEntity> {

    /**
     * Relation keys: each one names a child putter registered in the constructor and fetched again
     * in the matching set method, so a key must be the same in both places.
     */
    private static final String RELATION_WIFI_POINT_POLICY = "WifiPointPolicy";

    private static final String RELATION_LOCATION_POINT_POLICY = "LocationPointPolicy";

    private static final String RELATION_TIME_POLICY = "TimePolicy";

    // WhereSQL
    private static final String SELECTION = "zone_guid = ?";

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public ZoneSettingPutter(Context context) {
        super(context, ZoneProvider.ZONE_SETTING_URI(context));

        // The entity type each child putter handles must match the class later passed to
        // getRelativeNode under the same key, e.g. the Wi-Fi putter receives WifiPointEntity
        // items.
        setRelativeNode(RELATION_WIFI_POINT_POLICY, new WifiPointEntityPutter(context));
        setRelativeNode(RELATION_LOCATION_POINT_POLICY, new LocationEntityPutter(context));
        setRelativeNode(RELATION_TIME_POLICY, new SchedulesEntityPutter(context));
    }

    /**
     * Maps only the four zone columns; the condition lists are not part of this row and are
     * written to their own tables by the child putters.
     */
    @Override
    protected ContentValues createValues(ZoneEntity target, Object... arguments) {
        ContentValues values = new ContentValues();

        values.put("priority", target.getPriority());
        values.put("zone_name", target.getZoneName());
        values.put("zone_guid", target.getZoneGuid());
        values.put("policy_guid", target.getPolicyGuid());

        return values;
    }

    @Override
    public boolean relativeInsert(ZoneEntity target, Object... arguments) {
        String zoneGuid = target.getZoneGuid();

        // Without a zone guid, no condition row is deleted, nothing is written and false is
        // returned.
        if (zoneGuid == null) {
            return false;
        }

        // The zone's old condition rows are removed before anything is written, so a new setting
        // replaces the stored conditions instead of adding to them; this happens even if the zone
        // row write below then fails.
        WifiPointPolicyTable.deleteByZoneGuid(mContext, zoneGuid);
        LocationTable.deleteByZoneGuid(mContext, zoneGuid);
        SchedulesTable.deleteByZoneGuid(mContext, zoneGuid);

        boolean isSuccess = true;
        isSuccess = setValue(SELECTION, new String[] {zoneGuid}, target, arguments);
        if (isSuccess) {
            // &= always evaluates its right side, so all three kinds are attempted even when an
            // earlier kind fails, and any failure makes the result false. Example: Wi-Fi fails
            // while schedules and locations succeed, so schedules and locations are still written
            // and the result is false.
            isSuccess &= setWifiPoints(zoneGuid, target.getWifiPointsEntity());
            isSuccess &= setSchedules(zoneGuid, target.getSchedulesEntity());
            isSuccess &= setLocations(zoneGuid, target.getLocationsEntity());
        }

        return isSuccess;
    }

    /**
     * Stops at the first entry whose insert fails and returns false, so later Wi-Fi entries are
     * not written; a null holder means there is nothing to write and returns true.
     */
    private boolean setWifiPoints(String zoneGuid, WifiPointsEntity wifiPointsEntity) {
        if (wifiPointsEntity != null) {
            for (WifiPointsEntity.WifiPointEntity wifiPointEntity : wifiPointsEntity.getWifiPoints()) {
                if (!getRelativeNode(RELATION_WIFI_POINT_POLICY, WifiPointsEntity.WifiPointEntity.class)
                        .relativeInsert(wifiPointEntity, zoneGuid)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same pattern as setWifiPoints, but for schedule entries, using the TimePolicy child putter.
     */
    private boolean setSchedules(String zoneGuid, SchedulesEntity schedulesEntity) {
        if (schedulesEntity != null) {
            for (SchedulesEntity.ScheduleEntity scheduleEntity : schedulesEntity.getSchedules()) {
                if (!getRelativeNode(RELATION_TIME_POLICY, SchedulesEntity.ScheduleEntity.class)
                        .relativeInsert(scheduleEntity, zoneGuid)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same pattern for location entries; LocationEntityPutter fails any entry whose own zone guid
     * is null.
     */
    private boolean setLocations(String zoneGuid, LocationsEntity locationsEntity) {
        if (locationsEntity != null) {
            for (LocationsEntity.LocationEntity locationEntity : locationsEntity.getLocations()) {
                if (!getRelativeNode(RELATION_LOCATION_POINT_POLICY, LocationsEntity.LocationEntity.class)
                        .relativeInsert(locationEntity, zoneGuid)) {
                    return false;
                }
            }
        }
        return true;
    }
}
