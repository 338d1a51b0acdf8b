package jp.co.telvezo.bizagent.activity;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.ImportProvider;
import standin.server.ManagementServer;

/**
 * Enrolment from the company authentication form, through AuthenticateTask and AgentApi, against
 * the management-server stand-in and its shipped data file (company DEMO, code 1234-5678).
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAuthActivityTest {

    private ManagementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ManagementServer(new File("stubs/server-data.xml"), 0);
        server.start();
        app = RuntimeEnvironment.getApplication();
        // A device has the setting; the form checks it before it submits.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void enrolmentEndsInAuthCompleteWithTheStandInsGuids() {
        CompanyAuthActivity activity = submit("1234-5678");
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthCompleteActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(AuthCompleteActivity.class, next).setup();

        ManagementServer.Agent agent = server.getAgents().get(0);
        assertEquals(agent.getCompanyGuid(), AgentUtil.readPreferencesString(app, "company_guid"));
        assertEquals(agent.getAgentGuid(), AgentUtil.readPreferencesString(app, "agent_guid"));
        assertEquals(agent.getAgentGuid(), AgentUtil.readPreferencesString(app, "guid"));
        assertEquals(server.getRpcUrl(), AgentUtil.readPreferencesString(app, "rpc_url"));
    }

    @Test
    public void wrongAuthenticationCodeShowsTheAuthenticationError() {
        CompanyAuthActivity activity = submit("0000-0000");
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.auth_company_error), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertTrue(server.getAgents().isEmpty());
    }

    @Test
    public void airplaneModeShowsItsErrorAndSendsNothing() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);

        CompanyAuthActivity activity = submit("1234-5678");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.auth_company_airplanemode_error), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertTrue(server.getAgents().isEmpty());
    }

    /** Opens the form with the stand-in's rpc_url imported, types the codes and submits. */
    private CompanyAuthActivity submit(String authCode) {
        ImportProvider.setRpcUrl(app, server.getRpcUrl());
        CompanyAuthActivity activity = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.TextCompanyCode)).setText("DEMO");
        ((EditText) activity.findViewById(R.id.TextAuthCode)).setText(authCode);
        activity.onCompanyAuth(null);
        return activity;
    }
}
