/*
 * Applies a factory reset protection setting received from the server. It first stores the disable
 * flag and the account list locally, then asks DeviceOwnerController whether the device's current
 * protection differs. Only when it differs does it push the new policy, read it back to verify,
 * and record the outcome through FactoryResetProtectionLogController. A SecurityException from the
 * device owner calls is logged as a not-device-owner failure, while an unchanged setting returns
 * SKIPPED without writing any log row.
 */
package jp.co.telvezo.bizagent.controller.factoryresetprotection;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.setting.factoryresetprotection.FRPEntity;
import jp.co.telvezo.bizagent.entity.setting.factoryresetprotection.FRPTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.webapi.setting.factoryresetprotection.FactoryResetProtectionSetting;

public class FactoryResetProtectionController {
    private final Context context;
    private final DeviceOwnerController deviceOwnerController;
    private final FactoryResetProtectionLogController logController;

    public FactoryResetProtectionController(Context context) {
        this.context = context;
        this.deviceOwnerController = new DeviceOwnerController(context);
        this.logController = new FactoryResetProtectionLogController(context);
    }

    public FactoryResetProtectionResult apply(boolean disable, List<FactoryResetProtectionSetting.Account> accounts) {
        // Local state is written before the change check, so even a SKIPPED call leaves the stored
        // flag and account table matching the latest server setting.
        AgentUtil.writePreferencesBoolean(context, "disable_factory_reset_protection_admin", disable);
        saveAccounts(accounts);

        final String[] settingAccountIds = convertAccountsAsArrayIds(accounts);

        // A null account list reaches this check as a null array and an empty list as a
        // zero-length array, so the two cases stay distinct.
        if (deviceOwnerController.isFactoryResetProtectionChanged(disable, settingAccountIds)) {
            try {
                deviceOwnerController.controlSpecifiedAccountsProvisioningAfterFactoryReset(disable, settingAccountIds);
                // Success is judged by reading the settings back, not by the set call returning
                // without an exception.
                boolean succeed = deviceOwnerController.verifyFactoryResetProtectionSettings(disable, settingAccountIds);
                writeLog(disable, accounts, succeed);

                return succeed ? FactoryResetProtectionResult.SUCCEED : FactoryResetProtectionResult.FAILED;
            } catch (SecurityException e) {
                writeNotDeviceOwnerLog();
                return FactoryResetProtectionResult.FAILED;
            }
        }

        return FactoryResetProtectionResult.SKIPPED;
    }

    /**
     * Replaces the whole table: rows are cleared first, so a null list leaves the table empty and
     * accounts dropped by the server disappear locally.
     */
    private void saveAccounts(List<FactoryResetProtectionSetting.Account> accounts) {
        FRPTable.deleteAll(context);
        if (accounts != null) {
            for (FactoryResetProtectionSetting.Account account : accounts) {
                final FRPEntity frpEntity = new FRPEntity(account.getAccountId(), account.getEmail());
                FRPTable.setValue(context, frpEntity);
            }
        }
    }

    /**
     * Keeps the null versus empty distinction: null accounts yield null, an empty list yields a
     * zero-length array, and accounts with ids a1 and a2 yield {"a1", "a2"} in list order.
     */
    private String[] convertAccountsAsArrayIds(List<FactoryResetProtectionSetting.Account> accounts) {
        String[] settingAccountIds = null;
        if (accounts != null) {
            settingAccountIds = new String[accounts.size()];
            for (int i = 0; i<accounts.size();i++) {
                settingAccountIds[i] = accounts.get(i).getAccountId();
            }
        }
        return settingAccountIds;
    }

    /**
     * A reason is chosen only on success, and disable takes priority. With disable=true it logs
     * DISABLE_SETTING whatever the list holds. Otherwise null accounts log DEFAULT, an empty list
     * logs GOOGLE_ACCOUNT_DEVICE_SETTING, and a non-empty list logs
     * SPECIFIED_GOOGLE_ACCOUNT_SETTING. On failure only the success flag is set.
     */
    private void writeLog(boolean disable, List<FactoryResetProtectionSetting.Account> accounts, boolean succeed) {
        FactoryResetProtectionReason factoryResetProtectionReason = new FactoryResetProtectionReason();
        factoryResetProtectionReason.setSuccess(succeed);
        if (succeed) {
            if (disable) {
                factoryResetProtectionReason.setReason(AgentLogColumns.FactoryResetProtection.Reason.DISABLE_SETTING);
            } else if (accounts == null) {
                factoryResetProtectionReason.setReason(AgentLogColumns.FactoryResetProtection.Reason.DEFAULT);
            } else if (accounts.isEmpty()) {
                factoryResetProtectionReason.setReason(AgentLogColumns.FactoryResetProtection.Reason.GOOGLE_ACCOUNT_DEVICE_SETTING);
            } else {
                factoryResetProtectionReason.setReason(AgentLogColumns.FactoryResetProtection.Reason.SPECIFIED_GOOGLE_ACCOUNT_SETTING);
            }
        }
        logController.createFactoryResetProtectionLog(factoryResetProtectionReason);
    }

    private void writeNotDeviceOwnerLog() {
        FactoryResetProtectionReason factoryResetProtectionReason = new FactoryResetProtectionReason();
        factoryResetProtectionReason.setSuccess(false);
        factoryResetProtectionReason.setReason(AgentLogColumns.FactoryResetProtection.Reason.NOT_DEVICE_OWNER);
        logController.createFactoryResetProtectionLog(factoryResetProtectionReason);
    }
}
