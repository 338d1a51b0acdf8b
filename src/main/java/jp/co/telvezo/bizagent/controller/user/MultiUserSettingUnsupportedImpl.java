/*
 * Fallback for platforms without the multi-user API, which treats the process as the owner: the
 * serial is USER_OWNER and admin is always true.
 */
package jp.co.telvezo.bizagent.controller.user;

class MultiUserSettingUnsupportedImpl implements MultiUserSetting {
    @Override
    public long getSerialNumber() {
        return MultiUserSetting.USER_OWNER;
    }

    @Override
    public boolean isAdminUser() {
        return true;
    }
}
