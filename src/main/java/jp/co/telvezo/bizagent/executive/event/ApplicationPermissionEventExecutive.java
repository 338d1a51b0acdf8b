/*
 * Reads application permission setting events from the agent log and passes them on as one
 * sequence. execute() gives AgentLogCursorCommand.getSettingLog a new
 * ApplicationPermissionEventSequence, the context and a row mapper, then passes the returned
 * EventSequence to putLogProperty. periodicExecute() only delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import jp.co.telvezo.bizagent.database.AgentLogCursorCommand;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.ApplicationPermissionEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.ApplicationPermissionEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

public class ApplicationPermissionEventExecutive extends Executive {


    public ApplicationPermissionEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{FFA6E3D1-FD5A-49A3-9C4D-93DDE9761858}";
    }

    @Override
    public void initialize() {

    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {

        final Context context = getContext();

        EventSequence eventSequence = AgentLogCursorCommand.getSettingLog(new ApplicationPermissionEventSequence(), context, new SimpleFetcher<EventProperty>() {

            // Maps the cursor's current row to one property, reading only the date and apply
            // columns; it does not move the cursor itself.
            @Override
            public EventProperty getResult(Cursor cursor) {

                ApplicationPermissionEventProperty ret = new ApplicationPermissionEventProperty();
                // The date column is read as a long, which java.util.Date takes as milliseconds
                // since the epoch.
                ret.setDate(new Date(CursorHelper.getLong(cursor, "date")));

                int apply = CursorHelper.getInt(cursor, "apply");

                // 2: the setting was saved
                if (apply == 2) {
                    ret.setSaveSetting(true);
                } else {
                    ret.setCannotSaveSetting(true);
                }


                return ret;
            }

        });

        putLogProperty(eventSequence);

    }


}
