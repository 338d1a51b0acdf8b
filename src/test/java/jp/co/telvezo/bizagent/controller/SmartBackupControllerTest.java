package jp.co.telvezo.bizagent.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.SystemProviderStandIn;
import jp.co.telvezo.bizagent.backup.SmartBackupResult;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.webapi.WebApis;

/**
 * Smart backup (job 64) of the address book, as the agent service runs it for the backup and
 * restore screens: the snapshot goes to the stand-in under a restore code, and that code brings
 * the contacts back onto an empty address book.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartBackupControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("location.xml");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SystemProviderStandIn.install();
        BrowserProviderStandIn.install();
    }

    @After
    public void tearDown() {
        agent.stop();
        SystemProviderStandIn.uninstall();
    }

    @Test
    public void contactsBackedUpAreRestoredWithTheirPhoneTypes() {
        ContentValues local = new ContentValues();
        local.putNull(RawContacts.ACCOUNT_TYPE);
        Uri contact = resolver.insert(RawContacts.CONTENT_URI, local);
        Uri data = Uri.withAppendedPath(contact, "data");
        resolver.insert(data, phone("09011112222", Phone.TYPE_MOBILE, null));
        resolver.insert(data, phone("0355556666", Phone.TYPE_CUSTOM, "desk"));

        SmartBackupResult backup = new SmartBackupController(app).manualBackup(WebApis.createSmartBackupApi(app));
        assertEquals(2, backup.getResult());
        assertNotNull(backup.getRestoreCode());

        // Another device of the company, with an empty address book.
        SystemProviderStandIn.uninstall();
        SystemProviderStandIn.install();
        SmartBackupResult restore = new SmartBackupController(app)
                .manualRestore(WebApis.createSmartBackupApi(app), backup.getRestoreCode());

        assertEquals(2, restore.getResult());
        List<String> phones = new ArrayList<String>();
        try (Cursor rows = resolver.query(Data.CONTENT_URI, null, Data.MIMETYPE + " = ?",
                new String[] {Phone.CONTENT_ITEM_TYPE}, null)) {
            while (rows.moveToNext()) {
                phones.add(rows.getString(rows.getColumnIndex(Phone.NUMBER)) + " "
                        + rows.getInt(rows.getColumnIndex(Phone.TYPE)) + " "
                        + rows.getString(rows.getColumnIndex(Phone.LABEL)));
            }
        }
        assertEquals(Arrays.asList("09011112222 2 null", "0355556666 0 desk"), phones);
    }

    @Test
    public void unknownRestoreCodeFindsNoSnapshot() {
        assertEquals(3, new SmartBackupController(app)
                .manualRestore(WebApis.createSmartBackupApi(app), "00000000").getResult());
    }

    private static ContentValues phone(String number, int type, String label) {
        ContentValues values = new ContentValues();
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, type);
        values.put(Phone.LABEL, label);
        return values;
    }
}
