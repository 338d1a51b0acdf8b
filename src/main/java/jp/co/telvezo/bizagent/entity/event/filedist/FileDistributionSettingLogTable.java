/*
 * Builds setting-log event sequences from the agent log, one for content distribution and one for
 * the distribution server. Each method passes a fresh sequence and a row fetcher to
 * AgentLogCursorCommand.getSettingLog, which supplies the cursor rows. The fetcher turns one row
 * into a property carrying the row's date and either a save or a cannot-save flag. The two
 * fetchers differ only in the property and sequence types they use.
 */
package jp.co.telvezo.bizagent.entity.event.filedist;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import jp.co.telvezo.bizagent.database.AgentLogCursorCommand;
import jp.co.telvezo.bizagent.webapi.event.filedist.FileDistributionSettingEventProperty;
import jp.co.telvezo.bizagent.webapi.event.filedist.FileDistributionSettingEventSequence;
import jp.co.telvezo.bizagent.webapi.event.filedist.external.FileDistributionServerSettingEventProperty;
import jp.co.telvezo.bizagent.webapi.event.filedist.external.FileDistributionServerSettingEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

public class FileDistributionSettingLogTable {
    public static EventSequence getContentDistributionSettingLog(Context context) {
        return TableQuery.getContentDistributionSettingLog(context);
    }

    public static EventSequence getFileDistributionServerSettingLog(Context context) {
        return TableQuery.getFileDistributionServerSettingLog(context);
    }

    private static final class TableQuery {
        public static EventSequence getContentDistributionSettingLog(Context context) {
            return AgentLogCursorCommand.getSettingLog(new FileDistributionSettingEventSequence(), context, new SimpleFetcher<EventProperty>() {
                @Override
                public EventProperty getResult(Cursor cursor) {
                    FileDistributionSettingEventProperty property = new FileDistributionSettingEventProperty ();
                    property.setDate(new Date(CursorHelper.getLong(cursor, "date")));
                    // Only an apply value of exactly 2 sets the save flag. Every other value, for
                    // example 1 or 0, sets the cannot-save flag, so each property carries exactly
                    // one of the two.
                    int apply = CursorHelper.getInt(cursor, "apply");
                    if (apply == 2) {
                        /* 保存可能 */
                        property.setSaveSetting(true);
                    } else {
                        /* 保存不可 */
                        property.setCannotSaveSetting(true);
                    }
                    return property;
                }
            });
        }

        /**
         * Same mapping as the content variant: apply 2 gives the save flag and anything else the
         * cannot-save flag. Here the result goes into a server-setting property and sequence.
         */
        public static EventSequence getFileDistributionServerSettingLog(Context context) {
            return AgentLogCursorCommand.getSettingLog(new FileDistributionServerSettingEventSequence(), context, new SimpleFetcher<EventProperty>() {
                @Override
                public EventProperty getResult(Cursor cursor) {
                    FileDistributionServerSettingEventProperty property = new FileDistributionServerSettingEventProperty();
                    property.setDate(new Date(CursorHelper.getLong(cursor, "date")));
                    int apply = CursorHelper.getInt(cursor, "apply");
                    if (apply == 2) {
                        /* 保存可能 */
                        property.setSaveSetting(true);
                    } else {
                        /* 保存不可 */
                        property.setCannotSaveSetting(true);
                    }
                    return property;
                }
            });
        }
    }
}
