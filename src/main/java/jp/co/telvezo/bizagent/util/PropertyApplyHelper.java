/*
 * Records the outcome of applying one AgentProperty. The constructor loads the stored hash and
 * result for the property's key into prevApplyResult, a caller reports an outcome with
 * setApplyResult, and save() then writes a setting log row and upserts the new hash and result.
 * The stored row is read only once, so prevApplyResult is a snapshot taken at construction.
 * Subclasses attach extra log rows through the setExtraInfo, hasExtraInfo and writeExtraApplyLog
 * hooks.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.AgentPropertyProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class PropertyApplyHelper {

    /**
     * Pairs a setting hash with a result code; a null result means no outcome has been recorded.
     */
    public static class ApplyResult {
        private String hash = null;

        private Integer result = null;

        public String getHash() {
            return hash;
        }

        public Integer getResult() {
            return result;
        }

        private void setHash(String hash) {
            this.hash = hash;
        }

        public void setResult(Integer result) {
            this.result = result;
        }

        /**
         * Matches only when this side's hash and result are non-null and equal the other's, e.g.
         * hash h with result 2 matches h/2 but not h/1 or a fresh instance; an object always
         * matches itself.
         */
        protected boolean isSameResult(ApplyResult applyResult) {
            if (this == applyResult) {
                return true;
            }
            if (applyResult == null) {
                return false;
            }
            if (hash == null) {
                return false;
            }
            if (!hash.equals(applyResult.hash)) {
                return false;
            }
            if (result == null) {
                return false;
            }
            if (!result.equals(applyResult.result)) {
                return false;
            }
            return true;
        }

        private ApplyResult() {
        }

        private boolean isConfigured() {
            if (result != null) {
                return true;
            }

            return false;
        }
    }

    /**
     * Both fields stay null when no stored row exists for guid.
     */
    protected ApplyResult prevApplyResult = new ApplyResult();

    private static final String WHERE_GUID_EQUALS = "guid = ? ";

    protected final Context mContext;

    protected final String guid;

    protected ApplyResult applyResult = new ApplyResult();

    private final AgentProperty property;

    /**
     * Filled by setApplyResult and written by writeApplyLog; save() treats an empty map as nothing
     * to log.
     */
    protected final ContentValues settingLogValues = new ContentValues();

    public PropertyApplyHelper(Context context, AgentProperty property) {
        if (context == null || property == null) {
            throw new NullPointerException();
        }

        mContext = context;
        this.property = property;
        guid = property.getKey();
        applyResult.setHash(property.getHash());

        // Reading here means the provider is queried as soon as each helper is created.
        readPrevApplyResult();
    }

    public final boolean hasSetting() {
        return hasSetting(property);
    }

    public final boolean hasPreApplyResult() {
        return prevApplyResult.getHash() != null;
    }

    protected boolean hasSetting(AgentProperty property) {
        if (property == null) {
            return false;
        }

        Map<String, Object> setting = property.getValue();

        if (setting == null) {
            return false;
        }

        return !setting.isEmpty();
    }

    /**
     * Reports a change when nothing was stored, when the stored hash differs, or when the stored
     * result was 1, so a key last stored with 1 is reported again even with the same hash.
     */
    public boolean hasChanged() {
        String prevHash = prevApplyResult.getHash();

        if (prevHash == null) {
            return true;
        }

        if (!prevHash.equals(applyResult.getHash())) {
            return true;
        }

        if (1 == prevApplyResult.getResult()) {
            return true;
        }

        return false;
    }

    /**
     * Never returns null; a missing value map yields an immutable empty map.
     */
    public final Map<String, Object> getSetting() {
        if (property.getValue() == null) {
            Map<String, Object> emptyMap = Collections.emptyMap();
            return emptyMap;
        }
        return property.getValue();
    }

    /**
     * When the key has no setting-log GUID the result is dropped, so save() does nothing. Only
     * codes 1 and 2 fill settingLogValues; setApplyResult(3), for example, stores 3 but leaves the
     * map empty, so save() returns before writing.
     */
    public final void setApplyResult(int result) {
        if (hasApplyLog()) {
            // 設定ログあり
            if (TextUtils.isEmpty(AgentLogProvider.SettingLogTypes.getLogGuid(guid))) {
                // 設定ログ対象外
                return;
            }

            applyResult.setResult(result);

            switch (result) {
                case 1:
                case 2:
                    settingLogValues.put("date", System.currentTimeMillis());
                    settingLogValues
                            .put("guid", AgentLogProvider.SettingLogTypes.getLogGuid(guid));
                    settingLogValues.put("apply", result);
                    break;
            }
        } else {
            // 設定ログなし
            applyResult.setResult(result);
        }
    }

    /**
     * Returning true sends setApplyResult and save() down their logging branches.
     */
    protected boolean hasApplyLog() {
        // 設定ログありはTrueを返す
        return true;
    }

    public final void setExtraApplyInfo(String name, Object value) {
        setExtraInfo(name, value);
    }

    protected void setExtraInfo(String name, Object value) {
        // 何もしない
    }

    /**
     * Because this is false, save() logs only when a previous result exists or the setting map is
     * non-empty.
     */
    public final boolean hasLogWhenEmpty() {
        // 設定がないときはログなし
        return false;
    }

    /**
     * Returns without writing when no result is set, when logging is on but no log values were
     * filled, or when hash and result equal the stored ones; writeApplyResult runs whatever
     * writeApplyLog returns.
     */
    public final void save() {

        if (!applyResult.isConfigured() || //
                (hasApplyLog() && settingLogValues.size() == 0)) {
            return;
        }

        if (prevApplyResult.isSameResult(applyResult)) {
            return;
        }

        if (hasApplyLog()) {
            // 適用ログあり
            if (hasLogWhenEmpty() || hasPreApplyResult() || hasSetting()) {
                writeApplyLog();
            }
        }

        writeApplyResult();
    }

    protected boolean hasExtraInfo() {
        // デフォルトは補足情報なし
        return false;
    }

    /**
     * Without extra info, the row is inserted with state STATE_CREATED at once. With extra info,
     * the parent row is inserted first without a state and its child rows are written under its
     * id. Only then is state set to STATE_CREATED. If a child insert fails, the parent row is
     * deleted.
     */
    private final boolean writeApplyLog() {
        boolean hasExtraInfo = hasExtraInfo();

        if (!hasExtraInfo) {
            // 拡張情報なし
            settingLogValues.put("state", AgentLogColumns.State.STATE_CREATED);

            Uri inserted = AgentLogProvider.insertAgentLog(mContext,
                    AgentLogProvider.SETTING_LOG_URI(mContext), settingLogValues);

            return inserted != null;
        }

        // 拡張情報あり

        Uri parentLog = AgentLogProvider.insertAgentLog(mContext,
                AgentLogProvider.SETTING_LOG_URI(mContext), settingLogValues);
        if (parentLog == null) {
            return false;
        }

        // The inserted Uri's last segment serves as the parent id for the child rows, the rollback
        // delete and the state update.
        String parentId = parentLog.getLastPathSegment();

        boolean success = writeExtraApplyLog(mContext, parentId);
        if (!success) {
            AgentLogProvider.deleteAgentLog(mContext, AgentLogProvider.SETTING_LOG_URI(mContext),
                    parentId);
            return false;
        }

        int updateCount = AgentLogProvider.updateAgentLogState(mContext,
                AgentLogProvider.SETTING_LOG_URI(mContext), Collections.singletonList(parentId),
                AgentLogColumns.State.STATE_CREATED);

        return updateCount > 0;
    }

    /**
     * Returning false makes writeApplyLog delete the parent row and report failure.
     */
    protected boolean writeExtraApplyLog(Context context, String parentId) {
        // 拡張情報なしのため何もしない
        return true;
    }

    /**
     * Upsert keyed by guid: update first, insert only when no row was updated; false without a
     * resolver or when the insert returns null.
     */
    private boolean writeApplyResult() {
        boolean success = false;

        ContentResolver resolver = mContext.getContentResolver();

        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put("guid", guid);
            values.put("hash", applyResult.getHash());
            values.put("result", applyResult.getResult());

            int updated = resolver.update(AgentPropertyProvider.APPLY_RESULT_URI(mContext), values,
                    WHERE_GUID_EQUALS, new String[]{
                            guid
                    });

            if (updated > 0) {
                success = true;
            } else {
                Uri result = resolver.insert(AgentPropertyProvider.APPLY_RESULT_URI(mContext),
                        values);

                if (result != null) {
                    success = true;
                }
            }
        }

        return success;
    }

    /**
     * Only the first matching row is read; without a resolver, cursor or row, prevApplyResult
     * keeps null fields.
     */
    private void readPrevApplyResult() {
        ContentResolver resolver = mContext.getContentResolver();

        if (resolver != null) {

            Cursor cursor = resolver.query(AgentPropertyProvider.APPLY_RESULT_URI(mContext), null,
                    WHERE_GUID_EQUALS, new String[]{
                            guid
                    }, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    prevApplyResult.setHash(cursor.getString(cursor.getColumnIndex("hash")));
                    prevApplyResult.setResult(cursor.getInt(cursor.getColumnIndex("result")));
                }
                cursor.close();
            }
        }
    }
}
