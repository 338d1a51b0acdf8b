package jp.co.telvezo.bizagent.controller;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.SystemProviderStandIn;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.ManualRestoreActivity;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.WebApis;

/**
 * Smart backup of the address book from the menu, run by the agent service it binds: the
 * snapshot goes to the stand-in under the restore code the back-up dialog shows, and that code,
 * typed into the restore screen, brings the contacts back onto an empty address book.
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
    public void codeTheMenusBackupShowsRestoresTheContactsWithTheirPhoneTypes() {
        ContentValues local = new ContentValues();
        local.putNull(RawContacts.ACCOUNT_TYPE);
        Uri contact = resolver.insert(RawContacts.CONTENT_URI, local);
        Uri data = Uri.withAppendedPath(contact, "data");
        resolver.insert(data, phone("09011112222", Phone.TYPE_MOBILE, null));
        resolver.insert(data, phone("0355556666", Phone.TYPE_CUSTOM, "desk"));
        // The menu and the restore screen bind the agent service, as Android would bind it.
        ServiceController<OptimalAgentService> service = Robolectric.buildService(OptimalAgentService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OptimalAgentService.class), service.get().onBind(null));
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AgentAdminReceiver.class));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OperateActivity menu = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();

        menu.findViewById(R.id.operate_button_backup).performClick();
        waitFor(SmartBackupControllerTest::progressEnded);
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        String code = shown.substring(shown.lastIndexOf(' ') + 1);

        // Another device of the company, with an empty address book.
        SystemProviderStandIn.uninstall();
        SystemProviderStandIn.install();
        menu.findViewById(R.id.operate_button_restore).performClick();
        ManualRestoreActivity restore = Robolectric.buildActivity(ManualRestoreActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((EditText) restore.findViewById(R.id.RestoreCodePartEdit1)).setText(code.substring(0, 3));
        ((EditText) restore.findViewById(R.id.RestoreCodePartEdit2)).setText(code.substring(3, 6));
        ((EditText) restore.findViewById(R.id.RestoreCodePartEdit3)).setText(code.substring(6));
        restore.onRestore(null);
        waitFor(SmartBackupControllerTest::progressEnded);
        service.destroy();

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
    public void backedUpSpeechRateAndMobileEmailTypeAreRestoredAsTheyWere() {
        Settings.Secure.putInt(resolver, "tts_default_rate", 115);
        ContentValues local = new ContentValues();
        local.putNull(RawContacts.ACCOUNT_TYPE);
        Uri contact = resolver.insert(RawContacts.CONTENT_URI, local);
        ContentValues email = new ContentValues();
        email.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        email.put(Email.ADDRESS, "taro@example.jp");
        email.put(Email.TYPE, Email.TYPE_MOBILE);
        resolver.insert(Uri.withAppendedPath(contact, "data"), email);
        SmartBackupController controller = new SmartBackupController(app);
        String code = controller.manualBackup(WebApis.createSmartBackupApi(app)).getRestoreCode();
        Settings.Secure.putInt(resolver, "tts_default_rate", 100);
        SystemProviderStandIn.uninstall();
        SystemProviderStandIn.install();

        controller.manualRestore(WebApis.createSmartBackupApi(app), code);

        assertEquals(115, Settings.Secure.getInt(resolver, "tts_default_rate", 0));
        try (Cursor rows = resolver.query(Data.CONTENT_URI, null, Data.MIMETYPE + " = ?",
                new String[] {Email.CONTENT_ITEM_TYPE}, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("taro@example.jp", rows.getString(rows.getColumnIndex(Email.ADDRESS)));
            assertEquals(Email.TYPE_MOBILE, rows.getInt(rows.getColumnIndex(Email.TYPE)));
        }
    }

    @Test
    public void unknownRestoreCodeFindsNoSnapshot() {
        assertEquals(3, new SmartBackupController(app)
                .manualRestore(WebApis.createSmartBackupApi(app), "00000000").getResult());
    }

    /** The screen's progress dialog is gone: the agent service has answered. */
    private static boolean progressEnded() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return !(latest instanceof ProgressDialog) || !latest.isShowing();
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
