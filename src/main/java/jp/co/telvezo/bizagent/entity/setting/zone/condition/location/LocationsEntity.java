/*
 * Holds the location conditions of one zone and models each one as a LocationEntity with latitude,
 * longitude and radius. The list can be filled from the web API's zone setting locations, which
 * copies each one into an entry carrying the zone guid, or it can be replaced by setLocations.
 * ZoneSettingPutter iterates getLocations when it saves.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.location;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionsEntity;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementSetting;

public class LocationsEntity extends ConditionsEntity {

    /**
     * Starts empty, so a holder built with only a guid reports no locations instead of null.
     */
    private List<LocationEntity> mLocations = new ArrayList<>();

    public LocationsEntity(String zoneGuid) {
        super(zoneGuid, Type.LOCATION_CONDITION);
    }

    public LocationsEntity(String zoneGuid, List<ZoneManagementSetting.Location> locations) {
        super(zoneGuid, Type.LOCATION_CONDITION);

        // A null or empty guid, or a null list, leaves the list empty; e.g. a valid guid with a
        // null list gives zero entries.
        if (!TextUtils.isEmpty(zoneGuid) && locations != null) {
            for (ZoneManagementSetting.Location location : locations) {
                mLocations.add(new LocationEntity(zoneGuid, location));
            }
        }
    }

    public void setLocations(List<LocationEntity> locations) {
        // Keeps the given list itself rather than a copy, and accepts null, in which case
        // getLocations returns null.
        mLocations = locations;
    }

    public List<LocationEntity> getLocations() {
        return mLocations;
    }

    /**
     * One location condition: a point given by latitude and longitude plus a radius, tied to a
     * zone guid.
     */
    public static class LocationEntity extends ConditionEntity {

        // 緯度
        private double mLatitude;

        // 経度
        private double mLongitude;

        // 半径
        private float mRadius;

        /**
         * Coordinates and radius stay 0 until set, which LocationEntityFetcher does right after
         * reading a row.
         */
        public LocationEntity(String zoneGuid) {
            super(zoneGuid, Type.LOCATION_CONDITION);
        }

        public LocationEntity(String zoneGuid, ZoneManagementSetting.Location location) {
            super(zoneGuid, Type.LOCATION_CONDITION);

            // Values are copied from the web API location at construction, so later changes to
            // that object do not reach this entry.
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mRadius = location.getRadius();
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        public float getRadius() {
            return mRadius;
        }

        public void setRadius(float radius) {
            mRadius = radius;
        }
    }
}
