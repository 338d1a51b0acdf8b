/*
 * Stores and reads back factory reset protection log rows, and builds the status report for the
 * server. createFactoryResetProtectionLog inserts one row per apply attempt with the time, a 2/1
 * success code and a reason code. getFactoryResetProtectionLog later reads a batch of rows, turns
 * each reason code into a flag on an event property, and marks the rows it read as uploaded.
 * getFRPStatus combines the device owner's current protection state, the emails saved in the local
 * FRP table and, when no specific accounts are set, the Google accounts on the device.
 */
package jp.co.telvezo.bizagent.controller.factoryresetprotection;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.setting.factoryresetprotection.FRPEntity;
import jp.co.telvezo.bizagent.entity.setting.factoryresetprotection.FRPTable;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.event.factoryresetprotection.FactoryResetProtectionEventProperty;
import jp.co.telvezo.bizagent.webapi.event.factoryresetprotection.FactoryResetProtectionEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.status.FactoryResetProtectionStatus;

public class FactoryResetProtectionLogController {
    private final Context context;
    private final DeviceOwnerController deviceOwnerController;
    private final Uri logUri;

    public FactoryResetProtectionLogController(Context context) {
        this.context = context;
        this.deviceOwnerController = new DeviceOwnerController(context);
        this.logUri = AgentLogProvider.FACTORY_RESET_PROTECTION_LOG_URI(context);
    }

    public void createFactoryResetProtectionLog(FactoryResetProtectionReason factoryResetProtectionReason) {
        final ContentValues values = new ContentValues();
        // Stored as epoch milliseconds; extraReasons turns the value back into a Date.
        values.put("date", System.currentTimeMillis());
        // 2: 成功, 1: 失敗
        values.put("apply", factoryResetProtectionReason.isSuccess() ? 2 : 1);
        values.put("reason", factoryResetProtectionReason.getReason());

        AgentLogProvider.insertAgentLog(context, logUri, values);
    }

    public EventSequence getFactoryResetProtectionLog() {
        final FactoryResetProtectionEventSequence factoryResetProtectionEventSequence = new FactoryResetProtectionEventSequence();
        // The row limit is the sequence's own size, so one call returns at most that many events.
        // A null cursor or a cursor with no rows yields an empty sequence.
        Cursor cursor = AgentLogProvider.getAgentLog(context, logUri, null, factoryResetProtectionEventSequence.getSize());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                extraReasons(factoryResetProtectionEventSequence, cursor);
            }

            cursor.close();
        }

        return factoryResetProtectionEventSequence;
    }

    /**
     * The caller must already have moved the cursor to its first row, because the do-while reads
     * the current row before advancing. Column indexes are looked up once and reused for every
     * row.
     */
    private void extraReasons(FactoryResetProtectionEventSequence factoryResetProtectionEventSequence, Cursor cursor) {
        final List<String> ids = new ArrayList<>(cursor.getCount());
        final int idIndex = cursor.getColumnIndex("_id");
        final int dateIndex = cursor.getColumnIndex("date");
        final int applyIndex = cursor.getColumnIndex("apply");
        final int reasonIndex = cursor.getColumnIndex("reason");

        do {
            final String id = cursor.getString(idIndex);
            final Date date = new Date(cursor.getLong(dateIndex));
            final int apply = cursor.getInt(applyIndex);
            final int reason = cursor.getInt(reasonIndex);

            final FactoryResetProtectionEventProperty eventProperty = new FactoryResetProtectionEventProperty();
            eventProperty.setDate(date);
            // Reason codes come from FactoryResetProtectionController.
            switch (reason) {
                case AgentLogColumns.FactoryResetProtection.Reason.DEFAULT:
                    eventProperty.setDefault(true);
                    break;
                case AgentLogColumns.FactoryResetProtection.Reason.NOT_DEVICE_OWNER:
                        eventProperty.setNotDeviceOwner(true);
                    break;
                case AgentLogColumns.FactoryResetProtection.Reason.SPECIFIED_GOOGLE_ACCOUNT_SETTING:
                    eventProperty.setSaveSpecifiedGoogleAccountSetting(true);
                    break;
                case AgentLogColumns.FactoryResetProtection.Reason.GOOGLE_ACCOUNT_DEVICE_SETTING:
                    eventProperty.setSaveGoogleAccountDeviceSetting(true);
                    break;
                case AgentLogColumns.FactoryResetProtection.Reason.DISABLE_SETTING:
                    eventProperty.setSaveDisableSetting(true);
                    break;
                // A reason code that matches none of the cases gets no flag when apply is 2
                // (success), and gets cannotSaveSetting otherwise.
                default:
                    if (apply != 2) {
                        eventProperty.setCannotSaveSetting(true);
                    }
                    break;
            }

            ids.add(id);
            factoryResetProtectionEventSequence.addEventProperty(eventProperty);
        } while (cursor.moveToNext());

        // Rows are marked as uploaded here, while the sequence is still being built, not after it
        // has been sent.
        if(!ids.isEmpty()){
            // 送信済みにする
            AgentLogProvider.updateAgentLogState(context, logUri, ids, AgentLogColumns.State.STATE_UPLOAD);
        }
    }

    /**
     * The device owner's disable flag is negated, so protection counts as enabled unless the
     * device owner reports it disabled.
     */
    public FactoryResetProtectionStatus getFRPStatus() {
        final boolean enableFactoryResetProtectionSetting = !deviceOwnerController.isDisableFactoryResetProtectionAdmin();

        final String[] settingAccountIds = deviceOwnerController.getFactoryResetProtectionAccountIds();
        final List<String> settingEmails = getEmailsFromDb();

        final List<String> accountEmailsOnDevice;
        // Device accounts are listed only when protection is enabled and no account ids are set
        // (null or zero-length). For example, enabled with ids {"a1"}, or any disabled state,
        // gives null instead of a list.
        if (enableFactoryResetProtectionSetting && (settingAccountIds == null || settingAccountIds.length == 0)) {
            accountEmailsOnDevice = Arrays.asList(getGoogleAccountsOnDevice());
        } else {
            accountEmailsOnDevice = null;
        }

        return new FactoryResetProtectionStatus(enableFactoryResetProtectionSetting, settingEmails, accountEmailsOnDevice);
    }

    /**
     * Returns an empty list rather than null when the table returns no data. Entries whose account
     * id is the literal "me" are dropped, so the result holds only the emails of the other stored
     * accounts.
     */
    private List<String> getEmailsFromDb() {
        final List<FRPEntity> frpEntities = FRPTable.get(context);
        if (frpEntities == null) {
            return new ArrayList<>();
        }

        final List<String> settingEmails = new ArrayList<>();
        for (FRPEntity frpEntity : frpEntities) {
            // "me" をスキップします。
            if(frpEntity.getAccountId().equals("me")){
                continue;
            }
            settingEmails.add(frpEntity.getEmail());
        }

        return settingEmails;
    }

    /**
     * Collects the name of each account of type "com.google", in the order AccountManager returns
     * them. When there are no such accounts the result is a zero-length array, which the caller
     * wraps as an empty list.
     */
    private String[] getGoogleAccountsOnDevice() {
        final AccountManager accountManager = AccountManager.get(context);
        final Account[] accounts = accountManager.getAccountsByType("com.google");
        final String[] emailsOnDevice = new String[accounts.length];

        for(int i = 0; i < accounts.length; i++){
            emailsOnDevice[i] = accounts[i].name;
        }

        return emailsOnDevice;
    }
}
