package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.android.sdk.base.function.SystemProviderStandIn;

/**
 * Contacts and bookmarks: what the stand-in hands out is written to the device's address book (the
 * bookmarks, written when the guest application sync completes: GuestApplicationSyncTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsBookmarksExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("contacts-bookmarks.xml");
        agent.download();
    }

    @After
    public void tearDown() {
        agent.stop();
        SystemProviderStandIn.uninstall();
    }

    @Test
    public void contactIsWrittenToTheAddressBook() {
        SystemProviderStandIn.install();

        new ContactsExecutive(app).execute();

        ContentResolver resolver = app.getContentResolver();
        try (Cursor name = resolver.query(Data.CONTENT_URI, null, Data.MIMETYPE + " = ?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE}, null);
             Cursor phone = resolver.query(Data.CONTENT_URI, null, Data.MIMETYPE + " = ?",
                new String[]{Phone.CONTENT_ITEM_TYPE}, null)) {
            assertTrue(name.moveToFirst() && phone.moveToFirst());
            assertEquals("Taro", name.getString(name.getColumnIndex(StructuredName.GIVEN_NAME)));
            assertEquals("0311112222", phone.getString(phone.getColumnIndex(Phone.NUMBER)));
            assertEquals(Phone.TYPE_WORK, phone.getInt(phone.getColumnIndex(Phone.TYPE)));
        }
    }
}
