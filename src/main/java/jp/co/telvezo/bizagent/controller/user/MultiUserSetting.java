/*
 * The contract for reading the running Android user's serial number and whether that user counts
 * as the owner.
 */
package jp.co.telvezo.bizagent.controller.user;

public interface MultiUserSetting {
    static final int USER_OWNER = 0;

    /**
     * 動作しているAndroidマルチユーザーのシリアルを取得します.
     *
     * @return シリアル番号
     */
    public long getSerialNumber();

    /**
     * 自分が管理ユーザーであるかどうかを判定します.
     *
     * @return 管理ユーザーであればtrue
     */
    public boolean isAdminUser();
}
