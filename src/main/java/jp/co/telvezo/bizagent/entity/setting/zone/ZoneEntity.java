/*
 * Describes one zone: its identifier, name, priority, linked policy identifier, and its Wi-Fi,
 * location and schedule conditions. Instances come from a web API zone setting through the
 * converting constructor, from stored rows through ZoneSettingFetcher and the setters, or from the
 * factory methods for the default and unidentified cases. The unidentified case picks its policy
 * from preferences, and can borrow the policy of a zone passed in.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointsEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementSetting;

public class ZoneEntity {

    /**
     * Built once when the class loads and shared by all callers, so calling its setters changes it
     * for every caller.
     */
    public static final ZoneEntity DEFAULT_ENTITY = getDefault();

    /**
     * 該当するゾーンなし(default-zone)用データ生成
     * @return 該当なしデータ
     */
    private static final ZoneEntity getDefault() {

        // The zone identifier, name and policy identifier all get the same fixed string; priority
        // and conditions stay null.
        ZoneEntity entity = new ZoneEntity();
        entity.setZoneGuid("default_guid");
        entity.setZoneName("default_guid");
        entity.setPolicyGuid("default_guid");
        return entity;
    }

    /**
     * ゾーンが特定できなかった場合に紐づくゾーンEntity用データ生成
     * @param context   コンテキスト
     * @param defult    デフォルトゾーン or ボーダーゾーン
     * @return  未定義データ
     */
    public static ZoneEntity getUndetectable(final Context context, final ZoneEntity defult) {

        ZoneEntity entity = new ZoneEntity();
        // When this boolean preference is true, the unidentified zone reuses the policy of the
        // zone passed in; the preference reads as false when unset.
        final String preferenceKey = "use_proximate_setting_on_unidentified";

        entity.setZoneGuid("unidentified_guid");
        entity.setZoneName("unidentified_guid");

        if (AgentUtil.readPreferencesBoolean(context, preferenceKey, false)) {

            // The passed zone must be non-null on this path, because its policy identifier is read
            // directly.
            entity.setPolicyGuid(defult.getPolicyGuid());

        }
        else {
            // Otherwise a policy identifier stored in preferences is used, and the fixed
            // unidentified identifier is the fallback when that preference is empty or missing.
            String policyGuid = AgentUtil.readPreferencesString(context, "unidentified_zone_policy");

            if (!TextUtils.isEmpty(policyGuid)) {

                entity.setPolicyGuid(policyGuid);
            }
            else {
                entity.setPolicyGuid("unidentified_guid");
            }
        }

        return entity;
    }

    private String mZoneGuid;

    private Integer mPriority;

    private String mZoneName;

    private String mPolicyGuid;

    private WifiPointsEntity mWifiPoints;

    private LocationsEntity mLocations;

    private SchedulesEntity mSchedules;

    public ZoneEntity() {
    }

    /**
     * Every field stays null when the item or its zone is null, or when the policy identifier,
     * zone identifier or name is empty. A rejected item can therefore be recognised by its null
     * zone identifier.
     */
    public ZoneEntity(Integer priority, ZoneManagementSetting.ZoneSetting item) {
        if (item == null) {
            return;
        }

        final ZoneManagementSetting.Zone zone = item.getZone();

        if (zone == null) {
            return;
        }

        final String policyGuid = item.getPolicyGuid();
        final String zoneGuid = zone.getGuid();
        final String zoneName = zone.getName();

        if (TextUtils.isEmpty(policyGuid) ||
            TextUtils.isEmpty(zoneGuid) ||
                TextUtils.isEmpty(zoneName)) {
            return;
        }

        mPriority = priority;
        mZoneGuid = zoneGuid;
        mZoneName = zoneName;
        mPolicyGuid = policyGuid;

        final ZoneManagementSetting.Condition condition = zone.getCondition();

        // Conditions are built only when the zone has one; without it, all three condition fields
        // stay null. Each condition entity receives the zone identifier, and the schedules also
        // receive the condition's time zone.
        if (condition != null) {

            mWifiPoints = new WifiPointsEntity(
                    zoneGuid,
                    condition.getWifiPoints()
            );

            mLocations = new LocationsEntity(
                    zoneGuid,
                    condition.getLocations()
            );

            mSchedules = new SchedulesEntity(
                    zoneGuid,
                    condition.getTimeZone(),
                    condition.getSchedules()
            );
        }
    }

    public Integer getPriority() {
        return mPriority;
    }

    public void setPriority(Integer priority) {
        mPriority = priority;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String zoneName) {
        mZoneName = zoneName;
    }

    public String getZoneGuid() {
        return mZoneGuid;
    }

    public void setZoneGuid(String zoneGuid) {
        mZoneGuid = zoneGuid;
    }

    public String getPolicyGuid() {
        return mPolicyGuid;
    }

    public void setPolicyGuid(String policyGuid) {
        mPolicyGuid = policyGuid;
    }

    public WifiPointsEntity getWifiPointsEntity() {
        return mWifiPoints;
    }

    public void setWifiPointsEntity(WifiPointsEntity wifiPoints) {
        mWifiPoints = wifiPoints;
    }

    public LocationsEntity getLocationsEntity() {
        return mLocations;
    }

    public void setLocationEntity(LocationsEntity locations) {
        mLocations = locations;
    }

    public SchedulesEntity getSchedulesEntity() {
        return mSchedules;
    }

    public void setSchedulesEntity(SchedulesEntity schedulesEntity) {
        mSchedules = schedulesEntity;
    }
}
