/*
 * Explains which device-administrator features the app will use, then asks the user to grant admin
 * rights. onCreate reads EXTRA_TARGET_APP to choose the header text and feature list for the agent
 * or the advance module, and any other value finishes the screen at once. It also saves local lock
 * settings when none are stored yet. The OK button opens the system's add-device-admin screen for
 * AgentAdminReceiver, but only for the agent target, and passes its result code and data straight
 * back to the caller. Cancel returns RESULT_CANCELED. The target is kept in a static field that
 * setLayout writes and requestAdmin reads.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class DeviceAdminDescriptionActivity extends AppCompatActivity {
    private static final int REQUEST_CODE = 1;
    /**
     * Static, so it outlives the activity and is shared by all its instances; setLayout overwrites
     * it only when the intent is non-null, so a null intent reuses the value left by an earlier
     * instance.
     */
    private static int mTargetApp;
    /**
     * Intent extra that callers set to one of the TARGET_APP_ values below; when it is absent,
     * TARGET_APP_UNKNOWN is read.
     */
    public static final String EXTRA_TARGET_APP = "target_app";
    public static final int TARGET_APP_UNKNOWN = 0;
    public static final int TARGET_APP_AGENT = 1;
    public static final int TARGET_APP_ADVANCE_MODULE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_admin_description);

        // Edge-to-Edge対応
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, windowInset) -> {
            view.setPadding(windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return windowInset;
        });

        Toolbar toolbar = findViewById(R.id.device_admin_toolbar);
        setSupportActionBar(toolbar);

        final Intent intent = getIntent();
        setLayout(intent);

        // When no local lock settings are stored, it saves the current device setting from
        // getLocalLockDeviceSetting; this runs even when setLayout has already called finish.
        LocalLockController lockController = new LocalLockController(getApplicationContext());
        if (!lockController.hasLocalLockSettings()) {
            lockController.saveLocalLockSetting(lockController.getLocalLockDeviceSetting());
        }
    }

    private void setLayout(Intent intent) {
        if (intent != null) {
            mTargetApp = intent.getIntExtra(EXTRA_TARGET_APP, TARGET_APP_UNKNOWN);
        }
        // For example, an extra of 2 builds the advance-module layout, and a missing extra gives
        // 0, which reaches the default branch.
        switch (mTargetApp) {
            case TARGET_APP_AGENT:
                setLayoutForAgent();
                break;

            case TARGET_APP_ADVANCE_MODULE:
                setLayoutForAdvance();
                break;

            default:
                // finish does not end onCreate early, so the lock-setting code after setLayout
                // still runs for an unknown target.
                finish();
                break;
        }

    }

    /**
     * Fills the agent's header with the app name and adds eight feature rows to featureList, in
     * the order they appear on screen.
     */
    private void setLayoutForAgent() {
        // Set header texts of device admin features.
        TextView title = findViewById(R.id.device_admin_description_title);
        title.setText(getString(R.string.device_admin_description_title, getString(R.string.app_name)));
        TextView detail = findViewById(R.id.device_admin_description_detail);
        detail.setText(getString(R.string.device_admin_description_detail, getString(R.string.app_name)));

        // Add description texts of device admin features.
        ViewGroup featureList = findViewById(R.id.featureList);
        // Control instance
        featureList.addView(createFeatureView(R.string.device_admin_description_title_erase_all_data,
                R.string.device_admin_description_detail_erase_all_data));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_lock_the_screen,
                R.string.device_admin_description_detail_lock_the_screen));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_change_the_screen_lock,
                R.string.device_admin_description_detail_change_the_screen_lock));
        // 画面ロック
        featureList.addView(createFeatureView(R.string.device_admin_description_title_set_password_rules,
                R.string.device_admin_description_detail_set_password_rules));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_monitor_screen_unlock_attempts,
                R.string.device_admin_description_detail_monitor_screen_unlock_attempts));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_set_screen_lock_password_expiration,
                R.string.device_admin_description_detail_set_screen_lock_password_expiration));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_disable_cameras,
                R.string.device_admin_description_detail_disable_cameras));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_disable_keyguard_features,
                R.string.device_admin_description_detail_disable_keyguard_features));
    }

    /**
     * Same structure as setLayoutForAgent but with the advance-module texts and four rows.
     */
    private void setLayoutForAdvance() {
        // Set header texts of device admin features.
        TextView title = findViewById(R.id.device_admin_description_title);
        title.setText(getString(R.string.device_admin_description_title_for_advance, getString(R.string.app_name)));
        TextView detail = findViewById(R.id.device_admin_description_detail);
        detail.setText(getString(R.string.device_admin_description_detail_for_advance, getString(R.string.app_name)));

        // Add description texts of device admin features.
        ViewGroup featureList = findViewById(R.id.featureList);
        featureList.addView(createFeatureView(R.string.device_admin_description_title_disable_application_for_advance,
                R.string.device_admin_description_detail_disable_application_for_advance));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_disable_usb_debugging_for_advance,
                R.string.device_admin_description_detail_disable_usb_debugging_for_advance));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_disable_usb_mass_storage_for_advance,
                R.string.device_admin_description_detail_disable_usb_mass_storage_for_advance));
        featureList.addView(createFeatureView(R.string.device_admin_description_title_install_uninstall_application_for_advance,
                R.string.device_admin_description_detail_install_uninstall_application_for_advance));
    }

    private View createFeatureView(int title, int detail) {
        // Inflated with no parent, so addView gives the row default layout params rather than ones
        // taken from featureList.
        View v = View.inflate(this, R.layout.textview_feature, null);
        TextView t = v.findViewById(R.id.permission);
        t.setText(title);
        t = v.findViewById(R.id.features);
        t.setText(detail);

        return v;
    }

    public void onOk(View v) {
        // The request code is sent but onActivityResult does not check it.
        requestAdmin(REQUEST_CODE);
    }

    public void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void requestAdmin(int requestCode) {
        // The device-policy API used here first appeared at the Froyo API level, so on older
        // systems OK does nothing.
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            switch (mTargetApp) {
                // Only the agent target asks for admin rights; for the advance module the default
                // branch does nothing and the screen stays open.
                case TARGET_APP_AGENT: {
                    final ComponentName deviceAdmin = new ComponentName(this, AgentAdminReceiver.class);
                    Intent deviceAdminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    deviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
                    deviceAdminIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(deviceAdminIntent, requestCode);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Forwards any result code and data and then finishes, whatever the request code; for
        // example, if the user declines in the system screen, the caller receives RESULT_CANCELED.
        setResult(resultCode, intent);
        finish();
    }
}
