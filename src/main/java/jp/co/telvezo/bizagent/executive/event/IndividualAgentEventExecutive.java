/*
 * Reads individual-agent setting events straight from AgentLogProvider rather than through
 * AgentLogCursorCommand. execute() calls getIndividualSettingLog(), which queries the setting log,
 * turns each row into an IndividualAgentEventProperty on an IndividualAgentEventSequence and
 * updates the state of the rows it read. execute() then passes that sequence to putLogProperty.
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.IndividualAgentEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.IndividualAgentEventSequence;

public class IndividualAgentEventExecutive extends Executive {


    public IndividualAgentEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{45B61F84-4156-4CF9-8D45-2A8EA1FB7FFF}";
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

        EventSequence eventSequence = getIndividualSettingLog();

        putLogProperty(eventSequence);

    }

    /**
     * Returns an empty sequence when the query gives null or no rows, and in both cases no row
     * state is changed.
     */
    private EventSequence getIndividualSettingLog() {

        IndividualAgentEventSequence ret = new IndividualAgentEventSequence();

        // The query receives the sequence's own getMaxSize() and getKey(), so the sequence object
        // supplies both arguments.
        Cursor cursor = AgentLogProvider.getSettingLog(getContext(), AgentLogProvider.SETTING_LOG_URI(getContext()), null, ret.getMaxSize(), ret.getKey());

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                List<String> idList = new ArrayList<String>(cursor.getCount());

                // Column indexes are looked up once, before the loop, and reused for every row.
                int idIdx = cursor.getColumnIndex("_id");
                int dateIdx = cursor.getColumnIndex("date");
                int applyIdx = cursor.getColumnIndex("apply");

                do {

                    String _id = cursor.getString(idIdx);
                    Date date = new Date(cursor.getLong(dateIdx));
                    int apply = cursor.getInt(applyIdx);

                    // As in the fetcher-based executives, apply == 2 sets the saved flag and any
                    // other value, such as 0, sets the cannot-save flag.
                    IndividualAgentEventProperty individualAgentEventProperty = new IndividualAgentEventProperty();

                    individualAgentEventProperty.setDate(date);

                    // 2: the setting was saved
                    if (apply == 2) {
                        individualAgentEventProperty.setSaveSetting(true);
                    } else {
                        individualAgentEventProperty.setCannotSaveSetting(true);
                    }

                    // The row id is kept so that the same rows can have their state updated once
                    // the loop ends.
                    idList.add(_id);
                    ret.addEventProperty(individualAgentEventProperty);

                } while (cursor.moveToNext());

                // mark the collected rows as uploaded
                if (!idList.isEmpty()) {
                    // The update runs after the whole loop, so every row read in this pass is set
                    // to STATE_UPLOAD together in one call.
                    AgentLogProvider.updateAgentLogState(getContext(), AgentLogProvider.SETTING_LOG_URI(getContext()), idList, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return ret;
    }
}
