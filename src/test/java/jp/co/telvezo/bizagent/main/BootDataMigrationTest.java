package jp.co.telvezo.bizagent.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import jp.co.telvezo.bizagent.entity.CallFilteringTable;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentLogProvider;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingProviderUtil;
import jp.co.telvezo.bizagent.webapi.CallFilteringSetting;

/**
 * Data migration: the first boot after an update moves what an older agent version kept
 * in its local preferences and logs into the direct-boot and secure-setting stores.
 */
@RunWith(RobolectricTestRunner.class)
public class BootDataMigrationTest {

    @Test
    public void bootMovesAnOlderVersionsDataIntoTheNewStores() {
        Application app = RuntimeEnvironment.getApplication();
        // As an older version leaves them: all in the local file, no migration version.
        AgentUtil.writePreferencesStringPrivate(app, "rpc_url", "http://localhost:1/rpc");
        AgentUtil.writePreferencesBooleanPrivate(app, "polling", true);
        AgentUtil.writePreferencesBooleanPrivate(app, "optimal_setting_setting_enforce", true);
        ContentValues wipe = new ContentValues();
        wipe.put("date", 1000L);
        wipe.put("wipe", 1);
        AgentLogProvider.insertAgentLog(app, AgentLogProvider.WIPE_LOG_URI(app), wipe);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AgentUtil.readPreferencesInt(app, "data_migration_version_key", 0));
        assertEquals("http://localhost:1/rpc", AgentUtil.readPreferencesString(app, "rpc_url"));
        assertTrue(SecureSettingProviderUtil.getPrefsDataBoolean(app, "optimal_setting_setting_enforce", false));
        Cursor log = DirectBootAgentLogProvider.getAgentLog(app, DirectBootAgentLogProvider.WIPE_LOG_URI(app), null, 0);
        assertTrue(log.moveToFirst());
        assertEquals(1, log.getInt(log.getColumnIndex("wipe")));
        log.close();
        // The polling flag, now read from the direct-boot store, lets the boot start the service.
        assertEquals(OptimalAgentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void restrictionStoreOfAnOlderVersionIsUpgradedAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        // The restriction store as a version-6 agent leaves it, with its call black list.
        File path = app.getDatabasePath("Restrict");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE call_filter ( _id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER NOT NULL,"
                + " phone_number TEXT NOT NULL, UNIQUE ( phone_number , kind ) )");
        old.execSQL("INSERT INTO call_filter (kind, phone_number) VALUES (0, '09011112222')");
        old.setVersion(6);
        old.close();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("09011112222"), CallFilteringTable.getAllCallFilters(app)
                .getFilterPhoneNumbers(CallFilteringSetting.CallFilteringTypes.PHONE_NUMBER_BLACK_LIST));
    }
}
