/*
 * Base content provider for an agent app that answers guest apps on four paths: API version,
 * challenge encryption, auth cookie read and write, and activation state. Apart from API version,
 * each request carries the caller's package name, either as the first selection argument or as
 * app_package_name. It is answered only after verify confirms that name is among the packages
 * estimated for the calling process and the subclass accepts it along with its signature hash. A
 * failed check yields a null payload rather than an exception. Subclasses supply key material,
 * cookie storage, activation lookups and the final acceptance rule.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import jp.co.telvezo.optimallib.android.content.pm.PackageUtils;

/**
 * エージェント実装クラスで使用するコンテントプロバイダー。
 */
public abstract class MamAgentAbstractProvider extends ContentProvider {
    private static final String TAG = MamAgentAbstractProvider.class.getSimpleName();
    
    /**
     * Match codes for the four paths registered in createUriMatcher.
     */
    private static final int API_VERSION = 1;
    private static final int CHALLENGE_AUTH = 2;
    private static final int AUTH_COOKIE = 3;
    private static final int ACTIVATION_STATE = 4;
    
    private UriMatcher mUriMatcher;
    
    public MamAgentAbstractProvider() {
        // Do nothing.
    }

    @Override
    public boolean onCreate() {
        mUriMatcher = createUriMatcher(getContext().getPackageName());
        
        return true;
    }
    
    private static UriMatcher createUriMatcher(String ownerPackage) {
        String authority = MamProviderColumns.getAuthority(ownerPackage);
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            
        matcher.addURI(authority, "api_version", API_VERSION);
        matcher.addURI(authority, "challenge_auth", CHALLENGE_AUTH);
        matcher.addURI(authority, "auth_cookie", AUTH_COOKIE);
        matcher.addURI(authority, "activation_state", ACTIVATION_STATE);

        return matcher;
    }
    
    @Override
    public String getType(Uri uri) {
        final String type;

        switch (mUriMatcher.match(uri)) {
        case API_VERSION: {
            type = "vnd.android.cursor.dir/bizagent.mam.api_version";
            break;
        }
        case CHALLENGE_AUTH: {
            type = "vnd.android.cursor.dir/bizagent.mam.challenge_auth";
            break;
        }
        case AUTH_COOKIE: {
            type = "vnd.android.cursor.dir/bizagent.mam.auth_cookie";
            break;
        }
        case ACTIVATION_STATE: {
            type = "vnd.android.cursor.dir/bizagent.mam.activation_state";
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
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        // No uid check is made here; the per-request package verification in the helper methods
        // decides what data is returned. Projection, selection text and sort order are not used.
        final Cursor result;

        switch (mUriMatcher.match(uri)) {
        case API_VERSION: {
            result = MamCursorResults.makeCursor_apiVersion();
            break;
        }
        case CHALLENGE_AUTH: {
            // selectionArgs[0] holds the caller's package and selectionArgs[1] its challenge, in
            // the order MamApiChallengeAuth sends them.
            result = MamCursorResults.makeCursor_challengeAuth(getEncryptedChallenge(selectionArgs));
            break;
        }
        case AUTH_COOKIE: {
            result = MamCursorResults.makeCursor_authCookie(getAuthCookie(selectionArgs));
            break;
        }
        case ACTIVATION_STATE: {
            // The boolean passed here is false both when verification fails and when the subclass
            // reports the app as inactive.
            result = MamCursorResults.makeCursor_activationState(getActivationState(selectionArgs));
            break;
        }
        default: {
            throw new UnsupportedOperationException();
        }
        }

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
    
    private byte[] getEncryptedChallenge(String[] selectionArgs) {
        String callingPackage = SelectionArgs.fetchString(selectionArgs, 0);
        byte[] encryptedChallenge = null;
        
        // The challenge is encrypted with the key the subclass returns for this particular
        // package. Unverified callers get null.
        if (verify(callingPackage)) {
            encryptedChallenge = ChallengeAuthentications.makeEncryptedChallenge(
                    SelectionArgs.decodeChallenge(selectionArgs, 1),
                    getAuthKey(getContext(), callingPackage));
        }
        
        return encryptedChallenge;
    }
    
    private MamAuthCookieWrapper getAuthCookie(String[] selectionArgs) {
        String callingPackage = SelectionArgs.fetchString(selectionArgs, 0);
        MamAuthCookieWrapper cookie = null;

        if (verify(callingPackage)) {
            cookie = getAuthCookie(getContext(), callingPackage);
        }

        return cookie;
    }

    private Uri setAuthCookie(ContentValues values) {
        // For inserts the caller names itself through app_package_name, because ContentValues
        // carries no selection arguments.
        String callingPackage = values.getAsString("app_package_name");
        Uri uri = null;

        if (verify(callingPackage)) {
            String cookie = values.getAsString("auth_cookie");

            // Only the auth_cookie string reaches the subclass; other columns such as base_time
            // are not passed on. Whether a URI is returned depends only on verification, not on
            // the boolean the subclass returns.
            setAuthCookie(getContext(), callingPackage, cookie);
            
            uri = MamProviderColumns.getUri_authCookie(getContext().getPackageName());
            uri = ContentUris.withAppendedId(uri, 1);
        }

        return uri;
    }
    
    private boolean getActivationState(String[] selectionArgs) {
        String callingPackage = SelectionArgs.fetchString(selectionArgs, 0);
        boolean result = false;
        
        if (verify(callingPackage)) {
            // selectionArgs[1] carries the app code id that MamApiActivationState sends after the
            // package name.
            String id = SelectionArgs.fetchString(selectionArgs, 1);
            result = getActivationState(getContext(), callingPackage, id);
        }
        
        return result;
    }
    
    private boolean verify(String callingPackage) {
        String signatureHash = "";
        boolean verifiedResult = false;
        Context context = getContext();
        
        try {
            // The supplied name must be contained in the packages PackageUtils estimates for the
            // caller. The empty if branch means the check passed; the else branch throws.
            if (PackageUtils.getEstimatedCallingPackage(this).contains(callingPackage)) {
            } else {
                throw new SecurityException("Not matched calling package.");
            }
            
            // The subclass decides acceptance from the package name and that package's signature
            // hash.
            signatureHash = MamAppVerifications.getSignatureHash(getContext(), callingPackage);
            
            if (verify(context, callingPackage, signatureHash)) {
            } else {
                throw new SecurityException("Invalid for agent reasons.");
            }
            
            verifiedResult = true;
        } catch (SecurityException e) {
            Log.w(TAG, "Package " + callingPackage + " is verification failed: " + e.getMessage());
            verifiedResult = false;
        }
        
        return verifiedResult;
    }
    
    /**
     * The first four hooks are called only for packages that passed verify; the last hook is the
     * final step of verify itself.
     */
    protected abstract byte[] getAuthKey(Context context, String callingPackage);
    protected abstract MamAuthCookieWrapper getAuthCookie(Context context, String callingPackage);
    protected abstract boolean setAuthCookie(Context context, String callingPackage, String cookie);
    protected abstract boolean getActivationState(Context context,
            String callingPackage, String id);
    protected abstract boolean verify(
            Context context, String callingPackage, String signatureHash);
}
