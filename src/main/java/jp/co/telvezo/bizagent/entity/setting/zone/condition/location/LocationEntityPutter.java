/*
 * Writes one location condition entry as a row of zone_guid, latitude, longitude and radius under
 * the location policy URI.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.location;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class LocationEntityPutter extends ContentValuesPutter<LocationsEntity.LocationEntity> {

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public LocationEntityPutter(Context context) {
        super(context, ZoneProvider.LOCATION_POINT_POLICY_URI(context));
    }

    @Override
    protected ContentValues createValues(LocationsEntity.LocationEntity target, Object... arguments) {
        ContentValues values = new ContentValues();

        // zone_guid is taken from the entry itself; the guid that ZoneSettingPutter passes as an
        // argument is not used for this column.
        values.put("zone_guid", target.getZoneGuid());
        values.put("latitude", target.getLatitude());
        values.put("longitude", target.getLongitude());
        values.put("radius", target.getRadius());

        return values;
    }

    @Override
    public boolean relativeInsert(LocationsEntity.LocationEntity target, Object... arguments) {
        // A null zone guid fails without inserting; otherwise success means insert returned a
        // non-null result, and the extra arguments are passed through unchanged.
        return (target.getZoneGuid() != null && insert(target, arguments) != null);
    }
}
