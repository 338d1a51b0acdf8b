/*
 * Maps a certificate's install state to the int stored in the database and back: NOT_INSTALLED is
 * 0, INSTALLED is 1, and UNKNOWN is -1. valueOf(int) scans the constants and falls back to
 * UNKNOWN.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;

/**
 * 証明書のインストール状態をスキーマ上に格納するクラス
 */
public enum InstallStateEntity {

    NOT_INSTALLED(0),
    INSTALLED(1),
    UNKNOWN(-1);

    /**
     * データベースで利用する数値
     */
    private final int mDatabaseKind;

    /**
     * Constructor
     */
    private InstallStateEntity(int kind) {
        this.mDatabaseKind = kind;
    }

    /**
     * データベースに格納する状態の種別を取得する
     */
    public int getDatabaseKind() {
        return mDatabaseKind;
    }

    /**
     * 等価比較
     */
    public boolean equals(ScheduleStateEntity state) {
        // This overloads rather than overrides Object.equals, and it compares only the database
        // numbers of the two enums.
        if (state == null) {
            return false;
        } else {
            return (this.getDatabaseKind() == state.getDatabaseKind());
        }
    }

    public static InstallStateEntity valueOf(int kind) {
        // A linear scan of the three constants. For example, 2 matches none and returns UNKNOWN,
        // and -1 returns UNKNOWN by a direct match.
        for (InstallStateEntity s : InstallStateEntity.values()) {
            if (kind == s.getDatabaseKind()) {
                return s;
            }
        }
        return InstallStateEntity.UNKNOWN;
    }
}
