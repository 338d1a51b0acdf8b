/*
 * Records certificate grant, pre-grant and removal outcomes in the agent log provider, and turns
 * pending rows back into event sequences for upload. The save methods insert rows into three
 * provider tables. Grant-setting rows carry type, action, result, names and a timestamp.
 * Removal-name rows hold only a certificate name and type. Apply rows go to the shared setting
 * log. Each get method reads a bounded batch, builds one event property per row, adds it to its
 * sequence and then marks every row it read with STATE_UPLOAD; the removal readers also take, and
 * delete, one stored removal name per setting row.
 */
package jp.co.telvezo.bizagent.controller.advancedCert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.GrantCertEvent;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.PreGrantCertEventProperty;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.PreGrantCertEventSequence;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.RemoveCaCertEventProperty;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.RemoveCaCertEventSequence;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.RemoveClientCertEventProperty;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.RemoveClientCertEventSequence;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.SilentGrantCertEventProperty;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.SilentGrantCertEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class AdvancedCertificateLogController {
    private static final String TAG = "AdvancedCertificateLogController";

    /**
     * Selection used by the grant readers: the first argument is the current time and the second a
     * GrantCertSetting.Type code, and "state = 0" keeps only rows whose state column is still 0.
     */
    private static final String GRANT_CERTIFICATE_SETTING_LOG_WHERE
            = "date < ? AND state = 0 AND type = ?";

    /**
     * Code-to-text tables like this one serve only to label debug log lines; a code missing from a
     * table looks up as null, which String.format prints as "null".
     */
    private static final Map<Integer, String> TYPES = new HashMap<>();

    static {
        TYPES.put(AgentLogColumns.GrantCertSetting.Type.PRE_GRANT, "Type.PRE_GRANT");
        TYPES.put(AgentLogColumns.GrantCertSetting.Type.GRANT, "Type.GRANT");
    }

    private static final Map<Integer, String> ACTIONS = new HashMap<>();

    static {
        ACTIONS.put(AgentLogColumns.GrantCertSetting.Action.SET, "Action.SET");
        ACTIONS.put(AgentLogColumns.GrantCertSetting.Action.REMOVE, "Action.REMOVE");
    }

    private static final Map<Integer, String> RESULTS = new HashMap<>();

    static {
        RESULTS.put(AgentLogColumns.GrantCertSetting.Result.NONE, "Result.NONE");
        RESULTS.put(AgentLogColumns.GrantCertSetting.Result.SUCCESS, "Result.SUCCESS");
        RESULTS.put(AgentLogColumns.GrantCertSetting.Result.FAIL, "Result.FAIL");
        RESULTS.put(AgentLogColumns.GrantCertSetting.Result.NOT_DEVICE_OWNER, "Result.NOT_DEVICE_OWNER");
        RESULTS.put(AgentLogColumns.GrantCertSetting.Result.PACKAGE_NOT_FOUND, "Result.PACKAGE_NOT_FOUND");
    }

    /**
     * Labels RemoveCert.Type codes in the saveRemoveCertLog debug line.
     */
    private static final Map<Integer, String> REMOVE_CERT_TYPES = new HashMap<>();

    static {
        REMOVE_CERT_TYPES.put(AgentLogColumns.RemoveCert.Type.CLIENT, "AgentLogColumns.RemoveCert.Type.CLIENT");
        REMOVE_CERT_TYPES.put(AgentLogColumns.RemoveCert.Type.CA, "AgentLogColumns.RemoveCert.Type.CA");
    }

    /**
     * Supplies the provider URIs and the content resolver for every read and write in this class.
     */
    private final Context context;

    public AdvancedCertificateLogController(Context context) {
        this.context = context;
    }

    /**
     * type, action and result take GrantCertSetting.Type, Action and Result codes. The current
     * time stamped here is what the readers compare with "date < ?".
     */
    public void saveGrantCertificateLog(
            int type, int action, int result, String certName, String packageName) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("action", action);
        values.put("result", result);
        values.put("cert_name", certName);
        values.put("package_name", packageName);
        // Because the readers select "date < now", a row stamped in the same millisecond as a read
        // (both at 1000, say) is not picked up until a read at 1001 or later.
        values.put("date", System.currentTimeMillis());

        AgentLogProvider.insertAgentLog(context, AgentLogProvider.GRANT_CERTIFICATE_SETTING_LOG_URI(context), values);

        Log.d(TAG, String.format(
                "SAVE: %s | %s | %s | %s | %s",
                TYPES.get(type), ACTIONS.get(action), RESULTS.get(result), packageName, certName));
    }

    /**
     * certType takes a RemoveCert.Type code. The stored name is later read and deleted by
     * getRemovedCertificateName.
     */
    public void saveRemoveCertLog(String certName, int certType) {
        ContentValues values = new ContentValues();
        values.put("cert_name", certName);
        values.put("cert_type", certType);

        AgentLogProvider.insertAgentLog(context, AgentLogProvider.NAME_CERT_REMOVE_LOG_URI(context), values);

        Log.d(TAG, String.format(
                "remove Certificate: %s | %s",
                REMOVE_CERT_TYPES.get(certType), certName));
    }

    /**
     * Writes a setting log row already in STATE_CREATED, stamped with the current time.
     */
    public void writeApplyLog(int apply, String guid) {
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("guid", guid);
        values.put("apply", apply);
        // The removal readers query this same SETTING_LOG_URI and later mark these rows
        // STATE_UPLOAD.
        values.put("state", AgentLogColumns.State.STATE_CREATED);
        AgentLogProvider.insertAgentLog(context, AgentLogProvider.SETTING_LOG_URI(context), values);
    }

    /**
     * Builds the client-certificate removal sequence from setting-log rows selected by the
     * sequence's key and capped at its max size. Rows are walked from the cursor's last row to its
     * first, so events are added in the reverse of the provider's return order. A null cursor
     * yields an empty sequence, and an empty cursor yields an empty sequence with no state update.
     */
    public EventSequence getRemoveClientCertLog() {
        RemoveClientCertEventSequence eventSequence = new RemoveClientCertEventSequence();
        Uri uri = AgentLogProvider.SETTING_LOG_URI(context);
        Cursor cursor = AgentLogProvider.getSettingLog(
                context, uri, null, eventSequence.getMaxSize(), eventSequence.getKey());
        if (cursor == null) {
            return eventSequence;
        }
        if (cursor.moveToLast()) {
            // Sized to the row count, since one id is collected per row.
            List<String> ids = new ArrayList<>(cursor.getCount());
            // Column indexes are looked up once and reused for every row in the loop.
            int idIndex = cursor.getColumnIndex("_id");
            int dateIndex = cursor.getColumnIndex("date");
            int applyIndex = cursor.getColumnIndex("apply");
            do {
                String id = cursor.getString(idIndex);
                Date date = new Date(cursor.getLong(dateIndex));
                int apply = cursor.getInt(applyIndex);

                RemoveClientCertEventProperty eventProperty = new RemoveClientCertEventProperty();
                eventProperty.setDate(date);
                // Runs once per row, and each call returns the last matching stored name and
                // deletes it. With names A then B stored in provider order, the first event gets B
                // and the second gets A. Once the names run out, the result is the empty string.
                String certName = getRemovedCertificateName(AgentLogColumns.RemoveCert.Type.CLIENT);
                Log.d(TAG, String.format(
                        "==> REMOVE-CLIENT: %s | %s | %d",
                        RESULTS.get(apply), certName, date.getTime()));
                // The apply values 1, 2 and 3 choose which setter receives the name; any other
                // value leaves the property holding only its date, yet the row is still added and
                // marked.
                switch (apply) {
                    case 1:
                        eventProperty.setCertNameSaveSetting(certName);
                        break;
                    case 2:
                        eventProperty.setCertNameCanNotSaveSetting(certName);
                        break;
                    case 3:
                        eventProperty.setCertNameNotDeviceOwner(certName);
                        break;
                }

                // The id is collected whichever branch ran, so every row read is marked below.
                ids.add(id);
                eventSequence.addEventProperty(eventProperty);
            } while (cursor.moveToPrevious());

            if (!ids.isEmpty()) {
                // 読み込んだ行はすべて送信済にする
                AgentLogProvider.updateAgentLogState(context, uri, ids, AgentLogColumns.State.STATE_UPLOAD);
            }
        }

        cursor.close();
        return eventSequence;
    }

    /**
     * Follows the same flow as getRemoveClientCertLog, building a RemoveCaCertEventSequence and
     * pairing each row with a stored CA name; its debug line omits the date.
     */
    public EventSequence getRemoveCaCertLog() {
        RemoveCaCertEventSequence eventSequence = new RemoveCaCertEventSequence();
        Uri uri = AgentLogProvider.SETTING_LOG_URI(context);
        Cursor cursor = AgentLogProvider.getSettingLog(
                context, uri, null, eventSequence.getMaxSize(), eventSequence.getKey());
        if (cursor == null) {
            return eventSequence;
        }
        if (cursor.moveToLast()) {
            List<String> ids = new ArrayList<>(cursor.getCount());
            int idIndex = cursor.getColumnIndex("_id");
            int dateIndex = cursor.getColumnIndex("date");
            int applyIndex = cursor.getColumnIndex("apply");
            do {
                String id = cursor.getString(idIndex);
                Date date = new Date(cursor.getLong(dateIndex));
                int apply = cursor.getInt(applyIndex);
                RemoveCaCertEventProperty eventProperty = new RemoveCaCertEventProperty();
                eventProperty.setDate(date);
                // Consumes one stored CA name per row, exactly as the client reader does for
                // client names.
                String certName = getRemovedCertificateName(AgentLogColumns.RemoveCert.Type.CA);
                Log.d(TAG, String.format(
                        "==> REMOVE-CA: %s | %s",
                        RESULTS.get(apply), certName));
                switch (apply) {
                    case 1:
                        eventProperty.setCertNameSaveSetting(certName);
                        break;
                    case 2:
                        eventProperty.setCertNameCanNotSaveSetting(certName);
                        break;
                    case 3:
                        // The CA property's not-device-owner setter is named
                        // setCertNameForNotDeviceOwner, unlike the client property's
                        // setCertNameNotDeviceOwner.
                        eventProperty.setCertNameForNotDeviceOwner(certName);
                        break;
                }

                ids.add(id);
                eventSequence.addEventProperty(eventProperty);
            } while (cursor.moveToPrevious());

            if (!ids.isEmpty()) {
                // 読み込んだ行はすべて送信済にする
                AgentLogProvider.updateAgentLogState(context, uri, ids, AgentLogColumns.State.STATE_UPLOAD);
            }
        }

        cursor.close();

        return eventSequence;
    }

    /**
     * Builds the pre-grant sequence from grant-setting rows of type PRE_GRANT that are older than
     * now and have state 0, oldest first. It reads at most getMaxSize() rows when that is
     * positive. Unlike the removal readers it walks forward, so events keep ascending date order.
     */
    public EventSequence getPreGrantCertificateLog() {
        PreGrantCertEventSequence eventSequence = new PreGrantCertEventSequence();
        Cursor cursor = getCursorGrantCertificateLog(
                context, AgentLogColumns.GrantCertSetting.Type.PRE_GRANT, eventSequence.getMaxSize());
        if (cursor == null) {
            return eventSequence;
        }
        if (cursor.moveToFirst()) {
            // Sized to the row count; ids collected here drive the single state update after the
            // loop.
            List<String> ids = new ArrayList<>(cursor.getCount());
            int idIndex = cursor.getColumnIndex("_id");
            int actionIndex = cursor.getColumnIndex("action");
            int resultIndex = cursor.getColumnIndex("result");
            int packageNameIndex = cursor.getColumnIndex("package_name");
            int certNameIndex = cursor.getColumnIndex("cert_name");
            int dateIndex = cursor.getColumnIndex("date");
            do {
                String id = cursor.getString(idIndex);
                int action = cursor.getInt(actionIndex);
                int result = cursor.getInt(resultIndex);
                String packageName = cursor.getString(packageNameIndex);
                String certName = cursor.getString(certNameIndex);
                Date date = new Date(cursor.getLong(dateIndex));

                PreGrantCertEventProperty eventProperty = new PreGrantCertEventProperty();
                eventProperty.setDate(date);
                Log.d(TAG, String.format(
                        "==> PRE-GRANT: %s | %s | %s | %s",
                        ACTIONS.get(action), RESULTS.get(result), packageName, certName));

                // One GrantCertEvent per row, handed to whichever setter the action and result
                // select.
                GrantCertEvent data = new GrantCertEvent(packageName, certName);
                // Action or result codes outside these cases add an event with only a date.
                switch (action) {
                    case AgentLogColumns.GrantCertSetting.Action.SET:
                        switch (result) {
                            case AgentLogColumns.GrantCertSetting.Result.SUCCESS:
                                eventProperty.setPreGrantCertSuccess(data);
                                break;
                            case AgentLogColumns.GrantCertSetting.Result.FAIL:
                                eventProperty.setPreGrantCertFail(data);
                                break;
                            case AgentLogColumns.GrantCertSetting.Result.NOT_DEVICE_OWNER:
                                eventProperty.setPreGrantCertFailNotDeviceOwner(data);
                                break;
                            // A missing package is reported only for a pre-grant set. The removal
                            // branch and the silent grant reader have no case for PACKAGE_NOT_FOUND.
                            case AgentLogColumns.GrantCertSetting.Result.PACKAGE_NOT_FOUND:
                                eventProperty.setPackageNotInstall(data);
                                break;
                        }
                        break;
                    case AgentLogColumns.GrantCertSetting.Action.REMOVE:
                        // REMOVE uses an if chain, so a NONE or PACKAGE_NOT_FOUND result leaves
                        // only the date set.
                        if (result == AgentLogColumns.GrantCertSetting.Result.SUCCESS) {
                            eventProperty.setRemovePreGrantCertSuccess(data);
                        } else if (result == AgentLogColumns.GrantCertSetting.Result.FAIL) {
                            eventProperty.setRemovePreGrantCertFail(data);
                        } else if (result == AgentLogColumns.GrantCertSetting.Result.NOT_DEVICE_OWNER) {
                            eventProperty.setRemovePreGrantCertFailNotDeviceOwner(data);
                        }
                        break;
                }

                ids.add(id);
                eventSequence.addEventProperty(eventProperty);
            } while (cursor.moveToNext());

            // Every row read is marked, whatever its action or result, including rows that
            // produced a date-only event.
            if (!ids.isEmpty()) {
                // The URI is fetched again here because the cursor helper obtained its own copy
                // and does not return it.
                Uri uri = AgentLogProvider.GRANT_CERTIFICATE_SETTING_LOG_URI(context);
                AgentLogProvider.updateAgentLogState(context, uri, ids, AgentLogColumns.State.STATE_UPLOAD);
            }
        }
        cursor.close();
        return eventSequence;
    }

    /**
     * Does the same as getPreGrantCertificateLog for GRANT-type rows. Its SET branch has no
     * PACKAGE_NOT_FOUND case, so such rows produce date-only events.
     */
    public EventSequence getSilentGrantCertificateLog() {
        SilentGrantCertEventSequence eventSequence = new SilentGrantCertEventSequence();
        Cursor cursor = getCursorGrantCertificateLog(
                context, AgentLogColumns.GrantCertSetting.Type.GRANT, eventSequence.getMaxSize());
        if (cursor == null) {
            return eventSequence;
        }
        if (cursor.moveToFirst()) {
            List<String> ids = new ArrayList<>(cursor.getCount());
            int idIndex = cursor.getColumnIndex("_id");
            int actionIndex = cursor.getColumnIndex("action");
            int resultIndex = cursor.getColumnIndex("result");
            int packageNameIndex = cursor.getColumnIndex("package_name");
            int certNameIndex = cursor.getColumnIndex("cert_name");
            int dateIndex = cursor.getColumnIndex("date");
            do {
                String id = cursor.getString(idIndex);
                int action = cursor.getInt(actionIndex);
                int result = cursor.getInt(resultIndex);
                String packageName = cursor.getString(packageNameIndex);
                String certName = cursor.getString(certNameIndex);
                Date date = new Date(cursor.getLong(dateIndex));

                SilentGrantCertEventProperty eventProperty = new SilentGrantCertEventProperty();
                eventProperty.setDate(date);
                Log.d(TAG, String.format(
                        "==> GRANT: %s | %s | %s | %s",
                        ACTIONS.get(action), RESULTS.get(result), packageName, certName));

                // One GrantCertEvent per row, given to at most one setter below.
                GrantCertEvent data = new GrantCertEvent(packageName, certName);
                switch (action) {
                    case AgentLogColumns.GrantCertSetting.Action.SET:
                        switch (result) {
                            case AgentLogColumns.GrantCertSetting.Result.SUCCESS:
                                eventProperty.setGrantCertSuccess(data);
                                break;
                            case AgentLogColumns.GrantCertSetting.Result.FAIL:
                                eventProperty.setGrantCertFail(data);
                                break;
                            case AgentLogColumns.GrantCertSetting.Result.NOT_DEVICE_OWNER:
                                eventProperty.setGrantCertFailNotDeviceOwner(data);
                                break;
                        }
                        break;
                    case AgentLogColumns.GrantCertSetting.Action.REMOVE:
                        if (result == AgentLogColumns.GrantCertSetting.Result.SUCCESS) {
                            eventProperty.setRemoveGrantCertSuccess(data);
                        } else if (result == AgentLogColumns.GrantCertSetting.Result.FAIL) {
                            eventProperty.setRemoveGrantCertFail(data);
                        } else if (result == AgentLogColumns.GrantCertSetting.Result.NOT_DEVICE_OWNER) {
                            eventProperty.setRemoveGrantCertFailNotDeviceOwner(data);
                        }
                        break;
                }

                ids.add(id);
                eventSequence.addEventProperty(eventProperty);
            } while (cursor.moveToNext());

            // Marks every row read, matching the pre-grant reader, against the grant-setting URI
            // rather than the setting log.
            if (!ids.isEmpty()) {
                Uri uri = AgentLogProvider.GRANT_CERTIFICATE_SETTING_LOG_URI(context);
                AgentLogProvider.updateAgentLogState(context, uri, ids, AgentLogColumns.State.STATE_UPLOAD);
            }
        }
        cursor.close();
        return eventSequence;
    }

    /**
     * Returns the cert_name of the last row the provider returns for certType, or "" when there is
     * none or the cursor is null. It then deletes every row with that type and name, so duplicates
     * go in one call. Example: rows (CA, "x"), (CA, "y"), (CA, "y") return "y" and leave only (CA,
     * "x").
     */
    public String getRemovedCertificateName(int certType) {
        Cursor cursor = context.getContentResolver().query(
                AgentLogProvider.NAME_CERT_REMOVE_LOG_URI(context),
                null,
                "cert_type = ?",
                new String[]{String.valueOf(certType)},
                null);
        // Default when nothing is found; the delete below still runs, using this empty name as its
        // second argument.
        String certName = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int certNameIndex = cursor.getColumnIndex("cert_name");
                do {
                    // 最後の行のcertNameが残る
                    certName = cursor.getString(certNameIndex);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // 読み込んだ後ログは削除
        context.getContentResolver().delete(
                AgentLogProvider.NAME_CERT_REMOVE_LOG_URI(context),
                "cert_type = ? AND cert_name = ?",
                new String[]{String.valueOf(certType), certName});

        return certName;
    }

    /**
     * 特定の設定ログだけを取ってくる
     *
     * @param certificateType 証明書を付与するタイプ。
     */
    private Cursor getCursorGrantCertificateLog(
            Context context, int certificateType, long maxSize) {
        Uri uri = AgentLogProvider.GRANT_CERTIFICATE_SETTING_LOG_URI(context);
        if (context == null || uri == null) {
            return null;
        }

        // The row cap travels inside the sort-order string: a maxSize of 50 gives "date ASC LIMIT
        // 50", while 0 or a negative value gives "date ASC" with no cap.
        StringBuilder sortOrder = new StringBuilder();
        sortOrder.append("date");
        sortOrder.append(" ASC");
        if (maxSize > 0) {
            sortOrder.append(" LIMIT ");
            sortOrder.append(maxSize);
        }
        // The current time is read here, at query time, so rows stamped at or after this moment
        // are excluded. A null result from the resolver is passed on, and the callers turn it into
        // an empty sequence.
        return context.getContentResolver().query(
                uri,
                null,
                GRANT_CERTIFICATE_SETTING_LOG_WHERE,
                new String[]{
                        String.valueOf(System.currentTimeMillis()),    // for date
                        String.valueOf(certificateType)                // for type
                },
                sortOrder.toString());
    }
}
