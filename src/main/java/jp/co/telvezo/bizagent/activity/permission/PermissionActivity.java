/*
 * Builds a fixed list of permission rows once in onCreate and re-evaluates every row each time the
 * screen resumes. makeUsedPermissionList produces the required header, then the required rows,
 * then the optional header, then the optional rows. The same list instance backs
 * PermissionAdapter, so changeButtonStatus edits rows in place and notifyDataSetChanged redraws
 * them. A background task polls the overlay op while it reads MODE_IGNORED, then refreshes that
 * row and the OK button. onDestroy nulls mPermissionController, and the task checks that field to
 * stop working after the activity is gone.
 */
package jp.co.telvezo.bizagent.activity.permission;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.ToastWrapper;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.LocationInformationController;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.controller.user.MultiUserController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.common.collect.Lists;

/**
 * Lists the permissions the agent uses under a required header and an optional header, and
 * refreshes each row's button on every resume. The OK button is enabled only while
 * checkRequiredPermission() holds, and only then does OK return RESULT_OK.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Owned by the activity but read by the adapter through the shared list; rows are mutated,
     * never replaced, after onCreate.
     */
    private PermissionAdapter mPermissionAdapter;
    private List<AgentPermissionData> mPermissionList;
    private ToastWrapper mToast = null;
    private AgentPermissionController mPermissionController;
    private MultiUserController mMultiUserController = null;

    private Dialog resultDialog = null;
    private LinearLayout footerLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // edge to edge
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Because decorFitsSystemWindows is false, content would otherwise draw under the status
        // and navigation bars; padding the decor view by the system bar insets keeps it clear. The
        // insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            );
            return insets;
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.permission_toolbar);
        setSupportActionBar(toolbar);

        // When the extra is absent the value is 0, which leaves the footer visible.
        int checkCode = getIntent().getIntExtra("key.check_code", 0);

        mPermissionController = new AgentPermissionController(getApplicationContext());
        mPermissionList = makeUsedPermissionList();
        // The resource id 0 is never used for inflation, because PermissionAdapter overrides
        // getView and inflates its own layouts.
        mPermissionAdapter = new PermissionAdapter(this, 0, mPermissionList);

        mMultiUserController = new MultiUserController(getApplicationContext());

        mToast = new ToastWrapper(getApplicationContext());

        footerLayout = findViewById(R.id.underLayout);

        // A check code of 1 hides the footer layout; any other value keeps it.
        if (checkCode == 1) {
            footerLayout.setVisibility(View.GONE);
        }

        ListView listView = (ListView) findViewById(R.id.PermissionListView);
        listView.setAdapter(mPermissionAdapter);
        listView.setScrollingCacheEnabled(false);

        // Doの設定
        DeviceOwnerController deviceOwnerController =
                new DeviceOwnerController(getApplicationContext());
        // On a device owner, makeUsedPermissionList also leaves out the telephone and contact
        // rows.
        if (deviceOwnerController.isDeviceOwner()) {
            deviceOwnerController.setRequiredPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On Nougat and later, the delayed overlay check is needed only if the overlay row made it
        // into the list.
        boolean isNeedCheckOpSystemAlertWindow = false;
        // Header rows are visited too; their ids match none of the permission cases, so they come
        // out as not granted, but the adapter draws no button for them.
        for (AgentPermissionData data : mPermissionList) {
            changeButtonStatus(data);
            if (BuildInfomation.isSupportedNougatApi()) {
                // The OR keeps the flag true once the overlay row has been seen anywhere in the
                // list; below Nougat it stays false and no delayed check runs.
                isNeedCheckOpSystemAlertWindow = isNeedCheckOpSystemAlertWindow || (data.getPermissionId() == Permissions.PERMISSION_ID_SYSTEM_WINDOW);
            }
        }

        // 他アプリ上への常時表示の状態がMODE_IGNOREDの場合は遅延チェックを行う
        if (isNeedCheckOpSystemAlertWindow
                && AppOpsManager.MODE_IGNORED == mPermissionController.checkOpSystemAlertWindow()) {
            // While the overlay op mode is MODE_IGNORED, the row is shown as not granted. The task
            // polls until the state settles, then refreshes that row and the OK button.
            new PermissionDelayCheckTask().execute();
        }

        // Runs on every resume, so the location service follows a grant or revoke the user made in
        // system settings while away from this screen.
        checkAndNotifyLocationState();

        // The OK button follows the controller's own required-permission check, not the row button
        // states.
        requiredPermissionSettingDone(mPermissionController.checkRequiredPermission());
        // Needed because changeButtonStatus only mutates row objects; without it the list would
        // keep showing the previous texts and enabled states.
        mPermissionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (mToast != null) {
            mToast.cleanUp();
            mToast = null;
        }
        if (mPermissionAdapter != null) {
            mPermissionAdapter = null;
        }
        if (mMultiUserController != null) {
            mMultiUserController = null;
        }
        // A running PermissionDelayCheckTask reads this field on each poll and in onPostExecute,
        // so clearing it is what stops the task from touching the destroyed screen.
        if (mPermissionController != null) {
            mPermissionController = null;
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (footerLayout != null) {
            footerLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Each id is tested in the fixed order below, and the surviving rows keep that order within
     * their group. For example, on a Tiramisu device that is not device owner and does not require
     * the overlay, storage and system window are skipped, while notification is kept if the other
     * checks pass.
     */
    private List<AgentPermissionData> makeUsedPermissionList() {
        List<AgentPermissionData> requiredPermission = initPermissionGroup(Permissions.PERMISSION_REQUIRED);
        List<AgentPermissionData> optionalPermission = initPermissionGroup(Permissions.PERMISSION_OPTIONAL);
        for (int permissionId : new int[]{Permissions.PERMISSION_ID_TELEPHONE,
                Permissions.PERMISSION_ID_USAGE,
                Permissions.PERMISSION_ID_SYSTEM_WINDOW,
                Permissions.PERMISSION_ID_WRITE_SETTING,
                Permissions.PERMISSION_ID_IGNORE_BATTERY,
                Permissions.PERMISSION_ID_STORAGE,
                Permissions.PERMISSION_ID_LOCATION,
                Permissions.PERMISSION_ID_CONTACT,
                Permissions.PERMISSION_ID_BLUETOOTH_CONNECT,
                Permissions.PERMISSION_ID_NOTIFICATION,
                Permissions.PERMISSION_ID_CALL_REDIRECTION
        }) {
            // A continue inside this switch continues the enclosing for loop and skips
            // addPermissionItem for that id; break only leaves the switch and falls through to
            // adding the row.
            switch (permissionId) {
                // Doならパーミッションの準備をせずにスキップ
                case Permissions.PERMISSION_ID_TELEPHONE:
                case Permissions.PERMISSION_ID_CONTACT:
                    if (DeviceOwnerController.isDeviceOwner(getApplicationContext())) {
                        continue;
                    }
                    break;
                // オーバーレイが要求されていないならパーミッションの準備をせずにスキップ
                case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                    if (!AgentPermissionController.isRequiredSystemWindowPermission(getApplicationContext())) {
                        continue;
                    }
                    break;
                // Storage is listed only below Tiramisu. Bluetooth needs S, notifications need
                // Tiramisu, and call redirection needs Q.
                case Permissions.PERMISSION_ID_STORAGE:
                    if (BuildInfomation.isSupportedTiramisuApi()) {
                        continue;
                    }
                    break;
                case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
                    if (!BuildInfomation.isSupportedSApi()) {
                        continue;
                    }
                    break;
                case Permissions.PERMISSION_ID_NOTIFICATION:
                    if (!BuildInfomation.isSupportedTiramisuApi()) {
                        continue;
                    }
                    break;
                case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                    if (!BuildInfomation.isSupportedQApi()) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
            addPermissionItem(requiredPermission, optionalPermission, permissionId);
        }
        // Each group list always starts with its header, so the optional header appears even when
        // no optional rows follow it.
        requiredPermission.addAll(optionalPermission);
        return requiredPermission;
    }

    /**
     * Builds a one-item list holding the header row for PERMISSION_REQUIRED or PERMISSION_OPTIONAL;
     * the header's id equals the group. Any other group value gives an empty list.
     */
    private List<AgentPermissionData> initPermissionGroup(int group) {
        List<AgentPermissionData> permissionList = Lists.newArrayList();

        AgentPermissionData permissionData = new AgentPermissionData();
        permissionData.setButtonText(getString(R.string.permission_button_off));
        permissionData.setButtonEnabled(false);
        switch (group) {
            case Permissions.PERMISSION_REQUIRED:
                permissionData.setPermissionId(Permissions.PERMISSION_REQUIRED);
                permissionList.add(permissionData);
                break;
            case Permissions.PERMISSION_OPTIONAL:
                permissionData.setPermissionId(Permissions.PERMISSION_OPTIONAL);
                permissionList.add(permissionData);
                break;
            default:
                break;
        }
        return permissionList;
    }

    /**
     * Rows for location and call redirection are dropped when the app does not request them. A row
     * whose group is neither PERMISSION_REQUIRED nor PERMISSION_OPTIONAL is dropped as well.
     */
    private void addPermissionItem(List<AgentPermissionData> requiredList, List<AgentPermissionData> optionalList, int permissionId) {
        // A default-case id leaves the row without an id, name or feature text; it is still added
        // if getPermissionGroup places it in a group.
        AgentPermissionData permissionData = new AgentPermissionData();
        switch (permissionId) {
            case Permissions.PERMISSION_ID_TELEPHONE:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_TELEPHONE);
                permissionData.setPermissionName(getString(R.string.permission_name_telephone));
                permissionData.setFeatureText(getString(R.string.feature_text_telephone));
                break;
            case Permissions.PERMISSION_ID_USAGE:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_USAGE);
                permissionData.setPermissionName(getString(R.string.permission_name_usage));
                permissionData.setFeatureText(getString(R.string.feature_text_usage));
                break;
            case Permissions.PERMISSION_ID_STORAGE:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_STORAGE);
                permissionData.setPermissionName(getString(R.string.permission_name_storage));
                permissionData.setFeatureText(getString(R.string.feature_text_storage));
                break;
            case Permissions.PERMISSION_ID_LOCATION:
                if (!AgentUtil.isRequestingLocationPermission(getApplicationContext(), AgentUtil.PERMIT_LOCATION_ANY)) {
                    return;
                }
                permissionData.setPermissionId(Permissions.PERMISSION_ID_LOCATION);
                permissionData.setPermissionName(getString(R.string.permission_name_location));
                permissionData.setFeatureText(getString(R.string.feature_text_location));
                break;
            case Permissions.PERMISSION_ID_CONTACT:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_CONTACT);
                permissionData.setPermissionName(getString(R.string.permission_name_contact));
                permissionData.setFeatureText(getString(R.string.feature_text_contact));
                break;
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_SYSTEM_WINDOW);
                permissionData.setPermissionName(getString(R.string.permission_name_system_window));
                permissionData.setFeatureText(getString(R.string.feature_text_system_window));
                break;
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_WRITE_SETTING);
                permissionData.setPermissionName(getString(R.string.permission_name_write_setting));
                permissionData.setFeatureText(getString(R.string.feature_text_write_setting));
                break;
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_IGNORE_BATTERY);
                permissionData.setPermissionName(getString(R.string.permission_name_ignore_battery));
                permissionData.setFeatureText(getString(R.string.feature_text_ignore_battery));
                break;
            case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_BLUETOOTH_CONNECT);
                permissionData.setPermissionName(getString(R.string.permission_name_bluetooth));
                permissionData.setFeatureText(getString(R.string.feature_text_bluetooth));
                break;
            case Permissions.PERMISSION_ID_NOTIFICATION:
                permissionData.setPermissionId(Permissions.PERMISSION_ID_NOTIFICATION);
                permissionData.setPermissionName(getString(R.string.permission_name_notification));
                permissionData.setFeatureText(getString(R.string.feature_text_notification));
                break;
            case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                if (!AgentUtil.isRequestingCallRedirection(getApplicationContext())) {
                    return;
                }
                permissionData.setPermissionId(Permissions.PERMISSION_ID_CALL_REDIRECTION);
                permissionData.setPermissionName(getString(R.string.permission_name_call_redirection));
                permissionData.setFeatureText(getString(R.string.feature_text_call_redirection));
                break;
            default:
                break;
        }
        // Every new row starts as off and disabled; the real state is set by changeButtonStatus in
        // the first onResume.
        permissionData.setButtonText(getString(R.string.permission_button_off));
        permissionData.setButtonEnabled(false);

        // The group is looked up per id at build time, so the same id can land under either header
        // depending on what getPermissionGroup returns for this context.
        int permissionGroup = Permissions.getPermissionGroup(this, permissionId);
        switch (permissionGroup) {
            case Permissions.PERMISSION_REQUIRED:
                requiredList.add(permissionData);
                break;
            case Permissions.PERMISSION_OPTIONAL:
                optionalList.add(permissionData);
                break;
            default:
                break;
        }
    }

    /**
     * Rows are mutated in place; the caller must call notifyDataSetChanged afterwards for the
     * change to show.
     */
    private void changeButtonStatus(AgentPermissionData data) {
        // getAgentPermissionData returns null when the overlay row was not listed, and the delayed
        // task passes that result straight in.
        if (data == null) {
            return;
        }

        int permissionId = data.getPermissionId();
        boolean isRequiredPermission = (Permissions.PERMISSION_REQUIRED == Permissions.getPermissionGroup(this, permissionId));
        boolean isGranted = false;
        switch (permissionId) {
            case Permissions.PERMISSION_ID_TELEPHONE:
                isGranted = mPermissionController.checkTelephonePermission();
                break;
            case Permissions.PERMISSION_ID_USAGE:
                isGranted = mPermissionController.checkUsagePermission();
                break;
            case Permissions.PERMISSION_ID_LOCATION:
                isGranted = mPermissionController.checkLocationPermission();
                break;
            case Permissions.PERMISSION_ID_CONTACT:
                isGranted = mPermissionController.checkContactPermission();
                break;
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                if (BuildInfomation.isSupportedNougatApi()) {

                    // An op mode of MODE_IGNORED counts as not granted, whatever
                    // checkSystemWindowPermission reports.
                    if (AppOpsManager.MODE_IGNORED == mPermissionController.checkOpSystemAlertWindow()) {
                        isGranted = false;
                    } else {
                        isGranted = mPermissionController.checkSystemWindowPermission();
                    }
                } else {
                    isGranted = mPermissionController.checkSystemWindowPermission();
                }
                break;
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                isGranted = mPermissionController.checkWriteSettingPermission();
                break;
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                isGranted = mPermissionController.checkIgnoreBatteryPermission();
                break;
            case Permissions.PERMISSION_ID_STORAGE:
                isGranted = mPermissionController.checkStoragePermission();
                break;
            case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
                // Below the API level, isGranted stays false; makeUsedPermissionList also never
                // adds these rows on such devices.
                if (BuildInfomation.isSupportedSApi()) {
                    isGranted = mPermissionController.checkBluetoothPermission();
                }
                break;
            case Permissions.PERMISSION_ID_NOTIFICATION:
                if (BuildInfomation.isSupportedTiramisuApi()) {
                    isGranted = mPermissionController.checkNotificationPermission();
                }
                break;
            case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                if (BuildInfomation.isSupportedQApi()) {
                    isGranted = mPermissionController.checkCallRedirectionRole();
                }
                break;
            default:
                break;
        }
        data.setButtonText(getString(isGranted ? R.string.permission_button_on : R.string.permission_button_off));
        // The button is disabled only for a required permission that is granted. For example, a
        // required granted row shows the on text and is disabled; an optional granted row shows
        // the on text and stays enabled, so its click still opens the setting screen; any
        // ungranted row is enabled.
        data.setButtonEnabled(!(isRequiredPermission && isGranted));
    }

    /**
     * Linear search that returns the first row with a matching id, or null if none matches.
     */
    private AgentPermissionData getAgentPermissionData(int permissionId) {
        for (AgentPermissionData data : mPermissionList) {
            if (data.getPermissionId() == permissionId) {
                return data;
            }
        }
        return null;
    }

    /**
     * Only toggles the enabled state; the result code is decided again in onOkButton.
     */
    private void requiredPermissionSettingDone(boolean largess) {
        Button okButton = (Button) findViewById(R.id.okButton);
        okButton.setEnabled(largess);
    }

    public void onOkButton(View v) {
        // The grant state is re-read at click time rather than taken from the button state, so a
        // revoke since the last resume gives RESULT_CANCELED.
        if (mPermissionController.checkRequiredPermission()) {
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Acts only while polling is on and location permission is requested. It starts or stops the
     * location service to match the grant, then tells OptimalAgentService the status:
     * GET_LOCATION_ON if granted, GET_LOCATION_OFF if not.
     */
    private void checkAndNotifyLocationState() {
        if (!AgentStateUtils.getPollingState(getApplicationContext())) {
            return;
        }
        if (!AgentUtil.isRequestingLocationPermission(getApplicationContext(), AgentUtil.PERMIT_LOCATION_ANY)) {
            return;
        }
        boolean confirmed = mPermissionController.checkLocationPermission();
        LocationInformationController controller = new LocationInformationController(getApplicationContext());
        if (confirmed) {
            controller.startLocationService();
        } else {
            controller.stopLocationService();
        }
        Intent intent = new Intent(getApplicationContext(), OptimalAgentService.class);
        intent.putExtra("CHANGE_LOCATION_CONFIRM_STATUS", confirmed ? AgentUtil.GET_LOCATION_ON : AgentUtil.GET_LOCATION_OFF);
        startService(intent);
    }

    /**
     * 他アプリ上への常時表示の設定状況確認
     * 状態がMODE_IGNOREDの間、一定間隔で最大TIME_OUTまで再確認する
     */
    private class PermissionDelayCheckTask extends AsyncTask<Void, Void, Void> {

        /**
         * 100 ms between polls and a 5000 ms budget give at most 50 polls, counting only sleep
         * time.
         */
        private final long CHECK_INTERVAL = 100L;
        private final long TIME_OUT = 5 * 1000L;

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String message = getString(R.string.permission_checking_message);
            startProgressDialog(message);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Despite the name, this accumulates the total sleep so far, not a clock reading; time
            // spent inside checkOpSystemAlertWindow is not counted, so the real wait can run
            // longer than TIME_OUT.
            long startTime = 0;
            while (startTime < TIME_OUT) {

                // Copied to a local so a single read is used for the whole iteration, since
                // onDestroy can null the field on the main thread while this loop runs.
                AgentPermissionController controller = mPermissionController;
                if (controller != null) {
                    int op = controller.checkOpSystemAlertWindow();
                    // 状態がMODE_IGNORED以外になったら終了
                    if (op != AppOpsManager.MODE_IGNORED) {
                        break;
                    }

                    SystemClock.sleep(CHECK_INTERVAL);
                    startTime += CHECK_INTERVAL;
                } else {
                    // onDestroy後はmPermissionControllerがnullになる
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After onDestroy the controller is null and the UI refresh is skipped, but the dialog
            // is still handled below.
            if (mPermissionController != null) {
                // Only the overlay row is re-evaluated here; the other rows were already set in
                // onResume.
                changeButtonStatus(getAgentPermissionData(Permissions.PERMISSION_ID_SYSTEM_WINDOW));
                requiredPermissionSettingDone(mPermissionController.checkRequiredPermission());
                mPermissionAdapter.notifyDataSetChanged();
            }
            stopProgressDialog();

            super.onPostExecute(result);
        }

        private boolean startProgressDialog(String message) {
            boolean ret = false;
            // Guards against showing a second dialog; a false return means one was already
            // showing.
            synchronized (this) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(PermissionActivity.this);
                    if (message != null) {
                        mProgressDialog.setMessage(message);
                    }
                    // Non-cancelable, so the user cannot dismiss it before polling ends; the wait
                    // is bounded by TIME_OUT.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    ret = true;
                }
            }
            return ret;
        }

        private void stopProgressDialog() {
            // When the activity is finishing, the dialog is left as it is and the field is not
            // cleared.
            if (mProgressDialog != null && !isFinishing()) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }
}
