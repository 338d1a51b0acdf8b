/*
 * Turns each row of the fetcher's current cursor into an event property appended to an
 * EventSequence, and returns the row ids for later use; executeQuery or setCursor must run first,
 * and a null sequence returns null.
 */
package jp.co.telvezo.bizagent.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * エージェントログ用のCursorFetcher
 * 
 */
public abstract class AgentLogCursorFetcher<T extends EventProperty, V extends EventSequence>
        extends CursorFetcher<T> {

    public AgentLogCursorFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    public List<String> setAllEventProperty(V eventSequence) {
        if (eventSequence != null) {
            Cursor cursor = getCursor();
            int count = getCount();
            List<String> parentIdList = new ArrayList<String>(count);

            // Each row yields one id and one addEventProperty call, so the list size equals
            // getCount(), and a null cursor gives an empty list.
            for (int position = 0; position < count; position++) {
                cursor.moveToPosition(position);
                parentIdList.add(getString("_id"));
                eventSequence.addEventProperty(getResult());
            }
            return parentIdList;
        }
        return null;
    }
}
