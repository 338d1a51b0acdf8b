/*
 * Persists a single auth cookie in shared preferences under four keys and rebuilds it on load.
 * Each method is synchronized on the instance, so it orders only calls made through the same
 * MamAuthCookiePreferences object.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.telvezo.optimallib.android.content.preference.SharedPreferencesCompat;

final class MamAuthCookiePreferences {
    private static final String KEY_AGENT_PACKAGE_NAME = "agent_package_name";
    private static final String KEY_BASE_TIME = "base_time";
    private static final String KEY_REMAINING_TIME = "remaining_time";
    private static final String KEY_TEXT = "text";
    private static final String PREFS_NAME_PREFIX = "optimal_biz_mam_api_auth_cookie";
    private final SharedPreferencesCompat mCompat;

    public MamAuthCookiePreferences(Context context) {
        // Passes the fixed string to SharedPreferencesCompat as the preferences name prefix.
        this.mCompat = new SharedPreferencesCompat(context, PREFS_NAME_PREFIX);
    }

    public final synchronized MamAuthCookie load() {
        return this.mCompat.load(new SharedPreferencesCompat.Loader<MamAuthCookie>() {
            @Override
            public MamAuthCookie doLoad(SharedPreferences prefs) {
                String agentPackageName = prefs.getString(MamAuthCookiePreferences.KEY_AGENT_PACKAGE_NAME, null);
                String text = prefs.getString(MamAuthCookiePreferences.KEY_TEXT, null);
                long baseTime = prefs.getLong(MamAuthCookiePreferences.KEY_BASE_TIME, 0L);
                long remainingTime = prefs.getLong(MamAuthCookiePreferences.KEY_REMAINING_TIME, 0L);
                // The app package name is not stored, so a loaded cookie always has it null. With
                // nothing saved, the text is null and the remaining time is 0, which gives state
                // NO_CACHED.
                return new MamAuthCookie(agentPackageName, text, baseTime, remainingTime);
            }
        });
    }

    public final synchronized void save(MamAuthCookie cookie) {
        this.mCompat.save(cookie, new SharedPreferencesCompat.Saver<MamAuthCookie>() {
            @Override
            public void doSave(SharedPreferences.Editor editor, MamAuthCookie item) {
                // A null cookie clears the editor instead of writing keys; once applied, a load
                // sees null text and reports NO_CACHED.
                if (item != null) {
                    editor.putString(MamAuthCookiePreferences.KEY_AGENT_PACKAGE_NAME, item.getAgentPackageName());
                    editor.putString(MamAuthCookiePreferences.KEY_TEXT, item.getText());
                    editor.putLong(MamAuthCookiePreferences.KEY_BASE_TIME, item.getBaseTime());
                    editor.putLong(MamAuthCookiePreferences.KEY_REMAINING_TIME, item.getRemainingTime());
                    return;
                }
                editor.clear();
            }
        });
    }
}
