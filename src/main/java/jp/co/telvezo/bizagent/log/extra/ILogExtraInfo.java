/*
 * Describes one extra log record: the content URI it is inserted into and its column values.
 */
package jp.co.telvezo.bizagent.log.extra;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface ILogExtraInfo {

    public Uri getUri(Context context);

    public Map<String, String> getColumns();
}
