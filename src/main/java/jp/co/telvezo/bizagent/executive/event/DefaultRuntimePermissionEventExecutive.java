/*
 * Reads default runtime permission setting events from the agent log. execute() gives
 * AgentLogCursorCommand.getSettingLog a new DefaultRuntimePermissionEventSequence, the context and
 * a row mapper, then passes the returned EventSequence to putLogProperty. periodicExecute()
 * delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import jp.co.telvezo.bizagent.database.AgentLogCursorCommand;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.DefaultRuntimePermissionEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.DefaultRuntimePermissionEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

public class DefaultRuntimePermissionEventExecutive extends Executive {


    public DefaultRuntimePermissionEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{76CF09FD-736B-47B3-AEB3-DF5F98838883}";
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

        EventSequence eventSequence = AgentLogCursorCommand.getSettingLog(new DefaultRuntimePermissionEventSequence(), context, new SimpleFetcher<EventProperty>() {

            // Turns the cursor's current row into one DefaultRuntimePermissionEventProperty using
            // only the date and apply columns; it never moves the cursor itself.
            @Override
            public EventProperty getResult(Cursor cursor) {

                DefaultRuntimePermissionEventProperty ret = new DefaultRuntimePermissionEventProperty();
                // The stored long becomes a java.util.Date, read as milliseconds since the epoch.
                ret.setDate(new Date(CursorHelper.getLong(cursor, "date")));

                int apply = CursorHelper.getInt(cursor, "apply");

                // 2: the setting was saved
                if (apply == 2) {
                    ret.setSaveSetting(true);
                } else {
                    // Every value other than 2 lands here; for example, apply = 0 gives
                    // setCannotSaveSetting(true). Only one of the two setters is called for a row.
                    ret.setCannotSaveSetting(true);
                }


                return ret;
            }

        });

        putLogProperty(eventSequence);

    }


}
