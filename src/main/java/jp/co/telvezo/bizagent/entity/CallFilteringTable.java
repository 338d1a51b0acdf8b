package jp.co.telvezo.bizagent.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.webapi.CallFilteringSetting;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

/**
 * Class that deals with testing for spam table and enum
 * <p/>
 */
public class CallFilteringTable {

    /** list of testing for spam Table and phone number white list (meaning match list) */
    private List<String> whiteListPhoneNumbers;

    /** Test for spam table and phone number black list (meaning non-correspondence list) */
    private List<String> blackListPhoneNumbers;

    /** constructor */
    private CallFilteringTable() {
    }

    /**
     * Get list of phone numbers for testing for spam corresponding to application setting type
     * 
     * @param type list kind
     * @return list
     */
    public List<String> getFilterPhoneNumbers(CallFilteringSetting.CallFilteringTypes type) {

        List<String> list = null;
        // A null type, or any type other than the white or black list, falls through and yields an
        // empty list.
        if (CallFilteringSetting.CallFilteringTypes.PHONE_NUMBER_WHITE_LIST.equals(type)) {
            list = this.whiteListPhoneNumbers;
        } else if (CallFilteringSetting.CallFilteringTypes.PHONE_NUMBER_BLACK_LIST.equals(type)) {
            list = this.blackListPhoneNumbers;
        }

        // Never returns null. Callers get an empty list when the lists were never loaded, for
        // example when the context was null.
        return list != null ? list : Collections.<String> emptyList();
    }

    /**
     * Get all test numbers for spam table
     * 
     * @param context
     * @return {@link jp.co.telvezo.bizagent.entity.CallFilteringTable}
     */
    public static CallFilteringTable getAllCallFilters(Context context) {

        // With a null context, the table comes back with both lists unset, and
        // getFilterPhoneNumbers reports them as empty.
        CallFilteringTable table = new CallFilteringTable();

        if (context != null) {
            ContentResolver cr = context.getContentResolver();
            Uri contentUri = RestrictProvider.CALL_FILTER_URI(context);
            // Both lists come from the same URI and are separated only by the kind column.
            table.whiteListPhoneNumbers = CallFilteringTableQuery
                    .getFilterPhoneNumbers(
                            cr,
                            contentUri,
                            CallFilteringSetting.CallFilteringTypes.PHONE_NUMBER_WHITE_LIST);
            table.blackListPhoneNumbers = CallFilteringTableQuery
                    .getFilterPhoneNumbers(
                            cr,
                            contentUri,
                            CallFilteringSetting.CallFilteringTypes.PHONE_NUMBER_BLACK_LIST);
        }

        return table;
    }

    /**
     * Add test numbers for spam
     * 
     * @param context
     * @param filters list of target test numbers for spam
     * @return true if valid
     */
    public static boolean addFilters(Context context, List<CallFilteringEntity> filters) {
        // Returns false without touching the provider when the context is null.
        boolean result = false;
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = RestrictProvider.CALL_FILTER_URI(context);
            result = CallFilteringTableQuery.insertAll(contentResolver, contentUri, filters);
        }
        return result;
    }

    /**
     * Delete all test numbers for spam
     * 
     * @param context
     */
    public static void deleteAllFilter(Context context) {
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = RestrictProvider.CALL_FILTER_URI(context);
            CallFilteringTableQuery.deleteAll(contentResolver, contentUri);
        }
    }

    /**
     * Class that deals with query and update for testing for spam table
     * <p/>
     * 
     */
    private static class CallFilteringTableQuery {

        /**
         * Gets a list of phone numbers that use the application settings specified in filters.
         * If filters is null, all phone numbers are returned.
         * 
         * @param cr {@link ContentResolver}
         * @param contentUri ContentProvider data storage designation class
         * @param filters settings list {@link jp.co.telvezo.bizagent.webapi.CallFilteringSetting.CallFilteringTypes}
         * @return phone number list of testing for spam table
         */
        private static List<String> getFilterPhoneNumbers(ContentResolver cr, Uri contentUri,
                CallFilteringSetting.CallFilteringTypes filters) {
            List<String> list = new ArrayList<String>();

            if (cr != null) {
                // A null type gives no selection, so every row of the URI is returned. The kind
                // value is concatenated into the SQL text.
                String where = filters != null ? "kind="
                        + filters.getDatabaseKind() : null;
                Cursor cursor = cr.query(contentUri, null, where, null, null);
                if (cursor != null) {
                    list = CursorHelper.getStringListByPositionMoving(cursor,
                            "phone_number");
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            return list;
        }

        /**
         * Register multiple test numbers for spam in DB
         * 
         * @param cr {@link ContentResolver}
         * @param contentUri ContentProvider data storage designation class
         * @param entities List of target test numbers for spam
         * @return true on success, false if an argument is null
         */
        private static boolean insertAll(ContentResolver cr, Uri contentUri,
                List<CallFilteringEntity> entities) throws NullPointerException {
            // A null resolver or list returns false, and nothing is inserted.
            if (cr == null || entities == null) {
                return false;
            }

            ArrayList<String> phoneNumbers = new ArrayList<String>();
            ArrayList<ContentValues> values = new ArrayList<ContentValues>();

            // Invalid entities are skipped. Only the first entity for each number is kept, so a
            // later duplicate with a different kind is dropped.
            for (CallFilteringEntity entity : entities) {
                if (!checkEntitySetting(entity)) {
                    continue;
                }
                String phoneNumber = entity.getPhoneNumber();
                if (!phoneNumbers.contains(phoneNumber)) {
                    ContentValues cv = new ContentValues();
                    cv.put("phone_number", phoneNumber);
                    cv.put("kind", entity.getType().getDatabaseKind());
                    values.add(cv);
                    phoneNumbers.add(phoneNumber);
                }
            }

            // An empty input, or one where every entity was skipped, counts as success, and no
            // provider call is made.
            if (values.isEmpty()) {
                return true;
            }

            // The inserted count is not used. Success is decided by the re-query below.
            cr.bulkInsert(contentUri, values.toArray(new ContentValues[values.size()]));

            // Check successful registration
            Cursor cursor = null;
            try {
                // The query reads every row regardless of kind. The check passes when each
                // submitted number is present, including numbers that were stored before this
                // call.
                cursor = cr.query(contentUri, new String[] {
                    "phone_number"
                }, null, null, null);
                if (cursor != null) {
                    List<String> savePhoneNumbers = CursorHelper.getStringListByPositionMoving(
                            cursor, "phone_number");
                    // Compare registered with saved
                    return savePhoneNumbers.containsAll(phoneNumbers);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Reached only when the verification query returns a null cursor.
            return false;
        }

        /**
         * Is the configuration of application settings properly set?
         * 
         * @param entity class to check settings
         * @return true if set correctly
         */
        private static boolean checkEntitySetting(CallFilteringEntity entity) {
            return entity != null && entity.getPhoneNumber() != null && entity.getType() != null;
        }

        /**
         * Delete all numbers for testing for spam
         * 
         * @param cr {@link ContentResolver}
         * @param contentUri ContentProvider data storage designation class
         */
        private static void deleteAll(ContentResolver cr, Uri contentUri) {
            if (cr != null) {
                // A null selection deletes every row, for both the white and the black list.
                cr.delete(contentUri, null, null);
            }
        }
    }
}
