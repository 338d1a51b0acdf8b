/*
 * Stores one device lock setting in a content provider table reached through
 * RestrictProvider.LOCAL_LOCK_SETTING_URI, mapping each section of LocalLockSetting to its own
 * columns. The public methods reject a null context and then delegate to the nested TableQuery.
 * Saving updates the row with the highest _ID or, if that fails, inserts a new row and deletes
 * every other one. Loading reads the row with the highest _ID back into objects. Each section is
 * written as all nulls when absent and rebuilt on load only when its leading column is non-null,
 * so an absent section round-trips as null.
 */
package jp.co.telvezo.bizagent.entity.setting.locallock;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.webapi.setting.locallock.FailedPasswordsForWipe;
import jp.co.telvezo.bizagent.webapi.setting.locallock.KeyguardSetting;
import jp.co.telvezo.bizagent.webapi.setting.locallock.LocalLockSetting;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordExpiration;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordHistory;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordPolicy;
import jp.co.telvezo.bizagent.webapi.setting.locallock.TimeToLock;

/**
 * 端末ロック設定テーブル
 */
public class LocalLockSettingTable {
    /**
     * Holds the selection and sort strings and all cursor and ContentValues mapping; only the
     * outer class's static methods call into it.
     */
    private static class TableQuery {
        private static final String WHERE_ID_EQUALS = BaseColumns._ID + " =?";
        private static final String WHERE_ID_NOT_EQUALS = BaseColumns._ID + " <>?";
        /**
         * Ascending order lets load and getCurrentID pick the newest row, the one with the highest
         * _ID, with moveToLast.
         */
        private static final String SORT_ORDER_ID_ASC = BaseColumns._ID + " ASC";

        /**
         * 端末ロック設定テーブルへ設定を保存します。
         * @param context
         * @param localLockSetting 端末ロック設定
         */
        private static boolean save(Context context, LocalLockSetting localLockSetting) {
            ContentResolver contentResolver = context.getContentResolver();

            if (contentResolver != null) {
                ContentValues values = createValues(localLockSetting);
                // Looked up before writing, so the update targets the same row that load and
                // contains treat as current.
                int currentId = getCurrentID(context);

                // -1 means the table is empty or no row could be read, and the code then goes
                // straight to insert.
                if (currentId != -1) {
                    int updateCount = contentResolver.update(RestrictProvider.LOCAL_LOCK_SETTING_URI(context), values, WHERE_ID_EQUALS, new String[]{String.valueOf(currentId)});

                    // An update matching no row, for example because the row was removed between
                    // the ID lookup and the update, falls through to insert. A successful update
                    // leaves any other rows in place, and load still reads only the one with the
                    // highest _ID.
                    if (updateCount > 0) {
                        return true;
                    }
                }
                // 更新できなかった場合は挿入し、それ以外の行を削除する
                Uri uri = contentResolver.insert(RestrictProvider.LOCAL_LOCK_SETTING_URI(context), values);

                if (uri != null) {
                    // The last path segment of the URI returned by insert is taken as the new
                    // row's _ID; if the URI ends in 6, every row whose _ID is not 6 is deleted,
                    // leaving a single row.
                    String[] selectionArgs = new String[] {uri.getLastPathSegment()};
                    contentResolver.delete(RestrictProvider.LOCAL_LOCK_SETTING_URI(context), WHERE_ID_NOT_EQUALS, selectionArgs);
                    // Returns true once the insert succeeded, without checking how many rows the
                    // delete removed.
                    return true;
                }
            }
            // Reached when there is no resolver or the insert returned null.
            return false;
        }

        /**
         * 端末ロック設定テーブルから設定を読み込みます。
         * @param context
         * @return 端末ロック設定
         */
        private static LocalLockSetting load(Context context) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;

