/*
 * Relaunches SecureSettingActivity in a fresh task, then finishes itself. onCreate exits early
 * when AgentUtil reports that a forced screen is already shown; otherwise it reads an optional
 * ComponentName extra. Below the Tiramisu API level, onResume first kills that component's
 * package's background processes, then starts the target with NEW_TASK, CLEAR_TASK and CLEAR_TOP.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.securesetting.activity.SecureSettingActivity;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * セキュア設定画面アクティビティ
 */
public class ForceSecureSettingActivity extends Activity {

    /**
     * Extra key whose value is read as a ComponentName Parcelable.
     */
    public static final String EXTRA_COMPONRNT_NAME = "component_name";

    /**
     * Static empty array used only as a monitor; every instance reads and uses mComponentName
     * under it.
     */
    private static Object[] locker = new Object[0];
    private ComponentName mComponentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AgentUtil.isShowedForceScreen(getApplicationContext())) {
            finish();
            return;
        }

        // Starts as null, so a missing intent or extra leaves killProcess with nothing to do.
        mComponentName = null;
        Intent intent = getIntent();
        setParameterFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // From Tiramisu on the kill step is skipped entirely; on earlier levels it does nothing if
        // no component extra was given.
        if (!BuildInfomation.isSupportedTiramisuApi()) {
            killProcess();
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getApplicationContext(), SecureSettingActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    private void setParameterFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        synchronized (locker) {
            // The typed getParcelableExtra overload exists only from API 33, which is why the
            // older untyped call is kept for lower levels.
            if (BuildInfomation.isSupportedTiramisuApi()) {
                mComponentName = intent.getParcelableExtra(EXTRA_COMPONRNT_NAME, ComponentName.class);
            } else {
                mComponentName = intent.getParcelableExtra(EXTRA_COMPONRNT_NAME);
            }
        }
    }

    private void killProcess() {
        synchronized (locker) {
            if (mComponentName == null) {
                return;
            }
            String packageName = mComponentName.getPackageName();
            // A null or empty package name is skipped rather than passed to the ActivityManager.
            if (!TextUtils.isEmpty(packageName)) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.killBackgroundProcesses(packageName);
            }
        }
    }
}
