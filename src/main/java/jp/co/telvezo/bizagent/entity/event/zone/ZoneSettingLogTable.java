package jp.co.telvezo.bizagent.entity.event.zone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import jp.co.telvezo.bizagent.database.AgentLogCursorCommand;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.event.zone.ZoneManagementEvent;
import jp.co.telvezo.bizagent.webapi.event.zone.ZoneManagementEventProperty;
import jp.co.telvezo.bizagent.webapi.event.zone.ZoneManagementEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

public class ZoneSettingLogTable {

    /**
     * Returns every row the log URI yields, each converted by convertEventProperty, inside a new
     * ZoneManagementEventSequence.
     */
    public static EventSequence getZoneSettingLog(final Context context) {
        return TableQuery.getZoneSettingLog(context);
    }

    /**
     * True only when the provider insert returns a non-null URI.
     */
    public static boolean createZoneSettingLog(final Context context, final ZoneLogEntity entity) {
        return TableQuery.createZoneSettingLog(context, entity);
    }


    /**
     * ZoneLogEntityのデータをZoneManagementEventPropertyのデータに変換
     */
    public static ZoneManagementEventProperty convertEventProperty(final ZoneLogEntity entity) {
        // The zone name picks one of three shapes: "unidentified_guid" gives the reason flags plus
        // an optional policy name; "default_guid" gives only the date; any other name gives the
        // zone and policy names.
        final ZoneManagementEventProperty eventProperty = new ZoneManagementEventProperty();

        // The entity date is taken as epoch milliseconds.
        eventProperty.setDate(new Date(entity.getDate()));

        String zoneName = entity.getZoneName();
        String policyName = entity.getPolicyName();
        // Unidentified case: the reason entity must be non-null here, which the cursor read path
        // makes sure of by always attaching one.
        if ("unidentified_guid".equals(zoneName)) {
            final ZoneLogEntity.UnidentifiedEntity unidentifiedEntity = entity.getUnidentifiedReason();

            final ZoneManagementEvent.UnidentifiedStatus unidentifiedStatus
                    = new ZoneManagementEvent.UnidentifiedStatus();
            unidentifiedStatus.setWifiDisabled(unidentifiedEntity.isWifiDisabled());
            unidentifiedStatus.setWifiUnsupported(unidentifiedEntity.isWifiUnsupported());
            unidentifiedStatus.setGpsAndNetworkLocationDisabled(
                    unidentifiedEntity.isGpsAndNetworkLocationDisabled());
            unidentifiedStatus.setGpsAndMobileNetworkDisabled(
                    unidentifiedEntity.isGpsAndMobileNetworkDisabled());
            unidentifiedStatus.setGeoFencingUnsupported(
                    unidentifiedEntity.isGeoFencingUnsupported());
            unidentifiedStatus.setClockTimeLagging(unidentifiedEntity.isClockTimeLagging());

            eventProperty.setUnidentifiedStatus(unidentifiedStatus);

            // A policy name of "default_guid" or "unidentified_guid" is left unset, so only a real
            // policy name reaches the event.
            if (!"default_guid".equals(policyName) && !"unidentified_guid".equals(policyName)) {
                eventProperty.setPolicyName(policyName);
            }

        } else if (!"default_guid".equals(zoneName)) {
            eventProperty.setZoneName(zoneName);

            // Unlike the unidentified branch, the policy name is copied as is, even if it holds a
            // marker value.
            eventProperty.setPolicyName(policyName);
        }

        return eventProperty;
    }


    private static final class TableQuery {

