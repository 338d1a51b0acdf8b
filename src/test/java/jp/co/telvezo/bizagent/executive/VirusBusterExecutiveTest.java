package jp.co.telvezo.bizagent.executive;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.pelsavio.tmmssuite.consumer.oem.service.FeatureProviderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.antivirusservice.AntivirusService;
import jp.co.telvezo.bizagent.antivirusservice.AntivirusServiceManager;
import jp.co.telvezo.bizagent.antivirusservice.IAntivirusService;
import jp.co.telvezo.bizagent.antivirusservice.VirusBusterAlarm;
import jp.co.telvezo.bizagent.controller.VirusBusterController;
import jp.co.telvezo.bizagent.entity.VirusBusterTable;
import jp.co.telvezo.bizagent.main.OptimalAgentService;

/**
 * The Virus Buster job in the agent service's pass: the stand-in hands out the TMMS setup and the
 * antivirus setting, the executives apply them through the controller, AntivirusService and the
 * TMMS app, then report status and scan log. The stand-in grants no licence, so the controller
 * stops the antivirus at the licence and the job goes no further.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusBusterExecutiveTest {

    private static final String TMMS_PACKAGE = "com.pelsavio.tmmssuite.oemoptim";
    private static final String STATUS_KEY = "{73D24D0B-49E4-443B-8F88-6AF83BECC0C4}";
    private static final String EVENT_KEY = "{6547EFDB-1255-4726-B246-E84C8487AAA2}";
    private static final String AGENT_STATUS_KEY = "{465F8ECD-51C3-4C9A-BD0D-698E3385E0F4}";

    private Application app;
    private StandInAgent agent;
    private IAntivirusService antivirusService;
    private ServiceController<OptimalAgentService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        agent = new StandInAgent("virus-buster.xml");
        // Process-wide state an earlier test's Application left behind.
        ReflectionHelpers.setStaticField(AntivirusServiceManager.class, "mServiceBinder", null);
        ReflectionHelpers.setStaticField(VirusBusterController.class, "sAuthKey", null);

        // The TMMS app, installed and bound under its own component.
        PackageInfo tmmsPackage = new PackageInfo();
        tmmsPackage.packageName = TMMS_PACKAGE;
        tmmsPackage.applicationInfo = new ApplicationInfo();
        tmmsPackage.applicationInfo.packageName = TMMS_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(tmmsPackage);
        ComponentName tmmsComponent = new ComponentName(TMMS_PACKAGE, FeatureProviderService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(tmmsComponent,
                Robolectric.buildService(FeatureProviderService.class).create().get()
                        .onBind(new Intent().setComponent(tmmsComponent)));

        // The agent's own antivirus service, bound when AntivirusServiceManager asks for it.
        ComponentName component = new ComponentName(app, AntivirusService.class);
        IBinder binder = Robolectric.buildService(AntivirusService.class).create().get()
                .onBind(new Intent().setComponent(component));
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder);
        antivirusService = IAntivirusService.Stub.asInterface(binder);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        agent.stop();
    }

    @Test
    public void unlicensedSettingIsKeptButTmmsIsNeverActivatedNorStatusReported() throws Exception {
        // The enrolled agent's service runs its first pass over every executive.
        service = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        waitForSyncPass(app);

        // The server's setting and the TMMS app it names are kept, without a licence.
        assertTrue(VirusBusterTable.getVirusBusterSetting(app).isAntivirusEnabled());
        assertEquals(3, VirusBusterTable.getVirusBusterSetting(app).getScheduleScan().getScanScheduleHour().intValue());
        assertEquals(TMMS_PACKAGE, VirusBusterTable.getVirusBusterSetupSetting(app).getPackageName());
        assertFalse(VirusBusterTable.getVirusBusterSetupSetting(app).isLicensed());

        // So the antivirus service never starts the TMMS host: the TMMS app is not activated.
        assertEquals(-1, antivirusService.getAntivirusType());
        assertEquals(0, antivirusService.getRunningAntivirusService());

        // The pass's statuses went up, but the status of a TMMS app that is installed and meant
        // to be on can't be read: none goes up, a retry alarm is set instead; no scan log either.
        assertFalse(agent.uploaded(AGENT_STATUS_KEY).isEmpty());
        assertTrue(agent.uploaded(STATUS_KEY).isEmpty());
        assertTrue(agent.uploaded(EVENT_KEY).isEmpty());
        boolean retry = false;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            retry |= intent.hasExtra(VirusBusterAlarm.EXTRA_VIRUS_BUSTER);
        }
        assertTrue(retry);
    }
}
