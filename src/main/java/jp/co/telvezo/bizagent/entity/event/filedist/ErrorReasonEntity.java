/*
 * Maps each file-distribution failure reason to the integer code stored in the error_reason log
 * column, and back again. Codes are looked up by value, so the declaration order (UNKNOWN 5 after
 * PERMISSION_DENIED 6) does not matter.
 */
package jp.co.telvezo.bizagent.entity.event.filedist;

public enum ErrorReasonEntity {
    FAILED_SAVING(1),
    FAILED_UNZIPPING(2),
    FAILED_INSTALLING(3),
    OUT_OF_DISK_SPACE(4),
    PERMISSION_DENIED(6),                   /* パーミッションチェック失敗 */
    UNKNOWN(5);

    private final int mDatabaseKind;

    ErrorReasonEntity(int databaseKind) {
        this.mDatabaseKind = databaseKind;
    }

    public int getDatabaseKind() {
        return mDatabaseKind;
    }

    public boolean equals(ErrorReasonEntity entity) {
        return entity != null && getDatabaseKind() == entity.getDatabaseKind();
    }

    /**
     * Returns null for any code without a constant, such as 0.
     */
    public static ErrorReasonEntity valueOf(int databaseKind) {
        for (ErrorReasonEntity value : ErrorReasonEntity.values()) {
            if (databaseKind == value.getDatabaseKind()) {
                return value;
            }
        }
        return null;
    }
}
