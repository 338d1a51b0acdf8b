/*
 * Writes each Message of a MessageList into the platform SMS content provider, with one insert per
 * message in list order. save builds a ContentValues holding only the non-null fields, under the
 * column names kept in Message. The read, status, reply path and lock enums are turned back into
 * the integer codes ContentProviderLoadableMediaImpl accepts. The message type chooses the sms
 * sub-URI. A failed insert stops the loop, and rows inserted before it are not undone.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Telephony;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <p>メッセージを コンテンツプロバイダにSMSとして保存する機能を提供します。</p>
 */
class ContentProviderSavableMediaImpl implements SavableMedia {

    /**
     * Non-null when built through the factory; not checked again here.
     */
    private ContentResolver mContentResolver;
    private static final String TAG = ContentProviderSavableMediaImpl.class.getName();

    public ContentProviderSavableMediaImpl(ContentResolver resolver) {
        this.mContentResolver = resolver;
    }

    @Override
    public void save(MessageList messageList) {
        SdkLog.i(TAG, "ENTER save");
        // An empty list performs no inserts. The loop uses MessageList's own iterator, so the list
        // must not be changed during a save.
        for (Message message : messageList) {
            ContentValues values  = new ContentValues();
            // The type switch below sets the target URI, with one sms sub-path per type. Without a
            // type the base sms URI is used.
            Uri uri = Uri.parse("content://sms");
            // Each field is put only when it is set, so a Message holding only a body inserts a
            // row that specifies only the body column.
            if (message.getThreadId() != null) {
                values.put(Message.THREAD_ID, message.getThreadId());
            }
            if (message.getAddress() != null) {
                values.put(Message.ADDRESS, message.getAddress());
            }
            if (message.getPersonId() != null) {
                values.put(Message.PERSON_ID, message.getPersonId());
            }
            if (message.getDate() != null) {
                // The date is stored as the decimal string of epoch milliseconds: a Calendar at
                // 1500 ms is stored as "1500". load reads the same column back with getLong.
                values.put(Message.DATE, Long.toString(message.getDate().getTimeInMillis()));
            }
            if (message.getProtocol() != null) {
                values.put(Message.PROTOCOL, message.getProtocol());
            }
            if (message.getRead() != null) {
                switch (message.getRead()) {
                    // 0 and 1 mirror the codes load accepts, so a loaded read flag round-trips
                    // unchanged.
                    case UNREAD: values.put(Message.READ, 0);
                        break;
                    case ALREADY_READ: values.put(Message.READ, 1);
                        break;
                }
            }
            if (message.getStatus() != null) {
                switch (message.getStatus()) {
                    // The platform STATUS_* codes are written, and load maps them back to the same
                    // constants.
                    case STATUS_NONE: values.put(Message.STATUS, Telephony.Sms.STATUS_NONE);
                        break;
                    case STATUS_COMPLETE: values.put(Message.STATUS, Telephony.Sms.STATUS_COMPLETE);
                        break;
                    case STATUS_PENDING: values.put(Message.STATUS, Telephony.Sms.STATUS_PENDING);
                        break;
                    case STATUS_FAILED: values.put(Message.STATUS, Telephony.Sms.STATUS_FAILED);
                        break;
                }
            }
            if (message.getType() != null) {
                switch (message.getType()) {
                    // The type is written as a numeric string equal to the Telephony.Sms
                    // MESSAGE_TYPE_* code. A SENT message, for example, gets "2" and is inserted
                    // at the sms/sent URI.
                    case MESSAGE_TYPE_ALL: values.put(Message.TYPE, "0");
                        uri = Uri.parse("content://sms");
                        break;
                    case MESSAGE_TYPE_INBOX: values.put(Message.TYPE, "1");
                        uri = Uri.parse("content://sms/inbox");
                        break;
                    case MESSAGE_TYPE_SENT: values.put(Message.TYPE, "2");
                        uri = Uri.parse("content://sms/sent");
                        break;
                    case MESSAGE_TYPE_DRAFT: values.put(Message.TYPE, "3");
                        uri = Uri.parse("content://sms/draft");
                        break;
                    case MESSAGE_TYPE_OUTBOX: values.put(Message.TYPE, "4");
                        uri = Uri.parse("content://sms/outbox");
                        break;
                    case MESSAGE_TYPE_FAILED: values.put(Message.TYPE, "5");
                        uri = Uri.parse("content://sms/failed");
                        break;
                    case MESSAGE_TYPE_QUEUED: values.put(Message.TYPE, "6");
                        uri = Uri.parse("content://sms/queued");
                        break;
                }
            }
            if (message.getReplyPathPresent() != null) {
                switch (message.getReplyPathPresent()) {
                    case NOT_EXIST: values.put(Message.REPLY_PATH_PRESENT, 0);
                        break;
                    case EXIST: values.put(Message.REPLY_PATH_PRESENT, 1);
                        break;
                }
            }
            if (message.getSubject() != null) {
                values.put(Message.SUBJECT, message.getSubject());
            }
            if (message.getBody() != null) {
                values.put(Message.BODY, message.getBody());
            }
            if (message.getServiceCenter() != null) {
                values.put(Message.SERVICE_CENTER, message.getServiceCenter());
            }
            if (message.getLocked() != null) {
                switch (message.getLocked()) {
                    // Same 0/1 encoding as read and reply_path_present.
                    case UNLOCK: values.put(Message.LOCKED, 0);
                        break;
                    case LOCK: values.put(Message.LOCKED, 1);
                        break;
                }
            }
            try {
                // The URI returned by insert is ignored. An SQLException is rethrown as
                // UnsupportedOperationException, which stops the remaining messages from being
                // saved.
                mContentResolver.insert(uri, values);
            } catch (SQLException e) {
                SdkLog.e(TAG, "SQLException.");
                throw new UnsupportedOperationException(e);
            }
        }
    }
}
