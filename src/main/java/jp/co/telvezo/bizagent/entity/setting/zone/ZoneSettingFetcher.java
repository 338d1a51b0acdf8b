/*
 * Turns each row of the zone provider's zone-setting URI into a ZoneEntity, then loads that zone's
 * Wi-Fi points, schedules and locations from their own tables by zone identifier. Each row
 * therefore costs three further queries. A condition with no stored entries is left null rather
 * than set to an empty wrapper.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointsEntity;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class ZoneSettingFetcher extends CursorFetcher<ZoneEntity> {

    public ZoneSettingFetcher(Context context) {
        super(
                context,
                ZoneProvider.ZONE_SETTING_URI(context)
        );
    }

    @Override
    protected ZoneEntity getResult() {

        ZoneEntity result = new ZoneEntity();
        // The zone identifier is read once and then used as the key for all three condition
        // lookups below.
        final String zoneGuid = getString("zone_guid");

        result.setPriority(getInt("priority"));
        result.setZoneGuid(zoneGuid);
        result.setZoneName(getString("zone_name"));
        result.setPolicyGuid(getString("policy_guid"));
        result.setWifiPointsEntity(getWifiPointEntity(zoneGuid));
        result.setSchedulesEntity(getSchedulesEntity(zoneGuid));
        result.setLocationEntity(getLocationEntity(zoneGuid));

        return result;
    }

    /**
     * Wifiポイント設定取得
     * @param zoneGuid  ゾーンguid
     * @return Wifiポイント設定　or null
     */
    private WifiPointsEntity getWifiPointEntity(final String zoneGuid) {

        List<WifiPointsEntity.WifiPointEntity> wifiPoints = WifiPointPolicyTable.getByZoneGuid(
                mContext, zoneGuid);

        WifiPointsEntity result = null;

        // A null or empty list gives null, so callers must test the entity for null rather than
        // for an empty list. For example, a zone with no stored Wi-Fi points gets a null Wi-Fi
        // entity.
        if (wifiPoints != null && !wifiPoints.isEmpty()) {

            result = new WifiPointsEntity(zoneGuid);
            result.setWifiPoints(wifiPoints);
        }

        return result;
    }

    /**
     * スケジュール設定取得
     * @param zoneGuid ゾーンguid
     * @return スケジュール設定 or null
     */
    private SchedulesEntity getSchedulesEntity(final String zoneGuid) {

        List<SchedulesEntity.ScheduleEntity> schedules = SchedulesTable.get(
                mContext, zoneGuid);

        SchedulesEntity result = null;

        // Follows the same rule as the Wi-Fi points: no stored schedules yields null. Only the
        // zone identifier and the list are set; this path sets no time zone.
        if (schedules != null && !schedules.isEmpty()) {

            result = new SchedulesEntity(zoneGuid);
            result.setSchedules(schedules);
        }

        return result;
    }

    /**
     * 位置情報設定取得
     * @param zoneGuid ゾーンguid
     * @return 位置情報設定 or null
     */
    private LocationsEntity getLocationEntity(final String zoneGuid) {

        List<LocationsEntity.LocationEntity> locations = LocationTable.get(
                mContext, zoneGuid);

        LocationsEntity result = null;

        // No stored locations yields null; otherwise the result is a wrapper holding the zone
        // identifier and the fetched list.
        if (locations != null && !locations.isEmpty()) {

            result = new LocationsEntity(zoneGuid);
            result.setLocations(locations);
        }

        return result;
    }
}
