/*
 * Decides whether the device lock settings need to be applied again, and keeps the reason codes
 * gathered while applying so they can be logged later. The base helper passes "reason" extras in
 * through setExtraInfo, which adds them to reasonValuesList; hasExtraInfo reports whether any were
 * kept, and writeExtraApplyLog writes each one as a log row under a parent id. Reasons must
 * therefore be collected before the log write to be recorded. hasSettingChanged turns the helper's
 * setting into a LocalLockSetting and compares each section against the controller's current
 * LocalLockStatus. It returns true at the first difference or at the first missing status section.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.locallock.FailedPasswordsForWipe;
import jp.co.telvezo.bizagent.webapi.setting.locallock.KeyguardSetting;
import jp.co.telvezo.bizagent.webapi.setting.locallock.LocalLockSetting;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordExpiration;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordHistory;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordPolicy;
import jp.co.telvezo.bizagent.webapi.setting.locallock.TimeToLock;
import jp.co.telvezo.bizagent.webapi.status.locallock.FailedPasswordsForWipeStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.KeyguardSettingStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.LocalLockStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.PasswordExpirationStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.PasswordHistoryStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.PasswordQuality;
import jp.co.telvezo.bizagent.webapi.status.locallock.TimeToLockStatus;

/**
 * 端末ロック情報の設定適用クラス
 */

public class LocalLockApplyHelper extends PropertyApplyHelper {

    /**
     * Holds one ContentValues per accepted reason, each keyed "reason" with the integer stored as
     * a string; for example a value of 3 becomes {reason: "3"}.
     */
    private List<ContentValues> reasonValuesList = new ArrayList<ContentValues>();

    public LocalLockApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    protected void setExtraInfo(String key, Object value) {
        // Only the key "reason" with an Integer value is kept; any other key or value type is
        // dropped silently, and instanceof alone already rules out null.
        if ("reason".equals(key)
                && value != null && value instanceof Integer) {
            ContentValues values = new ContentValues();
            values.put(key, String.valueOf(value));
            reasonValuesList.add(values);
        }
    }

    @Override
    protected boolean hasExtraInfo() {
        return (reasonValuesList.size() > 0) ? true : false;
    }

    /**
     * Adds parent_id to each stored row in place, then inserts the row. The loop stops at the
     * first insert that returns null and returns false, and rows inserted before that stay in the
     * log. With no reasons the method returns true.
     */
    @Override
    protected boolean writeExtraApplyLog(Context context, String parentId) {
        for (ContentValues values : reasonValuesList) {
            values.put("parent_id", parentId);

            if (AgentLogProvider.insertAgentLog(context,
                    AgentLogProvider.SETTING_LOG_REASON_URI(context), values) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 変更されたかどうか
     */
    public boolean hasSettingChanged(LocalLockController controller) {
        // Each section below is compared only when the setting contains it, so a section left out
        // of the setting can never count as a change.
        LocalLockSetting setting = new LocalLockSetting(this.getSetting());
        LocalLockStatus status = controller.getLocalLockStatus();

        PasswordPolicy pp = setting.passwordPolicy;
        if (pp != null) {
            PasswordQuality pq = status.getPasswordQuality();
            if (pq == null)
                return true;

            if (pp.isUnspecified() != pq.isUnspecified())
                return true;

            if (pp.isNumeric() != pq.isNumeric())
                return true;

            if (pp.isAlphabetic() != pq.isAlphabetic())
                return true;

            if (pp.isAlphanumeric() != pq.isAlphanumeric())
                return true;

            if (pp.getMinimumLength() != pq.getMinimumLength())
                return true;

            // With enforcement on, a change is reported even when every policy field matches, if
            // the active password is not sufficient or the controller reports it is not within its
            // expiration.
            if (pp.isEnforce()) {
                if (!controller.isActivePasswordSufficient() || !controller.isInPasswordExpiration())
                    return true;
            }
        }

        PasswordHistory ph = setting.passwordHistory;
        if (ph != null) {
            PasswordHistoryStatus phs = status.getPasswordHistory();
            if (phs == null)
                return true;

            if (ph.getLength() != phs.getLength())
                return true;
        }

        PasswordExpiration pe = setting.passwordExpiration;
        if (pe != null) {
            PasswordExpirationStatus pes = status.getPasswordExpiration();
            if (pes == null)
                return true;

            if (pe.isInfinite() != pes.isInfinite())
                return true;

            // Treats two null timeouts as equal. If only one side is null, the comparison reports
            // a change; for example a setting timeout of 30 against a null status timeout fails
            // equals and returns true.
            if (pe.getTimeout() != null) {
                if (!pe.getTimeout().equals(pes.getTimeout())) {
                    return true;
                }
            } else if (pes.getTimeout() != null) {
                if (!pes.getTimeout().equals(pe.getTimeout())) {
                    return true;
                }
            }
        }

        TimeToLock ttl = setting.timeToLock;
        if (ttl != null) {
            TimeToLockStatus ttls = status.getTimeToLock();
            if (ttls == null)
                return true;

            if (ttl.isInfinite() != ttls.isInfinite())
                return true;

            // Uses the same null-aware timeout comparison as the password expiration check above.
            if (ttl.getTimeout() != null) {
                if (!ttl.getTimeout().equals(ttls.getTimeout())) {
                    return true;
                }
            } else if (ttls.getTimeout() != null) {
                if (!ttls.getTimeout().equals(ttl.getTimeout())) {
                    return true;
                }
            }
        }

        FailedPasswordsForWipe fpfw = setting.failedPasswordsForWipe;
        if (fpfw != null) {
            FailedPasswordsForWipeStatus fpfws = status.getFailedPasswordsForWipe();
            if (fpfws == null)
                return true;

            if (fpfw.isInfinite() != fpfws.isInfinite())
                return true;

            if (fpfw.getCount() != fpfws.getCount())
                return true;

            if (fpfw.getCountForLock() != fpfws.getCountForLock())
                return true;

            String lockMessage = fpfw.getLockMessage();
            String lockMessageStatus = fpfws.getLockMessage();

            // TextUtils.equals treats two null messages as equal, so an unset message on both
            // sides is not a change.
            if (!TextUtils.equals(lockMessage, lockMessageStatus))
                return true;
        }

        // The keyguard flags are checked only when keyguardType is present and equals the status
        // type; if keyguardType is null, the whole keyguardSetting is ignored.
        Integer keyguardType = setting.keyguardType;
        if (keyguardType != null) {
            if (!keyguardType.equals(status.getKeyguardType()))
                return true;

            KeyguardSetting keyguardSetting = setting.keyguardSetting;
            if (keyguardSetting != null) {
                KeyguardSettingStatus keyguardSettingStatus = status.getKeyguardSetting();

                if (keyguardSettingStatus == null)
                    return true;

                if (keyguardSetting.isDisableSecureCamera() != keyguardSettingStatus.isDisableSecureCamera()) {
                    return true;
                }

                if (keyguardSetting.isDisableSecureNotifications() != keyguardSettingStatus.isDisableSecureNotifications()) {
                    return true;
                }

                if (keyguardSetting.isDisableUnredactedNotifications() != keyguardSettingStatus.isDisableUnredactedNotifications()) {
                    return true;
                }

                if (keyguardSetting.isDisableTrustAgents() != keyguardSettingStatus.isDisableTrustAgents()) {
                    return true;
                }

                if (keyguardSetting.isDisableFingerprint() != keyguardSettingStatus.isDisableFingerprint()) {
                    return true;
                }
            }
        }

        // Reached only when every section present in the setting matched the device status.
        return false;
    }
}
