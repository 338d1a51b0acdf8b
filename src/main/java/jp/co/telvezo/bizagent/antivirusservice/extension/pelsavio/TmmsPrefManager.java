/*
 * Holds two settings, a keep-alive TTL in minutes and an auth cookie, cached in fields and
 * persisted in a private SharedPreferences file. The constructor only opens the file; start()
 * loads the cached values, and until it runs the TTL reads as 0 and the cookie as null. Each
 * setter checks the key, compares the new value with the cache, writes changes with commit() and
 * notifies registered listeners only when the value actually changed. Getters, setters and
 * listener add/remove synchronize on this instance, and notification runs inside the setter's lock
 * on the setter's thread.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * トレンドマイクロ機能の設定を管理します。<br>
 * <br>
 */
public class TmmsPrefManager {
    private static final String TAG = TmmsPrefManager.class.getSimpleName();

    /**
     * 設定値変更通知リスナ
     */
    interface TmmsPrefListener {
        /**
         * 設定値変更時に通知します。<br>
         * <br>
         *
         * @param key 設定値キー
         */
        void onPrefChanged(String key);
    }

    /**
     * 設定値マップ。Androidフレームワーク設定値管理へアクセスします。
     */
    private SharedPreferences mPreferences;

    /**
     * 設定値変更リスナ群
     */
    private Set<TmmsPrefListener> mListeners;

    /**
     * 保存される設定値のパラメータキー
     */
    public class TmmsPrefKey {
        /**
         * Keep-Alive TTLの設定値キー（分）
         */
        public static final String TMMS_PREFKEY_I_KEEPALIVE_TTL = "biz.antivirus.pelsavio.keepalive.ttl";
        /**
         * 認証トークンの設定値キー
         */
        static final String TMMS_PREFKEY_S_AUTH_COOKIE = "biz.antivirus.pelsavio.auth.cookie";
    }

    /**
     * SharedPreference保存時のファイル名
     */
    private static final String TMMS_PREFS_KEY = "biz.antivirus.pelsavio";

    /**
     * Cached auth cookie; null when none is stored. It is never written to the log.
     */
    private String mAuthCookie;

    /**
     * Keep-Alive TTLの初期値（分）。48時間
     */
    private static final int TMMS_DEFAULT_KEEPALIVE_TTL = 60 * 48;

    /**
     * Keep-Alive TTL（分）
     */
    private int mKeepAliveTtl;

    /**
     * リスナを登録します。<br>
     * <br>
     *
     * @param listener 登録対象リスナ
     * @return true=登録に成功。<br>false=失敗。リスナが既に登録済。
     */
    synchronized boolean addPrefListener(TmmsPrefListener listener) {
        SdkLog.i(TAG, "ENTER addPrefListener");

        // A null listener is rejected with an exception, not ignored.
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        // Backed by a HashSet, so adding the same listener again returns false and it is still
        // notified only once.
        return mListeners.add(listener);
    }

    /**
     * リスナを解除します。<br>
     * <br>
     *
     * @param listener 解除対象リスナ
     */
    synchronized void deletePrefListener(TmmsPrefListener listener) {
        SdkLog.i(TAG, "ENTER deletePrefListener");

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        // Removing a listener that is not registered has no effect.
        mListeners.remove(listener);
    }

    /**
     * 設定値変更を通知します。<br>
     * <br>
     *
     * @param key 設定値キー
     */
    private void notifyPrefChanged(String key) {
        // Iterates the live set inside the caller's lock, so a listener must not add or remove
        // listeners from within onPrefChanged.
        for (TmmsPrefListener listener : mListeners) {
            listener.onPrefChanged(key);
        }
    }

    /**
     * 認証トークンの変更有無を調べます。<br>
     * <br>
     *
     * @param curCookie 現在の認証トークン
     * @param newCookie 変更後の認証トークン
     * @return true=等しい。<br>false=等しくない。
     */
    private boolean isEqualAuthCookie(String curCookie, String newCookie) {

        // Null-safe equality: two nulls are equal; null and "x" are not, because "x".equals(null)
        // is false.
        if (curCookie != null) {
            return curCookie.equals(newCookie);
        }
        if (newCookie != null) {
            return newCookie.equals(curCookie);
        }
        return true;
    }

    /**
     * Sharedpreference保存時のint値を更新します。
     *
     * @param key パラメータキー
     * @param value 更新値
     */
    private void syncPrefInt(String key, int value) {
        // Whatever the key, this method updates the TTL cache field.
        SharedPreferences.Editor editor = mPreferences.edit();

        // SharedPreferenceにKeep-Alive TTLを保存
        if (value != Integer.MIN_VALUE) {
            SdkLog.i(TAG, "preference updated: key=" + key);
            mKeepAliveTtl = value;
            editor.putInt(key, mKeepAliveTtl);
        } else {
            // キーがクリアされたとみなして初期値を保存
            SdkLog.i(TAG, "preference cleared: key=" + key);
            mKeepAliveTtl = TMMS_DEFAULT_KEEPALIVE_TTL;
            editor.putInt(key, mKeepAliveTtl);
        }

        // commit() writes synchronously, so the value is stored before any listener is notified.
        editor.commit();
    }

    /**
     * Sharedpreference保存時のString値を更新します。
     *
     * @param key パラメータキー
     * @param value 更新値
     */
    private void syncPrefString(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();

        // SharedPreferenceにAuthCookieを保存
        if (value != null) {
            SdkLog.i(TAG, "preference updated: key=" + key);
            mAuthCookie = value;
            editor.putString(key, mAuthCookie);
        } else {
            // キーがクリアされたとみなして消去
            SdkLog.i(TAG, "preference cleared: key=" + key);
            mAuthCookie = null;
            // The key is removed rather than storing null, so a later load falls back to a null
            // default.
            editor.remove(key);
        }

        editor.commit();
    }

