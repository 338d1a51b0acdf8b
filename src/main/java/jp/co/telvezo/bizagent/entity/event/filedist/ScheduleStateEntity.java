/*
 * Maps each distribution schedule state to the integer code stored in the schedule_state log
 * column, and back again. Codes do not follow declaration order: EXPIRATION is 9 and INSTALLING 8.
 */
package jp.co.telvezo.bizagent.entity.event.filedist;

public enum ScheduleStateEntity {
    WAITING(1),
    DOWNLOADING(2),
    INTERRUPTING(3),
    EXPIRATION(9),
    CACHED(4),
    INSTALLING(8),
    SUCCESS(5),
    SKIP(6),
    ERROR(7),
    UNKNOWN(-1);

    private final int mDatabaseKind;

    ScheduleStateEntity(int databaseKind) {
        this.mDatabaseKind = databaseKind;
    }

    public int getDatabaseKind() {
        return mDatabaseKind;
    }

    public boolean equals(ScheduleStateEntity entity) {
        return entity != null && getDatabaseKind() == entity.getDatabaseKind();
    }

    /**
     * Returns null for unmatched codes such as 0, while -1 yields UNKNOWN.
     */
    public static ScheduleStateEntity valueOf(int databaseKind) {
        for (ScheduleStateEntity value : ScheduleStateEntity.values()) {
            if (databaseKind == value.getDatabaseKind()) {
                return value;
            }
        }
        return null;
    }
}
