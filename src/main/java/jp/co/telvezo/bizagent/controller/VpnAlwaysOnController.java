/*
 * Applies an always-on VPN setting through DeviceOwnerController and reports the results recorded
 * in the setting log. getVpnAlwaysOnLog reads the rows for this sequence's key and turns each
 * StateApplyResult code into a dated event. It fills in a missing package name from a separate log
 * and marks the rows it read with STATE_UPLOAD.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.VpnAlwaysOnEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.VpnAlwaysOnEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.VpnAlwaysOnSetting;

public class VpnAlwaysOnController {
    private final Context context;
    private final DeviceOwnerController deviceOwnerController;

    public VpnAlwaysOnController(Context context) {
        this.context = context;

        deviceOwnerController = new DeviceOwnerController(context);
    }

    public int applySetting(VpnAlwaysOnSetting setting) {
        if (setting == null) {
            // A null setting is reported as STATE_NONE without calling DeviceOwnerController;
            // otherwise that controller's result code is passed through unchanged.
            return StateApplyResult.STATE_NONE;
        }
        return deviceOwnerController.setAlwaysOnVpn(setting);
    }

    public EventSequence getVpnAlwaysOnLog() {
        VpnAlwaysOnEventSequence eventSequence = new VpnAlwaysOnEventSequence();

        Uri uri = AgentLogProvider.SETTING_LOG_URI(context);
        // Rows are selected by the sequence's key and limited to its maximum size; a null cursor
        // or no rows leaves the sequence empty.
        Cursor cursor = AgentLogProvider.getSettingLog(context, uri, null, eventSequence.getMaxSize(), eventSequence.getKey());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final List<String> idList = new ArrayList<>(cursor.getCount());

                final int columnId = cursor.getColumnIndex("_id");
                final int columnDate = cursor.getColumnIndex("date");
                final int columnApply = cursor.getColumnIndex("apply");

                do {
                    final String logId = cursor.getString(columnId);
                    final Date date = new Date(cursor.getLong(columnDate));
                    final int apply = cursor.getInt(columnApply);

                    VpnAlwaysOnEventProperty eventProperty = new VpnAlwaysOnEventProperty();
                    eventProperty.setDate(date);

                    // STATE_NONE and unknown codes set no flag, so those events carry only the
                    // date.
                    switch (apply) {
                        case StateApplyResult.STATE_SUCCESS:
                            eventProperty.setSaveSetting(true);
                            break;
                        case StateApplyResult.STATE_NOT_DEVICE_OWNER:
                            eventProperty.setNotDeviceOwner(true);
                            break;
                        case StateApplyResult.STATE_NOT_FOUND_PACKAGE:
                            // getPackageNotFound deletes all STATE_NONE rows after reading one, so
                            // a second STATE_NOT_FOUND_PACKAGE row in the same batch gets ""
                            // unless a new pending row was added in between.
                            final String packageNotFound = getPackageNotFound();
                            eventProperty.setNotFoundPackage(true);
                            eventProperty.setPackageNotFound(packageNotFound);
                            break;
                        case StateApplyResult.STATE_NOT_SUPPORT:
                            eventProperty.setNotSupport(true);
                            break;
                    }

                    // Every row is collected whatever its code, so all rows read are marked as
                    // uploaded.
                    idList.add(logId);
                    eventSequence.addEventProperty(eventProperty);
                } while (cursor.moveToNext());

                if (!idList.isEmpty()) {
                    // Uses the same setting log URI that was queried, in one update for the whole
                    // batch.
                    AgentLogProvider.updateAgentLogState(context, uri, idList, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return eventSequence;
    }

    /**
     * Takes the package name of the first row in STATE_NONE, then deletes every STATE_NONE row.
     * Returns "" when there is none.
     */
    private String getPackageNotFound() {
        String result = "";
        Cursor cursorNotLastSent = context.getContentResolver().query(
                AgentLogProvider.PACKAGE_VPN_NOT_FOUND_LOG_URI(context),
                null,
                "state = ?",
                new String[]{String.valueOf(AgentLogColumns.State.STATE_NONE)},
                null);
        // A null cursor or no rows leaves the result as "", but the delete below still runs.
        if (cursorNotLastSent != null) {
            if (cursorNotLastSent.moveToFirst()) {
                result = cursorNotLastSent.getString(cursorNotLastSent.getColumnIndex("package_name"));
            }
            cursorNotLastSent.close();
        }

        // Runs even when nothing was read, so each call consumes every pending row and a following
        // call starts with none.
        context.getContentResolver().delete(
                AgentLogProvider.PACKAGE_VPN_NOT_FOUND_LOG_URI(context),
                "state = ?",
                new String[]{String.valueOf(AgentLogColumns.State.STATE_NONE)});

        return result;
    }

    /**
     * Codes returned by applySetting and decoded from the apply column by getVpnAlwaysOnLog; the
     * values must stay in step with whatever writes that column.
     */
    public final static class StateApplyResult {
        public final static int STATE_NONE = 0;
        public final static int STATE_SUCCESS = 1;
        public final static int STATE_NOT_DEVICE_OWNER = 2;
        public final static int STATE_NOT_FOUND_PACKAGE = 3;
        public final static int STATE_NOT_SUPPORT = 4;
    }
}
