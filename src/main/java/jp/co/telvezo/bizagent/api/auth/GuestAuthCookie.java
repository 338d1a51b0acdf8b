package jp.co.telvezo.bizagent.api.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

/**
 * A cookie for communicate client.
 * 
 */
class GuestAuthCookie {
    private static final String PREFS_NAME_PREFIX = "api_auth_";
    private static final String KEY_AUTH_COOKIE = "auth_cookie";

    private Context mContext;
    private SharedPreferences mPrefs;
    private String mAuthCookie;

    /**
     * Constructor. Load a cookie which was generated previous time.
     *
     * @param context
     * @param pkgName
     *            A package name used to name the preferences storing this
     *            cookie.
     */
    public GuestAuthCookie(Context context, String pkgName) {
        mContext = context;
        // One preferences file per package, named "api_auth_" plus the package name. A null
        // package yields "api_auth_null".
        mPrefs = context.getSharedPreferences(PREFS_NAME_PREFIX + pkgName,
                Context.MODE_PRIVATE);
        loadAuthCookie();
    }

    public synchronized String getAuthCookie() {
        if (mAuthCookie == null) {
            // A missing cookie is read from preferences again on each call.
            loadAuthCookie();
        }
        return mAuthCookie;
    }

    public synchronized void setAuthCookie(String cookie) {
        // Writes only when the value changes. Passing null clears the preferences file.
        if (TextUtils.equals(mAuthCookie, cookie) == false) {
            saveAuthCookie(cookie);
        }
    }

    /**
     * Make an auth cookie and save it into SharedPerferences.
     */
    public synchronized void makeAuthCookie() {
        // 117 random bytes encode without line breaks to 156 Base64 characters (39 groups of 3
        // bytes, each giving 4 characters).
        saveAuthCookie(Base64.encodeToString(
                SecurityUtils.makeChallengeToken(), Base64.NO_WRAP));
    }

    /**
     * Verify auth cookie.
     *
     * @param cookie
     *            cookie for verification.
     * @return true if verification is success, otherwise false is returned.
     */
    public synchronized boolean verify(String cookie) {
        // An empty or absent stored cookie never verifies, even against an equal argument.
        return (TextUtils.isEmpty(mAuthCookie) == false && TextUtils.equals(
                mAuthCookie, cookie) == true);
    }

    /**
     * Save a auth cookie into object instance variable, and to SharedPerferences.
     *
     * @param cookie
     *            auth cookie
     */
    private void saveAuthCookie(String cookie) {
        // This fails only when mPrefs is null.
        if (mPrefs instanceof SharedPreferences) {
            mAuthCookie = cookie;
            final SharedPreferences.Editor editor = mPrefs.edit();
            if (cookie != null) {
                editor.putString(KEY_AUTH_COOKIE, cookie);
            } else {
                // clear removes every key in this file, not just the cookie.
                editor.clear();
            }
            editor.commit();
        }
    }

    /**
     * Load a auth cookie from SharedPerferences into object instance variable.
     */
    private void loadAuthCookie() {
        if (mPrefs instanceof SharedPreferences) {
            mAuthCookie = mPrefs.getString(KEY_AUTH_COOKIE, null);
        }
    }

}
