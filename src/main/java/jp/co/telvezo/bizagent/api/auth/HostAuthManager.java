/*
 * Keeps one process-wide instance that stores and checks per-package auth cookies, held encrypted
 * by AesEncrypter in AppManagerTable. loadAuthCookie reads and decrypts a cookie; if that fails,
 * it falls back to the older decryption and re-saves the cookie in the current format in the
 * background. saveAuthCookie encrypts and writes a cookie, and verifyAuthCookie loads one and
 * compares it. All three read their context and encrypter through sInstance and serialize on
 * sLock, so getInstance must run before any of them.
 */
package jp.co.telvezo.bizagent.api.auth;

import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.entity.AppManagerTable;
import jp.co.telvezo.bizagent.util.ExecutorServiceUtils;
import jp.co.telvezo.optimallib.content.AesEncrypter;

public class HostAuthManager {
    private static HostAuthManager sInstance;
    /**
     * Shared monitor for every cookie read and write. Java monitors are reentrant, so
     * verifyAuthCookie can call loadAuthCookie while it already holds this lock.
     */
    private static Object[] sLock = {};
    private Context mContext;
    private AesEncrypter mEncrypter;

    private HostAuthManager(Context context) {
        mEncrypter = AesEncrypter.createInstance(context);
        mContext = context;
    }

    /**
     * Only the first call's context is kept; contexts passed later are ignored.
     */
    public static synchronized HostAuthManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HostAuthManager(context);
        }
        return sInstance;
    }

    public final String loadAuthCookie(final String pkgName) {
        String encrypted = AppManagerTable.getAppAuthCookie(
                sInstance.mContext, pkgName);
        String decrypted = null;
        synchronized (sLock) {
            if (TextUtils.isEmpty(encrypted) == false) {
                decrypted = sInstance.mEncrypter.decrypt(encrypted);
                boolean failed = decrypted == null;
                // Fall back to the old encryption only when decryption failed
                if (failed && sInstance.mEncrypter.needsMigration(failed)) {
                    decrypted = sInstance.mEncrypter.decryptByOld(encrypted);
                    migrate(pkgName, decrypted);
                }
            }
        }
        return decrypted;
    }

    private void migrate(final String pkgName, final String decrypted) {
        if (decrypted == null) {
            // 復号化に失敗しているのでマイグレーションしない
            return;
        }
        // The re-save runs on another thread and takes sLock only after this load releases it, so
        // the caller gets the decrypted value without waiting for the write.
        ExecutorServiceUtils.execute(new Runnable() {
            @Override
            public void run() {
                saveAuthCookie(pkgName, decrypted);
            }
        });
    }

    public final void saveAuthCookie(final String pkgName, String cookie) {
        synchronized (sLock) {
            String encrypted = sInstance.mEncrypter.encrypt(cookie);
            // A null from encrypt leaves the stored cookie unchanged.
            if (encrypted != null) {
                AppManagerTable.setAppAuthCookie(sInstance.mContext, pkgName,
                        encrypted);
            }
        }
    }

    public final boolean verifyAuthCookie(final String pkgName,
            String cookieSended) {
        boolean ret = false;
        synchronized (sLock) {
            String cookieStored = loadAuthCookie(pkgName);
            ret = TextUtils.isEmpty(cookieStored) == false
                    && TextUtils.equals(cookieStored, cookieSended);
        }
        return ret;
    }
}
