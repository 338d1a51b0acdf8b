package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.ImportProvider;
import standin.server.ManagementServer;

/**
 * The program's start, the way Android starts it: the management-server stand-in on localhost with
 * its data file (stubs/server-data.xml), the Application from the manifest, then the activity the
 * launcher resolves for the package. On a device that is not enrolled yet it opens company
 * authentication with the stand-in's rpc_url imported. Doubles as the README's start command
 * ({@code mvn -B test -Dtest=OperateActivityTest}): it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateActivityTest {

    @Test
    public void launcherSendsAnUnenrolledDeviceToCompanyAuthentication() throws Exception {
        ManagementServer server = new ManagementServer(new File("stubs/server-data.xml"), 0);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ImportProvider.setRpcUrl(app, server.getRpcUrl());

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(OperateActivity.class.getName(), launch.getComponent().getClassName());
            OperateActivity launcher = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();

            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertEquals(CompanyAuthActivity.class.getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(CompanyAuthActivity.class, next).setup().get();
            StringBuilder shown = new StringBuilder();
            print(screen.getWindow().getDecorView(), shown);
            System.out.print("Management server stand-in: " + server.getRpcUrl() + "\n" + shown);

            assertEquals(server.getRpcUrl(), ((EditText) screen.findViewById(R.id.TextRpcUrl)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** Appends each visible text of the view tree on a line of its own; an input field in brackets. */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.append("  [").append(((EditText) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
