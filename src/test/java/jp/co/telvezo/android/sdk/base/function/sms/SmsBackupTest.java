package jp.co.telvezo.android.sdk.base.function.sms;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

import jp.co.telvezo.android.sdk.base.function.SystemProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmsBackupTest {

    @After
    public void tearDown() {
        SystemProviderStandIn.uninstall();
    }

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        SystemProviderStandIn.install();
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void savedMessagesLoadBackWithTheirStates() {
        MessageList backup = new MessageList();
        Message sent = new Message();
        sent.setAddress("0312345678");
        sent.setBody("hello");
        sent.setDate(1000L);
        sent.setType(MessageType.MESSAGE_TYPE_SENT);
        sent.setRead(Read.ALREADY_READ);
        sent.setStatus(Status.STATUS_PENDING);
        sent.setReplyPathPresent(ReplyPathPresent.EXIST);
        sent.setLocked(Lock.LOCK);
        backup.addMessage(sent);
        Message received = new Message();
        received.setBody("hi");
        received.setType(MessageType.MESSAGE_TYPE_INBOX);
        received.setRead(Read.UNREAD);
        received.setStatus(Status.STATUS_NONE);
        backup.addMessage(received);

        new MessageListSaver(backup).save(new ContentProviderSavableMediaFactory(mResolver).create());
        MessageList restored = new MessageList();
        new MessageListLoader(restored).load(new ContentProviderLoadableMediaFactory(mResolver).create());

        assertEquals(2, restored.size());
        Message first = restored.iterator().next();
        assertEquals("0312345678", first.getAddress());
        assertEquals("hello", first.getBody());
        assertEquals(1000L, first.getDate().getTimeInMillis());
        assertEquals(MessageType.MESSAGE_TYPE_SENT, first.getType());
        assertEquals(Read.ALREADY_READ, first.getRead());
        assertEquals(Status.STATUS_PENDING, first.getStatus());
        assertEquals(ReplyPathPresent.EXIST, first.getReplyPathPresent());
        assertEquals(Lock.LOCK, first.getLocked());
    }

    @Test
    public void messageWithoutTypeIsSavedWithThePlatformStatusCode() {
        MessageList backup = new MessageList();
        Message failed = new Message();
        failed.setBody("not sent");
        failed.setStatus(Status.STATUS_FAILED);
        backup.addMessage(failed);

        new MessageListSaver(backup).save(new ContentProviderSavableMediaFactory(mResolver).create());

        try (android.database.Cursor rows = mResolver.query(android.net.Uri.parse("content://sms/"),
                null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(64, rows.getInt(rows.getColumnIndex("status")));
        }
    }

    @Test
    public void platformPendingAndFailedRowsLoadWithTheirStates() {
        android.content.ContentValues pending = new android.content.ContentValues();
        pending.put("body", "sending");
        pending.put("status", 32);
        mResolver.insert(android.net.Uri.parse("content://sms/outbox"), pending);
        android.content.ContentValues failed = new android.content.ContentValues();
        failed.put("body", "not sent");
        failed.put("status", 64);
        mResolver.insert(android.net.Uri.parse("content://sms/failed"), failed);

        MessageList restored = new MessageList();
        new MessageListLoader(restored).load(new ContentProviderLoadableMediaFactory(mResolver).create());

        assertEquals(2, restored.size());
        Iterator<Message> messages = restored.iterator();
        assertEquals(Status.STATUS_PENDING, messages.next().getStatus());
        assertEquals(Status.STATUS_FAILED, messages.next().getStatus());
    }

    @Test
    public void rowWithUnknownStateIsSkipped() {
        android.content.ContentValues bad = new android.content.ContentValues();
        bad.put("body", "broken");
        bad.put("type", 9);
        mResolver.insert(android.net.Uri.parse("content://sms/inbox"), bad);

        MessageList restored = new MessageList();
        new MessageListLoader(restored).load(new ContentProviderLoadableMediaFactory(mResolver).create());

        assertEquals(0, restored.size());
    }
}