            if (contentResolver != null) {
                try {
                    // All columns are requested because each create method below looks up its own
                    // columns by name.
                    cursor = contentResolver.query(RestrictProvider.LOCAL_LOCK_SETTING_URI(context), null, null, null, SORT_ORDER_ID_ASC);
                    // Picks the last row in ascending _ID order; an empty table or a null cursor
                    // gives null. The finally block closes the cursor even on the early return.
                    if (cursor != null && cursor.moveToLast()) {
                        return createLocalLockSetting(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return null;
        }

        /**
         * 端末ロック設定テーブルから有効なIDを取得します。
         * @return 有効なID
         */
        private static int getCurrentID(Context context) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;

            if (contentResolver != null) {
                try {
                    cursor = contentResolver.query(RestrictProvider.LOCAL_LOCK_SETTING_URI(context), new String[]{BaseColumns._ID}, null, null, SORT_ORDER_ID_ASC);
                    if (cursor != null && cursor.moveToLast()) {
                        // Reads the _ID of the newest row; with rows 3 and 5 in the table this
                        // returns 5.
                        return cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // -1 stands for an empty table, a null cursor or no resolver, and both save and
            // contains rely on that value.
            return -1;
        }

        /**
         * Cursorから端末ロック設定を作成します。
         * @param cursor 端末ロック設定テーブルから取得したCursor
         * @return 端末ロック設定
         */
        private static LocalLockSetting createLocalLockSetting(Cursor cursor) {
            // Each section builder returns null when its leading column is null, so the result
            // carries null for every section that was saved as absent.
            LocalLockSetting localLockSetting = new LocalLockSetting();
            localLockSetting.setPasswordPolicy(createPasswordPolicy(cursor));
            localLockSetting.setPasswordHistory(createPasswordHistory(cursor));
            localLockSetting.setPasswordExpiration(createPasswordExpiration(cursor));
            localLockSetting.setTimeToLock(createTimeToLock(cursor));
            localLockSetting.setFailedPasswordsForWipe(createFailedPasswordsForWipe(cursor));
            // keyguard_type is set only when non-null; otherwise the object keeps whatever default
            // it was created with.
            if (!cursor.isNull(cursor.getColumnIndex("keyguard_type"))) {
                localLockSetting.setKeyguardType(cursor.getInt(cursor.getColumnIndex("keyguard_type")));
            }
            localLockSetting.setKeyguardSetting(createKeyguardSetting(cursor));
            return localLockSetting;
        }

        /**
         * Cursorからパスワードポリシーを作成します。
         * @param cursor 端末ロック設定テーブルから取得したCursor
         * @return パスワードポリシー
         */
        private static PasswordPolicy createPasswordPolicy(Cursor cursor) {
            int unspecifiedIndex = cursor.getColumnIndex("policy_unspecified");
            int numericIndex = cursor.getColumnIndex("policy_numeric");
            int alphabeticIndex = cursor.getColumnIndex("policy_alphabetic");
            int alphanumericIndex = cursor.getColumnIndex("policy_alphanumeric");
            int minimumLengthIndex = cursor.getColumnIndex("policy_minimum_length");
            int enforceIndex = cursor.getColumnIndex("policy_enforce");

            // policy_unspecified alone decides whether the whole policy exists; the other flag
            // columns are read without their own null checks.
            if (!cursor.isNull(unspecifiedIndex)) {
                PasswordPolicy passwordPolicy = new PasswordPolicy();
                // Booleans are read as integers and only the value 1 counts as true, so any other
                // stored value becomes false.
                passwordPolicy.setUnspecified(1 == cursor.getInt(unspecifiedIndex));
                passwordPolicy.setNumeric(1 == cursor.getInt(numericIndex));
                passwordPolicy.setAlphabetic(1 == cursor.getInt(alphabeticIndex));
                passwordPolicy.setAlphanumeric(1 == cursor.getInt(alphanumericIndex));
                // The minimum length stays unset when its column is null, matching how
                // createValues writes a null length.
                if (!cursor.isNull(minimumLengthIndex)) {
                    passwordPolicy.setMinimumLength(cursor.getInt(minimumLengthIndex));
                }
                passwordPolicy.setEnforce(1 == cursor.getInt(enforceIndex));
                return passwordPolicy;
            }
            return null;
        }

        /**
         * Cursorからパスワード履歴を作成します。
         * @param cursor 端末ロック設定テーブルから取得したCursor
         * @return パスワード履歴
         */
        private static PasswordHistory createPasswordHistory(Cursor cursor) {
            int lengthIndex = cursor.getColumnIndex("history_length");

            // The length column alone marks this section, so a history saved with a null length
            // loads back as no history at all.
            if (!cursor.isNull(lengthIndex)) {
                PasswordHistory passwordHistory = new PasswordHistory();
                passwordHistory.setLength(cursor.getInt(lengthIndex));
                return passwordHistory;
            }
            return null;
        }

        /**
         * Cursorから有効期限の設定を作成します。
         * @param cursor 端末ロック設定テーブルから取得したCursor
         * @return 有効期限の設定
         */
        private static PasswordExpiration createPasswordExpiration(Cursor cursor) {
            int infiniteIndex = cursor.getColumnIndex("expiration_infinite");
            int timeoutIndex = cursor.getColumnIndex("expiration_timeout");

            // The infinite flag marks whether the section exists; the timeout is read as a double
            // and applied only when its column is non-null.
            if (!cursor.isNull(infiniteIndex)) {
                PasswordExpiration passwordExpiration = new PasswordExpiration();
                passwordExpiration.setInfinite(1 == cursor.getInt(infiniteIndex));
                if (!cursor.isNull(timeoutIndex)) {
                    passwordExpiration.setTimeout(cursor.getDouble(timeoutIndex));
                }
                return passwordExpiration;
            }
            return null;
        }

        /**
         * Cursorから無操作タイマーの設定を作成します。
         * @param cursor 端末ロック設定テーブルから取得したCursor
         * @return 無操作タイマーの設定
         */
        private static TimeToLock createTimeToLock(Cursor cursor) {
            int infiniteIndex = cursor.getColumnIndex("time_to_lock_infinite");
            int timeoutIndex = cursor.getColumnIndex("time_to_lock_timeout");

            // Same layout as the expiration section: the infinite flag decides presence and the
            // timeout is optional.
            if (!cursor.isNull(infiniteIndex)) {
                TimeToLock passwordTimeToLock = new TimeToLock();
                passwordTimeToLock.setInfinite(1 == cursor.getInt(infiniteIndex));
                if (!cursor.isNull(timeoutIndex)) {
                    passwordTimeToLock.setTimeout(cursor.getDouble(timeoutIndex));
                }
                return passwordTimeToLock;
            }
            return null;
        }

        /**
         * Cursorからwipe実行の設定を作成します。
         * @param cursor 端末ロック設定テーブルから取得したCursor
         * @return wipe実行の設定
         */
        private static FailedPasswordsForWipe createFailedPasswordsForWipe(Cursor cursor) {
            int infiniteIndex = cursor.getColumnIndex("failed_passwords_for_wipe_infinite");
            int wipeCountIndex = cursor.getColumnIndex("failed_passwords_for_wipe_wipe_count");
            int countForLockIndex = cursor.getColumnIndex("failed_passwords_for_wipe_count_for_lock");
            int lockMessageIndex = cursor.getColumnIndex("failed_passwords_for_wipe_lock_message");

            // The infinite flag decides presence; wipe count, count for lock and lock message are
            // each optional and set only when their columns are non-null.
            if (!cursor.isNull(infiniteIndex)) {
                FailedPasswordsForWipe failedPasswordsForWipe = new FailedPasswordsForWipe();
                failedPasswordsForWipe.setInfinite(1 == cursor.getInt(infiniteIndex));
                if (!cursor.isNull(wipeCountIndex)) {
                    failedPasswordsForWipe.setCount(cursor.getInt(wipeCountIndex));
                }
                if (!cursor.isNull(countForLockIndex)) {
                    failedPasswordsForWipe.setCountForLock(cursor.getInt(countForLockIndex));
                }
                if (!cursor.isNull(lockMessageIndex)) {
                    failedPasswordsForWipe.setLockMessage(cursor.getString(lockMessageIndex));
                }
                return failedPasswordsForWipe;
            }
            return null;
        }

        /**
         * Cursorからキーガードの設定を作成します。
         * @param cursor 端末ロック設定テーブルから取得したCursor
         * @return キーガードの設定
         */
        private static KeyguardSetting createKeyguardSetting(Cursor cursor) {
            int disableSecureCameraIndex = cursor.getColumnIndex("disable_secure_camera");
            int disableSecureNotificationsIndex = cursor.getColumnIndex("keyguard_disable_secure_notifications");
            int disableUnredactedNotificationsIndex = cursor.getColumnIndex("keyguard_disable_unredacted_notifications");
            int disableTrustAgentsIndex = cursor.getColumnIndex("keyguard_disable_trust_agents");
            int disableFingerprintIndex = cursor.getColumnIndex("keyguard_disable_fingerprint");

            // disable_secure_camera stands for the whole keyguard section; the other four flags
            // are read only when it is non-null.
            if (!cursor.isNull(disableSecureCameraIndex)) {
                KeyguardSetting keyguardSetting = new KeyguardSetting();
                keyguardSetting.setDisableSecureCamera(1 == cursor.getInt(disableSecureCameraIndex));
                keyguardSetting.setDisableSecureNotifications(1 == cursor.getInt(disableSecureNotificationsIndex));
                keyguardSetting.setDisableUnredactedNotifications(1 == cursor.getInt(disableUnredactedNotificationsIndex));
                keyguardSetting.setDisableTrustAgents(1 == cursor.getInt(disableTrustAgentsIndex));
                keyguardSetting.setDisableFingerprint(1 == cursor.getInt(disableFingerprintIndex));
                return keyguardSetting;
            }
            return null;
        }

        /**
         * 端末ロック設定の詳細な設定からContentValuesを作成します。
         * @param localLockSetting 端末ロック設定
         * @return 端末ロック設定テーブルへ挿入するContentValues
         */
        private static ContentValues createValues(LocalLockSetting localLockSetting) {
            // Every column is put on every call, either as a value or as an explicit null, so an
            // update overwrites sections the new setting no longer has instead of keeping their
            // old values.
            ContentValues values = new ContentValues();
            // パスワードポリシー
            PasswordPolicy passwordPolicy = localLockSetting.getPasswordPolicy();
            if (passwordPolicy != null) {
                // Boolean values are put directly; the reading side treats only the integer 1 as
                // true.
                values.put("policy_unspecified", passwordPolicy.isUnspecified());
                values.put("policy_numeric", passwordPolicy.isNumeric());
                values.put("policy_alphabetic", passwordPolicy.isAlphabetic());
                values.put("policy_alphanumeric", passwordPolicy.isAlphanumeric());
                Integer minimumLength = passwordPolicy.getMinimumLength();
                if (minimumLength == null) {
                    values.putNull("policy_minimum_length");
                } else {
                    values.put("policy_minimum_length", minimumLength);
                }
                values.put("policy_enforce", passwordPolicy.isEnforce());
            } else {
                // With no policy, policy_unspecified becomes null, which is what makes load return
                // no policy.
                values.putNull("policy_unspecified");
                values.putNull("policy_numeric");
                values.putNull("policy_alphabetic");
                values.putNull("policy_alphanumeric");
                values.putNull("policy_minimum_length");
                values.putNull("policy_enforce");
            }
            // パスワード履歴
            PasswordHistory passwordHistory = localLockSetting.getPasswordHistory();
            if (passwordHistory != null) {
                Integer length = passwordHistory.getLength();
                // A history whose length is null is stored exactly like no history, and loads back
                // as null.
                if (length == null) {
                    values.putNull("history_length");
                } else {
                    values.put("history_length", length);
                }
            } else {
                values.putNull("history_length");
            }
            // パスワード有効期限
            PasswordExpiration passwordExpiration = localLockSetting.getPasswordExpiration();
            if (passwordExpiration != null) {
                values.put("expiration_infinite", passwordExpiration.isInfinite());
                Double timeout = passwordExpiration.getTimeout();
                if (timeout == null) {
                    values.putNull("expiration_timeout");
                } else {
                    values.put("expiration_timeout", timeout);
                }
            } else {
                values.putNull("expiration_infinite");
                values.putNull("expiration_timeout");
            }
            // 無操作タイマー
            TimeToLock timeToLock = localLockSetting.getTimeToLock();
            if (timeToLock != null) {
                values.put("time_to_lock_infinite", timeToLock.isInfinite());
                Double timeout = timeToLock.getTimeout();
                if (timeout == null) {
                    values.putNull("time_to_lock_timeout");
                } else {
                    values.put("time_to_lock_timeout", timeout);
                }
            } else {
                values.putNull("time_to_lock_infinite");
                values.putNull("time_to_lock_timeout");
            }
            // wipe実行
            FailedPasswordsForWipe failedPasswordsForWipe = localLockSetting.getFailedPasswordsForWipe();
            if (failedPasswordsForWipe != null) {
                values.put("failed_passwords_for_wipe_infinite", failedPasswordsForWipe.isInfinite());
                Integer count = failedPasswordsForWipe.getCount();
                if (count == null) {
                    values.putNull("failed_passwords_for_wipe_wipe_count");
                } else {
                    values.put("failed_passwords_for_wipe_wipe_count", count);
                }
                Integer countForLock = failedPasswordsForWipe.getCountForLock();
                if (countForLock == null) {
                    values.putNull("failed_passwords_for_wipe_count_for_lock");
                } else {
                    values.put("failed_passwords_for_wipe_count_for_lock", countForLock);
                }
                String lockMessage = failedPasswordsForWipe.getLockMessage();
                if (lockMessage == null) {
                    values.putNull("failed_passwords_for_wipe_lock_message");
                } else {
                    values.put("failed_passwords_for_wipe_lock_message", lockMessage);
                }
            } else {
                values.putNull("failed_passwords_for_wipe_infinite");
                values.putNull("failed_passwords_for_wipe_wipe_count");
                values.putNull("failed_passwords_for_wipe_count_for_lock");
                values.putNull("failed_passwords_for_wipe_lock_message");
            }
            // パスワード種類
            if (localLockSetting.getKeyguardType() == null) {
                // A null keyguard type is stored as null, and load then leaves the type unset.
                values.putNull("keyguard_type");
            } else {
                values.put("keyguard_type", localLockSetting.getKeyguardType());
            }
            // キーガード
            KeyguardSetting keyguardSetting = localLockSetting.getKeyguardSetting();
            if (keyguardSetting != null) {
                values.put("disable_secure_camera", keyguardSetting.isDisableSecureCamera());
                values.put("keyguard_disable_secure_notifications", keyguardSetting.isDisableSecureNotifications());
                values.put("keyguard_disable_unredacted_notifications", keyguardSetting.isDisableUnredactedNotifications());
                values.put("keyguard_disable_trust_agents", keyguardSetting.isDisableTrustAgents());
                values.put("keyguard_disable_fingerprint", keyguardSetting.isDisableFingerprint());
            } else {
                // A null disable_secure_camera is what makes load return no keyguard setting.
                values.putNull("disable_secure_camera");
                values.putNull("keyguard_disable_secure_notifications");
                values.putNull("keyguard_disable_unredacted_notifications");
                values.putNull("keyguard_disable_trust_agents");
                values.putNull("keyguard_disable_fingerprint");
            }

            return values;
        }
    }

    /**
     * 端末ロック設定テーブルへ設定を保存します。
     * @param context
     * @param localLockSetting 端末ロック設定
     */
    public static boolean save(Context context, LocalLockSetting localLockSetting) {
        // A null context or setting fails without touching the table.
        if (context == null || localLockSetting == null) {
            return false;
        }
        return TableQuery.save(context, localLockSetting);
    }

    /**
     * 端末ロック設定テーブルから設定を読み込みます。
     * @param context
     * @return 端末ロック設定
     */
    public static LocalLockSetting load(Context context) {
        // Returns null for a null context, the same result as for an empty table.
        if (context == null) {
            return null;
        }
        return TableQuery.load(context);
    }

    /**
     * 端末ロック設定テーブルがあるかをチェックします。
     * @param context
     * @return true:あり, false:なし
     */
    public static boolean contains(Context context) {
        // True only when a row's _ID can be read; a null context, a missing resolver or an empty
        // table all report false.
        return context != null && TableQuery.getCurrentID(context) != -1;
    }
}
