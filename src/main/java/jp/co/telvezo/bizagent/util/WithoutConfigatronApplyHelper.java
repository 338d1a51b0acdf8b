/*
 * Tracks a settings object next to the property's own apply result. writeSettings upserts a row
 * under the key guid plus "-settings" with the settings' hash and result 3, and hasChanged(T)
 * compares against that row. hasChanged also reports a change when the inherited prevApplyResult
 * has no hash or holds result 1.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.telvezo.bizagent.provider.AgentPropertyProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class WithoutConfigatronApplyHelper<T> extends ExtraReasonApplyHelper {

    private static final String WHERE_GUID_EQUALS = "guid = ? ";

    public WithoutConfigatronApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    public boolean hasChanged(T setting) {
        return isPreviousResultNotSuccess() || hasSettingChanged(setting);
    }

    public void writeSettings(T setting) {
        ContentResolver resolver = mContext.getContentResolver();

        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put("guid", getGuid());
            values.put("hash", getHash(setting));
            values.put("result", 3);

            int updated = resolver.update(AgentPropertyProvider.APPLY_RESULT_URI(mContext), values,
                    WHERE_GUID_EQUALS,
                    new String[]{
                            getGuid()
                    });

            // Inserts only when no row was updated; the outcome of the insert is not reported.
            if (updated <= 0) {
                resolver.insert(AgentPropertyProvider.APPLY_RESULT_URI(mContext), values);
            }
        }
    }

    private boolean isPreviousResultNotSuccess() {
        return prevApplyResult.getHash() == null
                || 1 == prevApplyResult.getResult();
    }

    private boolean hasSettingChanged(T setting) {
        ContentResolver resolver = mContext.getContentResolver();

        if (resolver != null) {
            Cursor cursor = resolver.query(AgentPropertyProvider.APPLY_RESULT_URI(mContext),
                    null, WHERE_GUID_EQUALS,
                    new String[] { getGuid() },
                    null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String prevHash = cursor.getString(cursor.getColumnIndex("hash"));

                        // A stored "42" against a setting whose hashCode is 42 counts as
                        // unchanged; any two settings with equal hashCode values compare as equal.
                        return !prevHash.equals(getHash(setting));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        // No resolver, cursor or stored row counts as changed.
        return true;
    }

    private String getGuid() {
        return guid + "-settings";
    }

    /**
     * A null setting hashes to "0", so null matches a stored "0".
     */
    private String getHash(T setting) {
        if (setting != null) {
            return String.valueOf(setting.hashCode());
        }
        return "0";
    }
}
