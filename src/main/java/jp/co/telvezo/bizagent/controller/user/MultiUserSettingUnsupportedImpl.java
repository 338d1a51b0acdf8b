package jp.co.telvezo.bizagent.controller.user;

/**
 * Used below API 17. It reports the owner serial and always reports admin.
 */
class MultiUserSettingUnsupportedImpl implements MultiUserSetting {
    @Override
    public long getSerialNumber() {
        return 0;
    }

    @Override
    public boolean isAdminUser() {
        return true;
    }
}
