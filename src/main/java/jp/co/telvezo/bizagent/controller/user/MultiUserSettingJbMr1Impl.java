/*
 * Captures the calling process's user handle and asks the system UserManager for its serial
 * number. The user counts as admin only when that serial equals USER_OWNER (0), so any secondary
 * user with a nonzero serial is reported as not admin.
 */
package jp.co.telvezo.bizagent.controller.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

@SuppressLint("NewApi")
class MultiUserSettingJbMr1Impl implements MultiUserSetting {
    private UserManager mManager;

    private UserHandle mHandle;

    public MultiUserSettingJbMr1Impl(Context context) {
        mManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        mHandle = android.os.Process.myUserHandle();
    }

    @Override
    public boolean isAdminUser() {
        return (MultiUserSetting.USER_OWNER == getSerialNumber());
    }

    @Override
    public long getSerialNumber() {
        return mManager.getSerialNumberForUser(mHandle);
    }
}
