/*
 * Base for a zone's collection of conditions of one kind, holding the zone guid and the kind, both
 * fixed at construction.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition;

public abstract class ConditionsEntity {

    /**
     * The three condition kinds; each concrete entity passes its own kind to the constructor, e.g.
     * location entities use LOCATION_CONDITION.
     */
    public enum Type {
        TIME_CONDITION,
        LOCATION_CONDITION,
        WIFI_CONDITION,
        ;
    }

    private final String mZoneGuid;

    private final Type mConditionType;

    protected ConditionsEntity(String zoneGuid, Type type) {
        mZoneGuid = zoneGuid;
        mConditionType = type;
    }

    public String getZoneGuid() {
        return mZoneGuid;
    }

    public Type getConditionType() {
        return mConditionType;
    }

    @Override
    public String toString() {
        return "ZoneGuid: " + mZoneGuid + ", PolicyType: " + mConditionType.toString();
    }
}