        public static final EventSequence getZoneSettingLog(final Context context) {
            // getAgentLog receives the target sequence, the log URI and a fetcher that maps one
            // cursor row to one EventProperty.
            return AgentLogCursorCommand.getAgentLog(new ZoneManagementEventSequence(), context,
                    AgentLogProvider.ZONE_MANAGEMENT_LOG_URI(context), new SimpleFetcher<EventProperty>() {

                        @Override
                        public EventProperty getResult(final Cursor cursor) {
                            // Each call builds a fresh entity from the current cursor row; the
                            // column names must match those used by createZoneSettingLog.
                            final ZoneLogEntity entity = new ZoneLogEntity();
                            entity.setDate(CursorHelper.getLong(cursor, "date"));
                            entity.setZoneGuid(CursorHelper.getString(cursor, "zone_guid"));
                            entity.setZoneName(CursorHelper.getString(cursor, "zone_name"));
                            entity.setPolicyGuid(CursorHelper.getString(cursor, "policy_guid"));
                            entity.setPolicyName(CursorHelper.getString(cursor, "policy_name"));

                            // A reason entity is always attached, even when every flag is false,
                            // so convertEventProperty can read it in the unidentified branch.
                            final ZoneLogEntity.UnidentifiedEntity unidentifiedEntity =
                                    new ZoneLogEntity.UnidentifiedEntity();
                            unidentifiedEntity.setWifiDisabled(CursorHelper.getBoolean(cursor, "wifi_disabled"));
                            unidentifiedEntity.setWifiUnsupported(CursorHelper.getBoolean(cursor, "wifi_unsupported"));
                            unidentifiedEntity.setGpsAndNetworkLocationDisabled(
                                    CursorHelper.getBoolean(cursor, "gps_and_network_location_disabled"));
                            unidentifiedEntity.setGpsAndMobileNetworkDisabled(
                                    CursorHelper.getBoolean(cursor, "gps_and_mobile_network_disabled"));
                            unidentifiedEntity.setGeoFencingUnsupported(
                                    CursorHelper.getBoolean(cursor, "geo_fencing_unsupported"));
                            unidentifiedEntity.setClockTimeLagging(CursorHelper.getBoolean(cursor, "clock_time_lagging"));

                            entity.setUnidentifiedReason(unidentifiedEntity);

                            return convertEventProperty(entity);
                        }

                    });
        }


        public static final boolean createZoneSettingLog(final Context context, final ZoneLogEntity entity) {
            final ContentValues values = new ContentValues();

            // The stored date is the time of insertion, not the entity's own date.
            values.put("date", System.currentTimeMillis());
            values.put("zone_guid", entity.getZoneGuid());
            values.put("policy_guid", entity.getPolicyGuid());
            values.put("zone_name", entity.getZoneName());
            values.put("policy_name", entity.getPolicyName());

            // A null reason writes no flag columns at all.
            ZoneLogEntity.UnidentifiedEntity unidentifiedEntity = entity.getUnidentifiedReason();

            if (unidentifiedEntity != null) {
                // Only true flags are put; a false flag adds no column to the row.
                if (unidentifiedEntity.isWifiDisabled()) {
                    values.put("wifi_disabled", AgentLogColumns.UnidentifiedStatus.TRUE);
                }

                if (unidentifiedEntity.isWifiUnsupported()) {
                    values.put("wifi_unsupported", AgentLogColumns.UnidentifiedStatus.TRUE);
                }

                if (unidentifiedEntity.isGpsAndNetworkLocationDisabled()) {
                    values.put("gps_and_network_location_disabled", AgentLogColumns.UnidentifiedStatus.TRUE);
                }

                if (unidentifiedEntity.isGpsAndMobileNetworkDisabled()) {
                    values.put("gps_and_mobile_network_disabled", AgentLogColumns.UnidentifiedStatus.TRUE);
                }

                if (unidentifiedEntity.isGeoFencingUnsupported()) {
                    values.put("geo_fencing_unsupported", AgentLogColumns.UnidentifiedStatus.TRUE);
                }

                if (unidentifiedEntity.isClockTimeLagging()) {
                    values.put("clock_time_lagging", AgentLogColumns.UnidentifiedStatus.TRUE);
                }
            }

            // Success means the provider returned a row URI; a null result gives false.
            return null != AgentLogProvider.insertAgentLog(context, AgentLogProvider.ZONE_MANAGEMENT_LOG_URI(context), values);
        }
    }

}
