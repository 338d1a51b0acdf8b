/*
 * Base for client commands that call a provider owned by another package through ContentResolver.
 * Each subclass names the target URI and the lowest provider API version it needs. Every query and
 * insert first compares the version given at construction with that minimum, and returns null
 * without touching the resolver when the version is lower. The caller's own package name is what
 * the provider side checks.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.co.telvezo.optimallib.android.database.SimplePusher;
import jp.co.telvezo.optimallib.android.database.SimpleSaveCommand;

abstract class MamApiAbstaractCommand {
    /**
     * mPackageName is the package whose provider is called, not the caller. mApiVersion is the
     * provider version supplied by whoever builds the command.
     */
    protected final Context mContext;
    protected final String mPackageName;
    protected final int mApiVersion;
    
    protected MamApiAbstaractCommand(Context context, String packageName, int apiVersion) {
        this.mContext = context;
        this.mPackageName = packageName;
        this.mApiVersion = apiVersion;
    }
    
    protected abstract int getMinimumApiVersion();
    protected abstract Uri getUri();
    
    /**
     * Returns this app's package name, which subclasses send so the provider can verify the
     * caller.
     */
    protected String getCallingPackage() {
        return mContext.getPackageName();
    }
    
    protected boolean checkApiVersion() {
        // For example, a version of 0 (NOT_SUPPORTED) against a minimum of 1 fails, so query and
        // insert return null.
        return (mApiVersion >= getMinimumApiVersion());
    }
    
    protected Cursor query() {
        Cursor cursor = null;
        
        if (checkApiVersion()) {
            cursor = mContext.getContentResolver().query(getUri(), null, null, null, null);
        }
        
        return cursor;
    }
    
    protected Cursor query(String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        
        if (checkApiVersion()) {
            cursor = mContext.getContentResolver().query(getUri(), 
                    projection, selection, selectionArgs, sortOrder);
        }
        
        return cursor;
    }
    
    protected <T> Uri insert(String key, int value) {
        Uri uri = null;
        
        if (checkApiVersion()) {
            uri = SimpleSaveCommand.insert(mContext.getContentResolver(), getUri(), key, value);
        }
        
        return uri;
    }

    protected <T> Uri insert(String key, String value) {
        Uri uri = null;
        
        if (checkApiVersion()) {
            uri = SimpleSaveCommand.insert(mContext.getContentResolver(), getUri(), key, value);
        }
        
        return uri;
    }
    
    protected <T> Uri insert(T value, SimplePusher<T> pusher) {
        Uri uri = null;
        
        if (checkApiVersion()) {
            uri = SimpleSaveCommand.insert(mContext.getContentResolver(), getUri(), value, pusher);
        }
        
        return uri;
    }
}
