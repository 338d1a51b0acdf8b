/*
 * Grant states, each tied to an int stored in the database (NOT_GRANTED 0, GRANTED 1, UNKNOWN -1).
 * valueOf(int) turns stored ints back into states, and any value that does not match becomes
 * UNKNOWN.
 */
package jp.co.telvezo.bizagent.entity.setting.advancedCert;

import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;

public enum GrantStateEntity {
    /**
     * 証明書未付与状態
     */
    NOT_GRANTED(0),

    /**
     *証明書付与状態
     */
    GRANTED(1),

    /**
     *DB管理上の値に一致する状態がない場合
     */
    UNKNOWN(-1),
    ;

    /**
     * The value written to the grant_state and pre_grant_state columns and to parcels.
     */
    private final int mDatabaseKind;

    GrantStateEntity(final int databaseKind) {
        mDatabaseKind = databaseKind;
    }

    /**
     * DB管理上の状態値を取得する。
     *
     * @return 状態値
     */
    public int getDatabaseKind() {
        return mDatabaseKind;
    }

    /**
     * 配布状態が同じかどうかを比較する。
     *
     * @param state 比較する配布状態
     * @return このオブジェクトの配布状態と比較対象の配布状態が同じものであればtrue、そうでなければfalse
     */
    public boolean equals(final ScheduleStateEntity state) {
        // This is an overload, not Object.equals: it compares the int kinds across two different
        // enums, so a ScheduleStateEntity whose kind is 1 equals GRANTED.
        return state != null && getDatabaseKind() == state.getDatabaseKind();
    }


    /**
     * DB管理上の値から配布状態を取得する。
     *
     * @param databaseKind DB管理上の値
     * @return DB管理上の値に対応する配布状態。一致する配布状態がない場合はUNKNOWN。
     */
    public static GrantStateEntity valueOf(final int databaseKind) {
        // Linear scan over the constants. For example, 1 returns GRANTED, while 5 matches nothing
        // and falls through.
        for (final GrantStateEntity state : GrantStateEntity.values()) {
            if (databaseKind == state.getDatabaseKind()) {
                return state;
            }
        }

        // Reached for any unmatched int; -1 also ends here, through its own match.
        return UNKNOWN;
    }
}
