/*
 * Content provider inside a guest app that exposes its API version and stores one authentication
 * cookie, and it answers only callers running under the app's own uid. onCreate builds a URI
 * matcher for the authority derived from the package name and opens the cookie preferences. query
 * answers the api_version and auth_cookie paths with result cursors, insert on auth_cookie
 * overwrites the stored cookie, and update and delete always throw. getType is the one entry point
 * without the uid check.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import jp.co.telvezo.optimallib.common.primitive.Longs;

/**
 * ゲストアプリでコンテンツを保持するコンテントプロバイダー。
 */
public final class GuestAppProvider extends ContentProvider {
    /**
     * Match codes returned by mUriMatcher. Unknown URIs map to NO_MATCH, which falls through to
     * each switch's default branch.
     */
    private static final int API_VERSION = 1;
    private static final int AUTH_COOKIE = 2;
    
    /**
     * Both fields are null until onCreate runs and are set once there.
     */
    private MamAuthCookiePreferences mPrefs;
    
    private UriMatcher mUriMatcher;

    @Override
    public final boolean onCreate() {
        mUriMatcher = createUriMatcher(getContext().getPackageName());
        mPrefs = new MamAuthCookiePreferences(getContext());

        return true;
    }
    
    private static final UriMatcher createUriMatcher(String ownerPackage) {
        String authority = MamProviderColumns.getAuthority(ownerPackage);
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            
        matcher.addURI(authority, "api_version", API_VERSION);
        matcher.addURI(authority, "auth_cookie", AUTH_COOKIE);

        return matcher;
    }

    @Override
    public final String getType(Uri uri) {
        final String type;

        switch (mUriMatcher.match(uri)) {
        case API_VERSION: {
            type = "vnd.android.cursor.dir/bizagent.mam.api_version";
            break;
        }
        case AUTH_COOKIE: {
            type = "vnd.android.cursor.dir/bizagent.mam.auth_cookie";
            break;
        }
        default: {
            type = null;
            break;
        }
        }

        return type;
    }

    @Override
    public final Cursor query(Uri uri,
                              String[] projection,
                              String selection, String[] selectionArgs, String sortOrder) {
        // The uid check comes before URI matching, so a foreign caller gets SecurityException even
        // for an unsupported path.
        enforceUriPermission(uri);
        
        final Cursor result;

        switch (mUriMatcher.match(uri)) {
        case API_VERSION: {
            result = MamCursorResults.makeCursor_apiVersion();
            break;
        }
        case AUTH_COOKIE: {
            result = MamCursorResults.makeCursor_authCookie(getAuthCookie());
            break;
        }
        default: {
            throw new UnsupportedOperationException();
        }
        }

        return result;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        enforceUriPermission(uri);
        
        final Uri result;

        switch (mUriMatcher.match(uri)) {
        case AUTH_COOKIE: {
            result = setAuthCookie(values);
            break;
        }
        default: {
            throw new UnsupportedOperationException();
        }
        }

        return result;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private MamAuthCookie getAuthCookie() {
        MamAuthCookie cookie = mPrefs.load();
        return cookie;
    }

    private Uri setAuthCookie(ContentValues values) {
        // Missing base_time or remaining_time values become 0 instead of failing. The string
        // fields are passed through as they are, possibly null.
        MamAuthCookie cookie = new MamAuthCookie(
                values.getAsString("app_package_name"),
                values.getAsString("agent_package_name"),
                values.getAsString("auth_cookie"),
                Longs.convertIfNull(values.getAsLong("base_time"), 0L),
                Longs.convertIfNull(values.getAsLong("remaining_time"), 0L));
        
        // save replaces the single stored cookie, so the returned URI always ends in id 1, for
        // example .../auth_cookie/1.
        mPrefs.save(cookie);

        Uri uri = MamProviderColumns.getUri_authCookie(getContext().getPackageName());
        return ContentUris.withAppendedId(uri, 1);
    }
    
    private void enforceUriPermission(Uri uri) {
        // Outside a binder transaction, getCallingUid returns this process's own uid, so
        // in-process calls pass. Any other app is rejected unless it shares this uid.
        int uid = Binder.getCallingUid();
        int myuid = android.os.Process.myUid();

        if ((uid != myuid)) {
            throw new SecurityException("Invalid access uri:" + uri.toString());
        }
    }
}
