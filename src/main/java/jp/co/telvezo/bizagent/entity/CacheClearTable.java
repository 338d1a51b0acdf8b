package jp.co.telvezo.bizagent.entity;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;

/**
 * The class for CacheClear log transaction.
 * 
 */
public class CacheClearTable {
    /**
     * Register a cache cleaning log
     * 
     * @param context
     * @param apply
     * @param pName Package name of clean target
     * @param label Label of the clean target
     * @param identify GUID on cache cleaning execution
     * @return true if valid
     */
    public static boolean createCacheClearLog(Context context, boolean apply, String pName,
            String label, String identify) {
        ContentValues values = new ContentValues();
        // The timestamp is the insert time in milliseconds since the epoch.
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        // 2: applied, 1: not applied
        values.put("apply", Integer
                .valueOf(apply ? 2 : 1));
        values.put("package_name", pName);
        values.put("label", label);
        values.put("identifier", identify);
        // Success means only that the provider returned a non-null URI for the new row.
        return AgentLogProvider.insertAgentLog(context,
                AgentLogProvider.CACHE_CLEAR_EVENT_LOG_URI(context), values) != null;
    }
}
