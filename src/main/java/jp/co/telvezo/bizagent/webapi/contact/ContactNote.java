/*
 * Maps a contact note between a data map and a single string field, read from and written back
 * under the "note" key.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

@SuppressWarnings("ucd")
public class ContactNote implements IDataMapper {
    private String mNote;

    public static final String MAP_KEY_NOTE = "note";

    /**
     * Passes null as the default, so each call replaces any earlier note.
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        mNote = DataMapUtil.getString(map, MAP_KEY_NOTE, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is returned on every call.
        Map<String, Object> ret = new HashMap<String, Object>();
        DataMapUtil.putString(ret, MAP_KEY_NOTE, mNote);

        return ret;
    }

    /* APIここから */

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    /* APIここまで */
}
