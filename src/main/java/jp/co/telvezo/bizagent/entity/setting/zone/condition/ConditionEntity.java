/*
 * Base for one zone condition entry. It holds the owning zone guid and the condition kind, both
 * fixed at construction, and prints them in toString, which throws NullPointerException if the
 * kind is null.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition;

public abstract class ConditionEntity {

    private final String mZoneGuid;

    private final ConditionsEntity.Type mConditionType;

    protected ConditionEntity(String zoneGuid, ConditionsEntity.Type type) {
        mZoneGuid = zoneGuid;
        mConditionType = type;
    }

    public String getZoneGuid() {
        return mZoneGuid;
    }

    public ConditionsEntity.Type getConditionType() {
        return mConditionType;
    }

    @Override
    public String toString() {
        return "ZoneGuid: " + mZoneGuid + ", ConditionType: " + mConditionType.toString();
    }
}