    /**
     * 新しい認証トークンに更新します。<br>
     * <br>
     *
     * @param newCookie 新しい認証トークン
     * @return true=トークン値変更あり。<br>
     * false=トークン値変更なし。
     */
    private boolean updateAuthCookie(String newCookie) {

        if (!isEqualAuthCookie(mAuthCookie, newCookie)) {
            // Both old and new values are masked in the log.
            SdkLog.i(TAG, "auth-cookie is changed: **** -> ****");

            // 変更あり
            syncPrefString(TmmsPrefKey.TMMS_PREFKEY_S_AUTH_COOKIE, newCookie);
            return true;
        }
        // 変更なし
        SdkLog.i(TAG, "auth-cookie is not changed. ignored.");
        return false;
    }

    /**
     * 新しいKeep-Alive TTLに更新します。<br>
     * <br>
     *
     * @param newTtl 新しいKeepAlive TTL(分)
     * @return true=TTL値変更あり。<br>false=TTL値変更なし。
     */
    private boolean updateKeepAliveTtl(int newTtl) {

        // A negative TTL throws before any state changes; 0 is accepted and means heartbeat
        // disabled downstream.
        if (newTtl < 0) {
            throw new IllegalArgumentException("invalid TTL value");
        }

        // Same value: nothing is written and the caller sends no notification; e.g. setting 2880
        // when 2880 is cached returns false.
        if (mKeepAliveTtl != newTtl) {
            // 変更あり
            SdkLog.i(TAG, "keep-Alive TTL is changed: " + mKeepAliveTtl + "->" + newTtl);
            syncPrefInt(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL, newTtl);
            return true;
        }

        // 変更なし
        SdkLog.i(TAG, "Keep-Alive TTL is not changed. ignored.");
        return false;
    }

    private void loadPreferences() {
        // TMMSの設定値を設定から読み込む
        mAuthCookie = mPreferences.getString(TmmsPrefKey.TMMS_PREFKEY_S_AUTH_COOKIE, null);

        // NOTE:Cookie値はログに出力しない
        SdkLog.v(TAG, "mAuthCookie=" + "****");

        // A missing key yields the 2880-minute default, which is not written back.
        mKeepAliveTtl = mPreferences.getInt(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL, TMMS_DEFAULT_KEEPALIVE_TTL);
        SdkLog.v(TAG, "mKeepAliveTtl=" + mKeepAliveTtl);
    }

    /**
     * コンストラクタ。<br>
     * <br>
     */
    TmmsPrefManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        mPreferences = context.getSharedPreferences(TMMS_PREFS_KEY, Context.MODE_PRIVATE);
        // Empty until listeners are registered through addPrefListener.
        mListeners = new HashSet<TmmsPrefListener>();
    }

    /**
     * 設定値マネージャを初期化します。<br>
     */
    void start() {
        SdkLog.i(TAG, "ENTER start");
        // Overwrites both cached fields from storage; it can be called again to reload them.
        loadPreferences();
    }

    /**
     * 設定値マネージャを終了します。<br>
     */
    synchronized void stop() {
        SdkLog.i(TAG, "ENTER stop");
        // Only listeners are dropped; cached values stay readable.
        mListeners.clear();
    }

    /**
     * int型の設定値を取得します。<br>
     * <br>
     *
     * @param key 設定値キー
     * @return 対応する設定値
     */
    public synchronized int getPrefInt(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        // Only the TTL key is supported here; any other key, including the cookie key, throws.
        if (key.equals(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL)) {
            return mKeepAliveTtl;
        } else {
            // 対応する整数値が存在しないキーは拒否する
            throw new IllegalArgumentException("invalid key:" + key);
        }
    }

    /**
     * 設定値（int値）を変更します。<br>
     * <br>
     *
     * @param key   設定値キー
     * @param value キーに対応する設定値
     */
    public synchronized void setPrefInt(String key, int value) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (key.equals(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL)) {
            // 対象設定値のみ受け付け、リスナに配信する
            if (updateKeepAliveTtl(value)) {
                // Listeners run inside this lock; the keep-alive manager's listener reads the
                // value back through getPrefInt on the same thread.
                notifyPrefChanged(key);
            }
        } else {
            // 未定義のキー値は拒否する
            throw new IllegalArgumentException("invalid key:" + key);
        }
    }

    /**
     * 設定値（string値）を取得します。<br>
     * <br>
     *
     * @param key 設定値キー
     * @return 対応する設定値
     */
    public synchronized String getPrefString(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (key.equals(TmmsPrefKey.TMMS_PREFKEY_S_AUTH_COOKIE)) {
            // Returns the cache, which may be null when no cookie is stored.
            return mAuthCookie;
        } else {
            // 定義外のキーは拒否する
            throw new IllegalArgumentException("invalid key:" + key);
        }
    }

    /**
     * 設定値（string値）を変更します。<br>
     * <br>
     *
     * @param key   設定値キー
     * @param value キーに対応する設定値
     */
    public synchronized void setPrefString(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (key.equals(TmmsPrefKey.TMMS_PREFKEY_S_AUTH_COOKIE)) {
            // 対象設定値のみ受け付け、リスナに配信する
            if (updateAuthCookie(value)) {
                // Listeners receive the cookie key; a listener that checks only the TTL key
                // ignores it.
                notifyPrefChanged(key);
            }
        } else {
            // 未定義のキー値は拒否する
            throw new IllegalArgumentException("invalid key:" + key);
        }
    }
}
