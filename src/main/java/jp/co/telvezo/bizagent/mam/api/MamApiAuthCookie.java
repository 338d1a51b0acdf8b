/*
 * Reads and stores the auth cookie that the target provider keeps for the calling package.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;

final class MamApiAuthCookie extends MamApiAbstaractCommand {
    
    protected MamApiAuthCookie(Context context, String packageName, int apiVersion) {
        super(context, packageName, apiVersion);
    }
    
    public MamAuthCookie getAuthCookie() {
        // Only the calling package is sent, as selectionArgs[0]; the agent provider uses it to
        // verify the caller and look up the cookie.
        Cursor cursor = query(null,
                null,
                new String[] {getCallingPackage()},
                null);

        return SimpleCursorCommand.fetchFirst(cursor, MamAuthCookie.getFetcher());
    }
    
    public boolean setAuthCookie(MamAuthCookie cookie) {
        // The caller's cookie object is changed in place to carry this app's package name before
        // it is pushed.
        cookie.setAppPackageName(getCallingPackage());

        Uri uri = insert(cookie, MamAuthCookie.getPusher());
        
        // False when the version check fails or when the provider returns no URI, which the agent
        // provider does for an unverified caller.
        return (uri != null);
    }
    
    @Override
    protected Uri getUri() {
        return MamProviderColumns.getUri_authCookie(mPackageName);
    }

    @Override
    protected int getMinimumApiVersion() {
        return MamApiConsts.Versions.API_VERSION_1;
    }
}
