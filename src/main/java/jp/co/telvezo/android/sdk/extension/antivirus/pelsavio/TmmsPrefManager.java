/*
 * Keeps two persisted values, the auth cookie and the keep-alive TTL in minutes, cached in fields
 * and mirrored to a private SharedPreferences file named by TMMS_PREFS_KEY. start loads both from
 * the file; until then the getters return the field defaults, null and 0. Each setter accepts only
 * its own key, writes through to the file only when the value differs from the cache, and then
 * calls every registered TmmsPrefListener synchronously with the key while this object's lock is
 * held. stop drops all listeners.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * This class provides management for shared-preferences.
 */
public class TmmsPrefManager {

    private static final String TAG = TmmsPrefManager.class.getSimpleName();

    /**
     * Each key is TMMS_PREFS_KEY plus a suffix, for example TMMS_PREFS_KEY followed by
     * .keepalive.ttl; the cookie key is package-private.
     */
    public class TmmsPrefKey {

        static final String TMMS_PREFKEY_S_AUTH_COOKIE = TMMS_PREFS_KEY + ".auth.cookie";

        /**
         * Preference key for keep-alive time-to-live(min)
         */
        public static final String TMMS_PREFKEY_I_KEEPALIVE_TTL = TMMS_PREFS_KEY + ".keepalive.ttl";
    }

    /**
     * 2880 minutes, or two days, used when the file holds no TTL and when syncPrefInt receives
     * Integer.MIN_VALUE.
     */
    private static final int TMMS_DEFAULT_KEEPALIVE_TTL = 48 * 60;

    private static final String TMMS_PREFS_KEY = "biz.antivirus.pelsavio";

    private SharedPreferences mPreferences;
    private String mAuthCookie;
    private int mKeepAliveTtl;
    /**
     * A HashSet, so adding the same listener twice keeps one entry and addPrefListener returns
     * false the second time.
     */
    private Set<TmmsPrefListener> mListeners;

    interface TmmsPrefListener {
        public void onPrefChanged(String key);
    }

    synchronized boolean addPrefListener(TmmsPrefListener listener) {
        SdkLog.i(TAG, "ENTER addPrefListener");
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        return mListeners.add(listener);
    }

    synchronized void deletePrefListener(TmmsPrefListener listener) {
        SdkLog.i(TAG, "ENTER deletePrefListener");
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        mListeners.remove(listener);
    }

    /**
     * Called only from the synchronized setters, so iteration runs under this lock; a listener
     * must not add or remove listeners from its callback, since that would change the set while it
     * is being iterated.
     */
    private void notifyPrefChanged(String key) {

        Iterator<TmmsPrefListener> i = mListeners.iterator();
        while (i.hasNext()) {
            TmmsPrefListener listener = i.next();
            listener.onPrefChanged(key);
        }
    }

    /**
     * Null-aware equality: two nulls are equal, a null and a non-null are not, and otherwise
     * String.equals decides.
     */
    private boolean isEqualAuthCookie(String cookie1, String cookie2) {
        if (cookie1 != null) {
            return cookie1.equals(cookie2);
        }
        if (cookie2 != null) {
            return cookie2.equals(cookie1);
        }
        return true;
    }

    /**
     * Writes the value under key but caches it in mKeepAliveTtl, so it serves only the TTL key;
     * Integer.MIN_VALUE stores the 2880-minute default instead.
     */
    private void syncPrefInt(String key, int value) {

        SharedPreferences.Editor editor = mPreferences.edit();

        if (value != Integer.MIN_VALUE) {
            SdkLog.i(TAG, "preference updated: key=" + key);
            mKeepAliveTtl = value;
        } else {
            SdkLog.i(TAG, "preference cleared: key=" + key);
            mKeepAliveTtl = TMMS_DEFAULT_KEEPALIVE_TTL;
        }
        editor.putInt(key, mKeepAliveTtl);
        editor.commit();
    }

