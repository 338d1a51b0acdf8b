/*
 * Reads agent-log rows through AgentLogProvider and turns each row into an EventProperty with a
 * caller-supplied SimpleFetcher. The results are appended to an EventSequence, and the rows that
 * were used are then marked with STATE_UPLOAD. getSettingLog and getAgentLog share the same loop
 * and differ only in the query and URI they use. getSettingLogReason separately looks up one
 * reason value by parent id. Both collecting methods return the same EventSequence they were
 * given, whether or not anything was added.
 */
package jp.co.telvezo.bizagent.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

public class AgentLogCursorCommand {

    public static EventSequence getSettingLog(EventSequence sendParam, Context context,
            SimpleFetcher<EventProperty> eventProperrtyFetyher) {
        // sendParam.getMaxSize() and sendParam.getKey() are passed to the query, so sendParam must
        // be set up before the call; a null cursor skips straight to returning sendParam
        // unchanged.
        Cursor cursor = AgentLogProvider.getSettingLog(
                context, AgentLogProvider.SETTING_LOG_URI(context),
                null, sendParam.getMaxSize(), sendParam.getKey());

        if (cursor != null) {
            try {
                int count = cursor.getCount();
                int idIndex = cursor.getColumnIndex("_id");
                // Sized to the row count but filled only with ids of rows whose fetcher result was
                // non-null, so its order matches the properties appended to sendParam.
                List<String> parentIdList = new ArrayList<String>(count);

                for (int position = 0; position < count; position++) {
                    cursor.moveToPosition(position);

                    String _id = cursor.getString(idIndex);

                    // A null result skips the row: nothing is added for it and its id is not sent
                    // to the state update.
                    EventProperty eventProperty = eventProperrtyFetyher.getResult(cursor);
                    if (eventProperty != null) {
                        sendParam.addEventProperty(eventProperty);
                        parentIdList.add(_id);
                    }
                }
                // Only ids whose event was added to sendParam are set to STATE_UPLOAD. No update
                // call is made when none were added.
                if (!parentIdList.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(
                            context, AgentLogProvider.SETTING_LOG_URI(context),
                            parentIdList, AgentLogColumns.State.STATE_UPLOAD);
                }
            } finally {
                // The finally closes the cursor even if the fetcher or the state update throws.
                cursor.close();
            }
        }
        return sendParam;
    }

    public static int getSettingLogReason(Context context,
            String parentId, int defaultReason) {
        // Null context or parentId returns defaultReason without querying; a null from fetchFirst
        // also leaves defaultReason, so for example parentId "7" with no usable reason gives back
        // the default.
        if (context == null || parentId == null) {
            return defaultReason;
        }
        Integer reason = SimpleCursorCommand.fetchFirst(
                context.getContentResolver().query(
                        AgentLogProvider.SETTING_LOG_REASON_URI(context), null,
                        "parent_id = ?", new String[] {
                            parentId
                        }, null), new SimpleFetcher<Integer>() {

                    @Override
                    public Integer getResult(Cursor cursor) {
                        return CursorHelper.getInt(cursor, "reason");
                    }
                });

        if (reason != null) {
            defaultReason = reason;
        }
        return defaultReason;
    }

    public static EventSequence getAgentLog(EventSequence sendParam,
            Context context, Uri uri,
            SimpleFetcher<EventProperty> eventProperrtyFetyher) {
        // Unlike getSettingLog, the caller picks the URI, no key is passed, and the same URI is
        // used for both the query and the later state update.
        Cursor cursor = AgentLogProvider.getAgentLog(
                context, uri, null, sendParam.getMaxSize());

        if (cursor != null) {
            try {
                int count = cursor.getCount();
                int idIndex = cursor.getColumnIndex("_id");
                List<String> parentIdList = new ArrayList<String>(count);

                for (int position = 0; position < count; position++) {
                    cursor.moveToPosition(position);

                    String _id = cursor.getString(idIndex);

                    EventProperty eventProperty = eventProperrtyFetyher.getResult(cursor);
                    if (eventProperty != null) {
                        sendParam.addEventProperty(eventProperty);
                        parentIdList.add(_id);
                    }
                }

                if (!parentIdList.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(context, uri, parentIdList,
                            AgentLogColumns.State.STATE_UPLOAD);
                }
            } finally {
                cursor.close();
            }
        }

        return sendParam;
    }
}
