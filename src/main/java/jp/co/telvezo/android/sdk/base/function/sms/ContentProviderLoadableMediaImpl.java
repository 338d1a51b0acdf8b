/*
 * Reads every row of the platform SMS content provider and turns each row into a Message appended
 * to the caller's MessageList. load queries the sms URI with no projection, selection or sort
 * order, and walks the cursor once. For each of the thirteen column names kept in Message, it
 * copies a value only when the column exists and is not NULL. Integer codes for read, status,
 * type, reply path and lock are mapped onto the SDK enums. The cursor is closed even if mapping
 * throws.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Telephony;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <p>コンテンツプロバイダの持つSMSから message を取得する機能を提供します。</p>
 */
class ContentProviderLoadableMediaImpl implements LoadableMedia {

    /**
     * Supplied by the factory, which has already rejected null; this class does not check it
     * again.
     */
    private ContentResolver mContentResolver;
    private static final String TAG = ContentProviderLoadableMediaImpl.class.getName();

    public ContentProviderLoadableMediaImpl(ContentResolver resolver) {
        this.mContentResolver = resolver;
    }

    @Override
    public void load(MessageList messageList) {
        SdkLog.i(TAG, "ENTER load");
        // The base sms URI, unlike a sub-path such as inbox, returns rows of every message type;
        // the type mapping below tells them apart.
        Uri uri = Uri.parse("content://sms/");
        Cursor cursor;
        try {
            // A null projection asks for all columns, so each column is looked up by name and
            // tested for -1 before use. A null cursor leaves the list unchanged.
            cursor = mContentResolver.query(uri, null, null, null, null);
        } catch (SQLException e) {
            SdkLog.e(TAG, "SQLException.");
            // The SQLException is rethrown as UnsupportedOperationException with the original as
            // its cause; the saver reports its insert failures the same way.
            throw new UnsupportedOperationException(e);
        }
        if (cursor != null) {
            try {
                // A row with an invalid enumerated value is skipped and not added to the list
                while (cursor.moveToNext()) {
                    // A fresh Message for each row. Fields that are never set stay null, and the
                    // saver treats null as absent and leaves the column out of its insert.
                    Message message = new Message();
                    if (cursor.getColumnIndex(Message.THREAD_ID) != -1) {
                        // The getString null check is the SQL NULL test, so a NULL thread_id
                        // leaves the field null instead of taking whatever getInt returns for
                        // NULL.
                        if (cursor.getString(cursor.getColumnIndex(Message.THREAD_ID)) != null) {
                            message.setThreadId(cursor.getInt(cursor.getColumnIndex(Message.THREAD_ID)));
                        }
                    }
                    if (cursor.getColumnIndex(Message.ADDRESS) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.ADDRESS)) != null) {
                            message.setAddress(cursor.getString(cursor.getColumnIndex(Message.ADDRESS)));
                        }
                    }
                    if (cursor.getColumnIndex(Message.PERSON_ID) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.PERSON_ID)) != null) {
                            message.setPersonId(cursor.getInt(cursor.getColumnIndex(Message.PERSON_ID)));
                        }
                    }
                    if (cursor.getColumnIndex(Message.DATE) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.DATE)) != null) {
                            // The column is read as epoch milliseconds, and setDate(long) wraps it
                            // in a Calendar for the default time zone and locale.
                            message.setDate(cursor.getLong(cursor.getColumnIndex(Message.DATE)));
                        }
                    }
                    if (cursor.getColumnIndex(Message.PROTOCOL) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.PROTOCOL)) != null) {
                            message.setProtocol(cursor.getInt(cursor.getColumnIndex(Message.PROTOCOL)));
                        }
                    }
                    if (cursor.getColumnIndex(Message.READ) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.READ)) != null) {
                            // This continue targets the while loop, not the switch. For a read
                            // value of 2, a warning is logged and addMessage is skipped, which
                            // drops the whole row along with the fields already copied. A NULL
                            // read keeps the row, with read left null.
                            switch (cursor.getInt(cursor.getColumnIndex(Message.READ))) {
                                case 0 : message.setRead(Read.UNREAD);
                                    break;
                                case 1 : message.setRead(Read.ALREADY_READ);
                                    break;
                                default : SdkLog.w(TAG, "Message.READ is invalid.");
                                    continue;
                            }
                        }
                    }
                    if (cursor.getColumnIndex(Message.STATUS) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.STATUS)) != null) {
                            // The accepted codes are the platform's Telephony.Sms STATUS_* codes.
                            // Code 128, which earlier versions of ContentProviderSavableMediaImpl.save
                            // wrote for failed, is also read as failed.
                            switch (cursor.getInt(cursor.getColumnIndex(Message.STATUS))) {
                                case Telephony.Sms.STATUS_NONE: message.setStatus(Status.STATUS_NONE);
                                    break;
                                case Telephony.Sms.STATUS_COMPLETE: message.setStatus(Status.STATUS_COMPLETE);
                                    break;
                                case Telephony.Sms.STATUS_PENDING: message.setStatus(Status.STATUS_PENDING);
                                    break;
                                case Telephony.Sms.STATUS_FAILED: message.setStatus(Status.STATUS_FAILED);
                                    break;
                                case 128: message.setStatus(Status.STATUS_FAILED);
                                    break;
                                // Any status code outside the five cases above drops the row.
                                // Columns checked after this point, such as type and body, are
                                // never examined for that row.
                                default : SdkLog.w(TAG, "Message.STATUS is invalid.");
                                    continue;
                            }
                        }
                    }
                    if (cursor.getColumnIndex(Message.TYPE) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.TYPE)) != null) {
                            // Each platform MESSAGE_TYPE_* code maps to the enum constant of the
                            // same name. On save, this value also picks the sms sub-URI the row is
                            // inserted into.
                            switch (cursor.getInt(cursor.getColumnIndex(Message.TYPE))) {
                                case Telephony.Sms.MESSAGE_TYPE_ALL : message.setType(MessageType.MESSAGE_TYPE_ALL);
                                    break;
                                case Telephony.Sms.MESSAGE_TYPE_INBOX : message.setType(MessageType.MESSAGE_TYPE_INBOX);
                                    break;
                                case Telephony.Sms.MESSAGE_TYPE_SENT : message.setType(MessageType.MESSAGE_TYPE_SENT);
                                    break;
                                case Telephony.Sms.MESSAGE_TYPE_DRAFT : message.setType(MessageType.MESSAGE_TYPE_DRAFT);
                                    break;
                                case Telephony.Sms.MESSAGE_TYPE_OUTBOX : message.setType(MessageType.MESSAGE_TYPE_OUTBOX);
                                    break;
                                case Telephony.Sms.MESSAGE_TYPE_FAILED : message.setType(MessageType.MESSAGE_TYPE_FAILED);
                                    break;
                                case Telephony.Sms.MESSAGE_TYPE_QUEUED : message.setType(MessageType.MESSAGE_TYPE_QUEUED);
                                    break;
                                default : SdkLog.w(TAG, "Message.TYPE is invalid.");
                                    continue;
                            }
                        }
                    }
                    if (cursor.getColumnIndex(Message.REPLY_PATH_PRESENT) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.REPLY_PATH_PRESENT)) != null) {
                            // reply_path_present and, further down, locked are 0/1 flags handled
                            // like read: any other value drops the row.
                            switch (cursor.getInt(cursor.getColumnIndex(Message.REPLY_PATH_PRESENT))) {
                                case 0 : message.setReplyPathPresent(ReplyPathPresent.NOT_EXIST);
                                    break;
                                case 1 : message.setReplyPathPresent(ReplyPathPresent.EXIST);
                                    break;
                                default : SdkLog.w(TAG, "Message.REPLY_PATH_PRESENT is invalid.");
                                    continue;
                            }
                        }
                    }
                    if (cursor.getColumnIndex(Message.SUBJECT) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.SUBJECT)) != null) {
                            // Text columns are copied as stored; only SQL NULL leaves the field
                            // unset.
                            message.setSubject(cursor.getString(cursor.getColumnIndex(Message.SUBJECT)));
                        }
                    }
                    if (cursor.getColumnIndex(Message.BODY) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.BODY)) != null) {
                            message.setBody(cursor.getString(cursor.getColumnIndex(Message.BODY)));
                        }
                    }
                    if (cursor.getColumnIndex(Message.SERVICE_CENTER) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.SERVICE_CENTER)) != null) {
                            message.setServiceCenter(cursor.getString(cursor.getColumnIndex(Message.SERVICE_CENTER)));
                        }
                    }
                    if (cursor.getColumnIndex(Message.LOCKED) != -1) {
                        if (cursor.getString(cursor.getColumnIndex(Message.LOCKED)) != null) {
                            switch (cursor.getInt(cursor.getColumnIndex(Message.LOCKED))) {
                                case 0 : message.setLocked(Lock.UNLOCK);
                                    break;
                                case 1 : message.setLocked(Lock.LOCK);
                                    break;
                                default : SdkLog.w(TAG, "Message.LOCKED is invalid.");
                                    continue;
                            }
                        }
                    }
                    // Reached only when no enumerated column held an unknown code. Nothing is
                    // filtered across calls, so loading twice into the same list doubles its
                    // content.
                    messageList.addMessage(message);
                }
            } finally {
                // Closing in finally releases the cursor even when mapping or addMessage throws
                // partway through; messages added before the failure stay in the list.
                cursor.close();
            }
        }
    }
}
