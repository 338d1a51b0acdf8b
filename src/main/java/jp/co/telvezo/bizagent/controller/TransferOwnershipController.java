/*
 * Uninstalls packages when BuildInfomation.isSupportedPieApi() holds, and keeps a log of
 * ownership-transfer results in the agent log provider. createLogSuccessTransferOwnership writes a
 * row with the current time and the SUCCEEDED reason. getTransferOwnershipLog later reads rows
 * back, turns each into a dated event with one flag, and marks the rows it read with STATE_UPLOAD.
 * Both go through the single provider URI resolved in the constructor.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.PackageUtils;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.TransferOwnershipEvent;
import jp.co.telvezo.bizagent.webapi.setting.TransferOwnershipEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.TransferOwnershipEventSequence;

public class TransferOwnershipController {
    /**
     * Packages passed to PackageUtils.packageUninstall by uninstallLegacyGuestApplication, one at
     * a time in this order.
     */
    private static final String[] UNINSTALL_PACKAGE_NAME = {
            "jp.co.telvezo.bizagent.recovery",
            "jp.co.telvezo.browser",
            "com.pelsavio.tmmssuite.oemoptim",
            "jp.co.telvezo.bizagent.advance",
            "jp.co.telvezo.bizgadget"};
    private Context context;
    /**
     * Resolved once from the context, so reads, state updates and inserts all target the same log
     * URI.
     */
    private final Uri TRANSFER_OWNERSHIP_EVENT_LOG_URI;

    public TransferOwnershipController(Context context) {
        this.context = context;

        TRANSFER_OWNERSHIP_EVENT_LOG_URI = AgentLogProvider.TRANSFER_OWNERSHIP_EVENT_LOG_URI(context);
    }

    public void uninstallLegacyAgent() {
        if (BuildInfomation.isSupportedPieApi()) {
            // The single package to remove here comes from a string resource, not from the array
            // above.
            String target = context.getString(R.string.transfer_source_package_name);
            PackageUtils.packageUninstall(context, target);
        }
    }

    public void uninstallLegacyGuestApplication() {
        if (BuildInfomation.isSupportedPieApi()) {
            // Each package is passed to PackageUtils.packageUninstall in turn; no result is
            // checked here.
            for (String packageName : UNINSTALL_PACKAGE_NAME) {
                PackageUtils.packageUninstall(context, packageName);
            }
        }
    }

    public EventSequence getTransferOwnershipLog() {
        TransferOwnershipEventSequence eventSequence = new TransferOwnershipEventSequence();

        // The sequence's getMaxSize() is passed as the row limit, and the null argument is handed
        // to the provider unchanged.
        Cursor cursor = AgentLogProvider.getAgentLog(context, TRANSFER_OWNERSHIP_EVENT_LOG_URI, null, eventSequence.getMaxSize());
        if (cursor != null) {
            // With a null cursor or no rows, the empty sequence is returned and no row state is
            // changed.
            if (cursor.moveToFirst()) {
                final List<String> idList = new ArrayList<>(cursor.getCount());

                // Column indexes are looked up once before the loop and reused for every row.
                final int columnId = cursor.getColumnIndex("_id");
                final int columnDate = cursor.getColumnIndex("date");
                final int columnReason = cursor.getColumnIndex("reason");

                do {
                    final String logId = cursor.getString(columnId);
                    final long date = cursor.getLong(columnDate);
                    int result = cursor.getInt(columnReason);

                    TransferOwnershipEvent transferOwnershipEvent = new TransferOwnershipEvent();
                    // Each reason code sets one flag. Any other value yields an event with the
                    // date but no flag set. SUCCEEDED is the value written by
                    // createLogSuccessTransferOwnership.
                    switch (result) {
                        case AgentLogColumns.TransferOwnershipEvent.Reason.SUCCEEDED:
                            transferOwnershipEvent.setSuccessTransefrOwnership(true);
                            break;
                        case AgentLogColumns.TransferOwnershipEvent.Reason.NOT_DEVICE_OWNER:
                            transferOwnershipEvent.setErrorNotDeviceOwner(true);
                            break;
                        case AgentLogColumns.TransferOwnershipEvent.Reason.NOT_ANDROID_P:
                            transferOwnershipEvent.setErrorNotAndroidP(true);
                            break;
                        case AgentLogColumns.TransferOwnershipEvent.Reason.INVALID_AGENT:
                            transferOwnershipEvent.setErrorInvalidAgent(true);
                            break;
                        case AgentLogColumns.TransferOwnershipEvent.Reason.NOT_INSTALLED:
                            transferOwnershipEvent.setErrorNotInstalled(true);
                            break;
                    }

                    TransferOwnershipEventProperty transferOwnershipEventProperty = new TransferOwnershipEventProperty();
                    transferOwnershipEventProperty.setDate(new Date(date));
                    transferOwnershipEventProperty.setValue(transferOwnershipEvent);
                    eventSequence.addEventProperty(transferOwnershipEventProperty);

                    // Every row read is collected whatever its reason code, so rows with unknown
                    // codes are marked as uploaded too.
                    idList.add(logId);
                } while (cursor.moveToNext());

                if (!idList.isEmpty()) {
                    // Runs once after the loop, so a single provider update marks exactly the rows
                    // that were turned into events.
                    AgentLogProvider.updateAgentLogState(context, TRANSFER_OWNERSHIP_EVENT_LOG_URI, idList, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            // Reached whether or not rows were found, and only after the state update has been
            // made.
            cursor.close();
        }
        return eventSequence;
    }

    public void createLogSuccessTransferOwnership() {
        ContentValues content = new ContentValues();
        // The date is stored as epoch milliseconds, which getTransferOwnershipLog turns back into
        // a Date.
        content.put("date", System.currentTimeMillis());
        content.put("reason", AgentLogColumns.TransferOwnershipEvent.Reason.SUCCEEDED);
        AgentLogProvider.insertAgentLog(context, TRANSFER_OWNERSHIP_EVENT_LOG_URI, content);
    }
}
