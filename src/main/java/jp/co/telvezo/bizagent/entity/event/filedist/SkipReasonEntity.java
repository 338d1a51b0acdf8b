/*
 * Maps the two skip reasons to the integer codes stored in the skip_reason log column, and back
 * again.
 */
package jp.co.telvezo.bizagent.entity.event.filedist;

public enum SkipReasonEntity {
    INSTALL_UPDATE(1),
    FILE_UPDATE(2);

    private final int mDatabaseKind;

    SkipReasonEntity(int databaseKind) {
        this.mDatabaseKind = databaseKind;
    }

    public int getDatabaseKind() {
        return mDatabaseKind;
    }

    public boolean equals(SkipReasonEntity entity) {
        return entity != null && getDatabaseKind() == entity.getDatabaseKind();
    }

    /**
     * Any code other than 1 or 2 returns null, and comparing that null through the equals overload
     * gives false.
     */
    public static SkipReasonEntity valueOf(int databaseKind) {
        for (SkipReasonEntity value : SkipReasonEntity.values()) {
            if (databaseKind == value.getDatabaseKind()) {
                return value;
            }
        }
        return null;
    }
}
