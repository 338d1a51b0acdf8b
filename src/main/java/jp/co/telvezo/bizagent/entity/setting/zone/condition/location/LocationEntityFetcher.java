/*
 * Builds one location condition entry from the current cursor row under the location policy URI,
 * reading zone_guid, latitude, longitude and radius.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.location;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class LocationEntityFetcher extends CursorFetcher<LocationsEntity.LocationEntity> {

    public LocationEntityFetcher(Context context) {
        super(context, ZoneProvider.LOCATION_POINT_POLICY_URI(context));
    }

    @Override
    protected LocationsEntity.LocationEntity getResult() {
        LocationsEntity.LocationEntity data = new LocationsEntity.LocationEntity(
                getString("zone_guid")
        );

        data.setLatitude(getDouble("latitude"));
        data.setLongitude(getDouble("longitude"));
        // Radius is read as a double and narrowed to float to fit the entry's float field.
        data.setRadius((float) getDouble("radius"));

        return data;
    }
}