    /**
     * A null value removes the key from the file and sets the cache to null, so getPrefString then
     * returns null.
     */
    private void syncPrefString(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();

        if (value != null) {
            SdkLog.i(TAG, "preference updated: key=" + key);
            mAuthCookie = value;
            editor.putString(key, value);
        } else {
            SdkLog.i(TAG, "preference cleared: key=" + key);
            mAuthCookie = null;
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Comparison goes through isEqualAuthCookie, so setting the same cookie, or null twice,
     * neither writes nor notifies.
     */
    private boolean updateAuthCookie(String value) {
        if (isEqualAuthCookie(mAuthCookie, value) == false) {
            SdkLog.i(TAG, "auth-cookie is changed: **** -> ****");
            syncPrefString(TmmsPrefKey.TMMS_PREFKEY_S_AUTH_COOKIE, value);
            return true;
        }
        SdkLog.i(TAG, "auth-cookie is not changed. ignored.");
        return false;
    }

    /**
     * Negative values throw before any state changes, and 0 is accepted, which the keep-alive
     * manager reads as heartbeat disabled. Example: with 2880 cached, a value of 60 writes 60 and
     * returns true, while 2880 returns false.
     */
    private boolean updateKeepAliveTtl(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("invalid TTL value");
        }
        if (mKeepAliveTtl != value) {
            SdkLog.i(TAG, "keep-Alive TTL is changed: " + mKeepAliveTtl + "->" + value);
            syncPrefInt(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL, value);
            return true;
        }

        SdkLog.i(TAG, "Keep-Alive TTL is not changed. ignored.");
        return false;
    }

    /**
     * A missing entry yields null for the cookie and 2880 for the TTL.
     */
    private void loadPreferences() {

        mAuthCookie = mPreferences.getString(TmmsPrefKey.TMMS_PREFKEY_S_AUTH_COOKIE, null);
        SdkLog.v(TAG, "mAuthCookie=****");

        mKeepAliveTtl = mPreferences.getInt(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL,
                TMMS_DEFAULT_KEEPALIVE_TTL);

        SdkLog.v(TAG, "mKeepAliveTtl=" + mKeepAliveTtl);
    }

    /**
     * Only opens the file; values are not read until start, so a getter called earlier returns
     * null or 0.
     */
    TmmsPrefManager(Context context) {
        mPreferences = context
                .getSharedPreferences(TMMS_PREFS_KEY, Context.MODE_PRIVATE);
        mListeners = new HashSet<TmmsPrefListener>();
    }

    /**
     * Reads the file without taking this object's lock.
     */
    void start() {
        SdkLog.i(TAG, "ENTER start");
        loadPreferences();
    }

    /**
     * Clears listeners but keeps the cached values.
     */
    synchronized void stop() {
        SdkLog.i(TAG, "ENTER stop");
        mListeners.clear();
    }

    /**
     * Returns the value of preference int-type.
     *
     * @param key the preference key.
     * @return the value of preference. (if the value does not exist, return
     *         default value)
     */
    public synchronized int getPrefInt(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        // Only the TTL key can be read as an int; any other key, including the cookie key, throws.
        if (key.equals(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL)) {
            return mKeepAliveTtl;
        }

        throw new IllegalArgumentException("invalid key:" + key);
    }

    /**
     * Set the value of preference int-type.
     *
     * @param key the preference key.
     * @param value TTL for keep-alive(min)
     */
    public synchronized void setPrefInt(String key, int value) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        // Listeners run only when updateKeepAliveTtl reports a change, and they run inside this
        // lock before setPrefInt returns.
        if (key.equals(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL)) {
            if (updateKeepAliveTtl(value)) {
                notifyPrefChanged(key);
            }
            return;
        }

        throw new IllegalArgumentException("invalid key:" + key);
    }

    /*
     * Returns the value of preference string-type.
     *
     * @param key the preference key
     * @return the value of preference. (if the value does not exist, return
     * default value)
     */
    public synchronized String getPrefString(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (key.equals(TmmsPrefKey.TMMS_PREFKEY_S_AUTH_COOKIE)) {
            return mAuthCookie;
        }

        throw new IllegalArgumentException("invalid key:" + key);
    }

    /*
     * Set the value of preference string-type
     *
     * @param key
     * @param value
     */
    public synchronized void setPrefString(String key, String value) {

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (key.equals(TmmsPrefKey.TMMS_PREFKEY_S_AUTH_COOKIE)) {
            // Notifies with the cookie key, which the keep-alive listener ignores because it
            // reacts only to the TTL key.
            if (updateAuthCookie(value)) {
                notifyPrefChanged(key);
            }
            return;
        }

        throw new IllegalArgumentException("invalid key:" + key);
    }
}
