/*
 * Base for full-screen activities that block the Back key and show a home-key notice when the user
 * leaves while another app is the default home. onCreate caches the application context in a
 * static field, gets the AlarmManager from it, sets the fullscreen window flag and inflates the
 * shared toast view; onDestroy clears all three. Subclasses supply the alarm PendingIntent and the
 * toast type, and call startMonitor and stopMonitor to schedule or cancel a repeating half-second
 * alarm, with an atomic flag keeping those calls paired.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.main.AgentUtil;

public abstract class ForceDisplayActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance; it is set only when null and cleared by any
     * instance's onDestroy.
     */
    private static Context appContext = null;

    private AlarmManager alarmManager = null;
    /**
     * Per-instance guard so that setRepeating and cancel each run once per start/stop pair.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Public and static, so the view inflated by the most recent onCreate replaces any earlier
     * one; onDestroy sets it back to null.
     */
    public static View toastView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (appContext == null) {
            appContext = getApplicationContext();
        }

        alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        hideNotificationBar();
        makeHomeKeyToastView(getHomeKeyToastType());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // A later onCreate sees null here and fetches the application context again.
        appContext = null;
        alarmManager = null;
        toastView = null;
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUserLeaveHint() {
        String packageName = OptimalAgentApplication.PACKAGE_NAME();
        if (AgentUtil.isPackageHomeDefault(getApplicationContext(), packageName) != AgentUtil.DEFAULT_EXIST
                && AgentUtil.isDefaultHomeIntent(getApplicationContext()) != AgentUtil.DEFAULT_NON_EXIST) {
            // Shown only when this app is not the default home and the HOME intent is not
            // reported as having no default.
            new ShowHomeKeyToast().show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is swallowed: returning false without calling super means no Back handling runs for
        // this window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void startHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    protected void restartActivity() {
        Intent intent = getIntent();
        // The flags are added to this activity's own intent object, and they keep the relaunched
        // copy out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getApplicationContext().startActivity(intent);
    }

    protected void startMonitor() {
        if (alarmManager != null) {
            // compareAndSet(false, true) succeeds only when no alarm is running, so repeated
            // startMonitor calls schedule once. The first alarm fires 500 ms after now and then
            // every 500 ms on the elapsed-realtime clock, which does not wake the device.
            if (isRunning.compareAndSet(false, true)) {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + 500L,
                        500L,
                        createMonitorIntent());
            }
        }
    }

    protected void stopMonitor() {
        if (alarmManager != null) {
            if (isRunning.compareAndSet(true, false)) {
                // cancel finds the earlier alarm through the PendingIntent, so createMonitorIntent
                // must return a matching PendingIntent on every call.
                alarmManager.cancel(createMonitorIntent());
            }
        }
    }

    abstract protected PendingIntent createMonitorIntent();

    abstract protected int getHomeKeyToastType();

    private void hideNotificationBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The view is inflated with no parent and published through the static toastView. It is then
     * passed to ShowHomeKeyToast with the subclass's type and the default maximum count.
     */
    private void makeHomeKeyToastView(int viewType) {
        toastView = getLayoutInflater().inflate(R.layout.homekey_toast, null);
        ShowHomeKeyToast.setToastView(viewType, getApplicationContext(), toastView);
        ShowHomeKeyToast.setAutoShowHomekey(getApplicationContext(), toastView,
                ShowHomeKeyToast.MAX_TOAST_COUNT_DEFAULT);
    }
}
