/*
 * Writes to a ContentResolver URI: single-value inserts, object inserts and updates built by a
 * SimplePusher, and deletes. Each method first checks its required arguments with
 * Preconditions.isAllNotNulls and returns null or 0 without touching the resolver if one is
 * missing. Selection and selectionArgs are never checked, so a null for either passes straight
 * through.
 */
package jp.co.telvezo.optimallib.android.database;

import android.content.ContentResolver;
import android.net.Uri;

import jp.co.telvezo.optimallib.common.base.Preconditions;
import jp.co.telvezo.optimallib.common.base.Texts;

public class SimpleSaveCommand {

    private SimpleSaveCommand() {
    }

    public static final Uri insert(ContentResolver resolver, Uri uri, String key, int value) {
        if (!Preconditions.isAllNotNulls(resolver, uri, key)) {
            return null;
        }
        return resolver.insert(uri, SimpleContentValues.newValues(key, value));
    }

    public static final Uri insert(ContentResolver resolver, Uri uri, String key, String value) {
        if (!Preconditions.isAllNotNulls(resolver, uri, key)) {
            return null;
        }
        return resolver.insert(uri, SimpleContentValues.newValues(key, Texts.convertIfEmpty(value, "")));
    }

    public static final <T> Uri insert(ContentResolver resolver, Uri uri, T object, SimplePusher<T> pusher) {
        if (!Preconditions.isAllNotNulls(resolver, uri, object, pusher)) {
            return null;
        }

        return resolver.insert(uri, pusher.createValues(object));
    }

    public static final <T> int update(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs, T object,
            SimplePusher<T> pusher) {
        if (!Preconditions.isAllNotNulls(resolver, uri, object, pusher)) {
            return 0;
        }

        return resolver.update(uri, pusher.createValues(object), selection, selectionArgs);
    }

    /**
     * Works as an upsert: the row is kept only if the update changed exactly one row. Otherwise,
     * for example with 0 or 3 matches, every matching row is deleted and one fresh row is
     * inserted. Returns true on a single-row update or when the insert returns a non-null Uri.
     */
    public static final <T> boolean setValue(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs,
            T object,
            SimplePusher<T> pusher) {
        final int updated = update(resolver, uri, selection, selectionArgs, object, pusher);
        if (updated != 1) {
            delete(resolver, uri, selection, selectionArgs);

            return insert(resolver, uri, object, pusher) != null;
        }
        return true;
    }

    public static final <T> int delete(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
        if (!Preconditions.isAllNotNulls(resolver, uri)) {
            return 0;
        }

        return resolver.delete(uri, selection, selectionArgs);
    }

    /**
     * A null selection and null arguments ask the provider to delete every row for the URI.
     */
    public static final <T> int deleteAll(ContentResolver resolver, Uri uri) {
        return delete(resolver, uri, null, null);
    }

}
