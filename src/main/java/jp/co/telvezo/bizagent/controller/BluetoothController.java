/*
 * Applies and reports the device's Bluetooth on/off state and turns Bluetooth setting log rows
 * into an upload sequence. applyBluetoothSetting records the requested permit status in agent
 * preferences and, outside airplane mode, calls enable or disable, which post the adapter change
 * to the Handler and then notify the user. getBluetoothStatus posts a state read to the same
 * Handler and polls the volatile mState until it is filled, so adapter work in enable, disable and
 * getState runs on the Handler in posting order. getBluetoothSettingLog reads setting log rows,
 * looks up each row's reason row and marks the rows read as uploaded.
 */
package jp.co.telvezo.bizagent.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.log.BluetoothActionLog;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.BluetoothSetting;
import jp.co.telvezo.bizagent.webapi.setting.BluetoothEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.BluetoothEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.status.BluetoothStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class BluetoothController {

    public enum BluetoothSettingType {ENABLED, DISABLED}

    public enum BluetoothResult {SUCCESS, FAILURE, SKIP_UNSUPPORTED, SKIP_AIR_PLANE}

    public interface BluetoothSettingListener {
        void onComplete(Context context, BluetoothController.BluetoothSettingType type, BluetoothController.BluetoothResult result);
    }

    /**
     * Outcome of applyBluetoothSetting; every flag starts false, so a return from the null-input
     * check reports neither success, airplane mode nor lack of support.
     */
    public static class BluetoothApplyResult {

        private boolean result = false;
        private boolean isAirPlane = false;
        private boolean unsupported = false;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public boolean isAirPlane() {
            return isAirPlane;
        }

        public void setAirPlane(boolean airPlane) {
            isAirPlane = airPlane;
        }

        public boolean isUnsupported() {
            return unsupported;
        }

        public void setUnsupported(boolean unsupported) {
            this.unsupported = unsupported;
        }
    }

    private static final String TAG = BluetoothController.class.getSimpleName();
    private final Context mContext;
    /**
     * The adapter calls in enable, disable and getState run on this Handler's thread rather than
     * on the caller's.
     */
    private final Handler mHandler;

    /**
     * -1 means no state has been read yet; getState polls until the posted runnable overwrites it.
     * getState sets it back to -1 before each read.
     */
    private volatile int mState = -1;

    public BluetoothController(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        // The two log URIs are blank finals declared further down, so they must be assigned here;
        // both are derived from the context passed in.
        SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(context);
        SETTING_LOG_REASON_URI = AgentLogProvider.SETTING_LOG_REASON_URI(context);
    }

    public BluetoothApplyResult applyBluetoothSetting(BluetoothSetting bluetoothSetting) {
        BluetoothApplyResult result = new BluetoothApplyResult();
        if (mContext == null || mHandler == null || bluetoothSetting == null) {
            return result;
        }
        // check api version
        if (!AndroidApiVersions.isSupportedEclairApi()) {
            // Below the Eclair API level the setting is neither stored nor applied, and only the
            // unsupported flag is set.
            result.setResult(false);
            result.setUnsupported(true);
            return result;
        }

        Map<String, Object> settings = new HashMap<>();
        // Stays null when neither enable nor disable is set; that stores bluetooth_permit_null and
        // skips the adapter command.
        Boolean isEnable = null;
        if (bluetoothSetting.getEnable()) {
            settings.put("bluetooth_permit_status", "bluetooth_permit_on");
            isEnable = true;
        } else if (bluetoothSetting.getDisable()) {
            settings.put("bluetooth_permit_status", "bluetooth_permit_off");
            isEnable = false;
        } else {
            settings.put("bluetooth_permit_status", "bluetooth_permit_null");
        }
        // save properties to agent shared preferences.
        AgentUtil.sendWriteSharedPreferencesIntent(mContext, settings);

        // Result is true once the preference write has been sent, even when airplane mode then
        // stops the adapter change.
        result.setResult(true);
        // check airplane mode
        if (isAirplaneMode()) {
            // In airplane mode only the preference is saved; returning here also means enable or
            // disable is never called, so the listener writes no action log.
            result.setAirPlane(true);
            return result;
        }

        // execute apply setting command
        if (isEnable != null) {
            if (isEnable) {
                // getListener's listener reacts only to SKIP_AIR_PLANE, which enable and disable
                // report only if airplane mode turns on after the check above.
                enable(getListener());
            } else {
                disable(getListener());
            }
        }
        return result;
    }

    public BluetoothStatus getBluetoothStatus() {
        if (mHandler == null || mContext == null) {
            return null;
        }
        // check api version
        if (!AndroidApiVersions.isSupportedEclairApi()) {
            return null;
        }

        // Blocks for up to about two seconds; if there is no adapter or the posted read has not
        // run in time, the status carries -1.
        getState();
        BluetoothStatus bluetoothStatus = new BluetoothStatus();
        bluetoothStatus.setState(mState);
        return bluetoothStatus;
    }


    /**
     * Static and stateless: each call builds a new listener that writes a BluetoothActionLog for
     * SKIP_AIR_PLANE and ignores every other result.
     */
    public final static BluetoothSettingListener getListener() {
        BluetoothSettingListener listener = new BluetoothSettingListener() {
            @Override
            public void onComplete(Context context, BluetoothSettingType type, BluetoothResult result) {
                if (result == BluetoothResult.SKIP_AIR_PLANE) {
                    BluetoothActionLog.save(context, result);
                }
            }
        };
        return listener;
    }

    public void enable(final BluetoothSettingListener listener) {
        if (mHandler == null || mContext == null) {
            return;
        }
        // check api version
        if (!AndroidApiVersions.isSupportedEclairApi()) {
            return;
        }

        if (isAirplaneMode()) {
            // Airplane mode is reported through the listener instead of posting; this is the only
            // listener call in this method.
            listener.onComplete(mContext, BluetoothSettingType.ENABLED, BluetoothResult.SKIP_AIR_PLANE);
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isSetSuccess = false;
                BluetoothAdapter adapter = getBluetoothAdapter(mContext);
                int state;
                if (adapter != null) {
                    // The state is read before enable() so that showNotification can tell whether
                    // Bluetooth was already on.
                    state = adapter.getState();
                    AgentPermissionController permissionController = new AgentPermissionController(mContext);
                    // Without Bluetooth permission enable() is not attempted, isSetSuccess stays
                    // false, and the notification is sent with isSuccess false.
                    if (permissionController.checkBluetoothPermission()) {
                        try {
                            isSetSuccess = adapter.enable();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            Log.e(TAG, "Bluetooth Enable failed", e);
                        }
                    }
                } else {
                    // A missing adapter is treated as off, so an enable request still notifies,
                    // with isSuccess false.
                    state = BluetoothAdapter.STATE_OFF;
                }
                showNotification(state, true, isSetSuccess);
            }
        });
    }

    public void disable(final BluetoothSettingListener listener) {
        if (mHandler == null || mContext == null) {
            return;
        }
        // check api version
        if (!AndroidApiVersions.isSupportedEclairApi()) {
            return;
        }

        if (isAirplaneMode()) {
            listener.onComplete(mContext, BluetoothSettingType.DISABLED, BluetoothResult.SKIP_AIR_PLANE);
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isSetSuccess = false;
                BluetoothAdapter adapter = getBluetoothAdapter(mContext);
                int state;
                if(adapter != null){
                    state = adapter.getState();
                    AgentPermissionController permissionController = new AgentPermissionController(mContext);
                    if (permissionController.checkBluetoothPermission()) {
                        try {
                            isSetSuccess = adapter.disable();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            Log.e(TAG, "Bluetooth Disable failed", e);
                        }
                    }
                } else {
                    // Treating a missing adapter as off makes showNotification skip the disable
                    // notice entirely.
                    state = BluetoothAdapter.STATE_OFF;
                }
                showNotification(state, false, isSetSuccess);
            }
        });
    }

    /**
     * Reads the adapter state directly on the calling thread and returns -1 when there is no
     * adapter, the same value getState leaves when it gets no reading.
     */
    public int getBluetoothState(){
        BluetoothAdapter adapter = getBluetoothAdapter(mContext);
        if (adapter != null) {
            return adapter.getState();
        } else {
            return -1;
        }
    }

    private void getState() {
        // Reset first so that a value from an earlier call cannot end the wait below too early.
        mState = -1;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = getBluetoothAdapter(mContext);
                if (adapter != null) {
                    // Written on the Handler thread; because mState is volatile, the polling loop
                    // sees this write. A null adapter leaves -1 in place.
                    mState = adapter.getState();
                }
            }
        });

        // wait
        int loop = 0;
        // Polls at most 20 times at 100 ms each, about 2 seconds in all; an interrupt is printed
        // and the counter still advances, so the loop always ends.
        while (mState == -1 && loop < 20) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loop++;
        }
    }

    private boolean isAirplaneMode() {
        ContentResolver contentResolver = mContext.getContentResolver();
        boolean isAirplaneMode = false;
        try {
            // Only a stored value of exactly 1 counts as airplane mode; a missing setting leaves
            // the result false.
            isAirplaneMode = Settings.System.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON)
                    == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAirplaneMode;
    }


    // Notifies only when the adapter was not already in the requested state.
    private void showNotification(int currentState, boolean requestIsEnable, boolean isSuccess) {
        // Worked case: an enable request while the state is STATE_ON returns without a notice,
        // while STATE_OFF or STATE_TURNING_ON notifies with the outcome of enable().
        if (requestIsEnable) {
            if (currentState == BluetoothAdapter.STATE_ON) {
                // Bluetooth is already activated. do nothing.
                return;
            }
            AgentNotifications.notifyBluetooth(mContext, true, isSuccess);
        } else {
            if (currentState == BluetoothAdapter.STATE_OFF) {
                // Bluetooth is already off. do nothing.
                return;
            }
            AgentNotifications.notifyBluetooth(mContext, false, isSuccess);
        }
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothAdapter adapter;
        // When BuildInfomation.isSupportedSApi() is true, the adapter comes from BluetoothManager,
        // and a missing manager yields null; otherwise the default adapter is used, which is null
        // on devices without Bluetooth.
        if (BuildInfomation.isSupportedSApi()) {
            final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                adapter = manager.getAdapter();
            } else {
                adapter = null;
            }
        } else {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    private final Uri SETTING_LOG_URI;
    private final Uri SETTING_LOG_REASON_URI;

    public EventSequence getBluetoothSettingLog() {
        BluetoothEventSequence sequence = new BluetoothEventSequence();

        // The query is bounded by sequence.getMaxSize() and narrowed by sequence.getKey(), so the
        // sequence type decides how many and which setting log rows are read.
        Cursor cursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI, null, sequence.getMaxSize(), sequence.getKey());
        if (cursor != null) {
            // An empty cursor adds nothing and updates no row state, so an empty sequence is
            // returned.
            if (cursor.moveToFirst()) {
                List<String> ids = new ArrayList<>(cursor.getCount());
                final int PROJECTED_INDEX_ID = cursor.getColumnIndex("_id");
                final int PROJECTED_INDEX_DATE = cursor.getColumnIndex("date");
                final int PROJECTED_INDEX_APPLY = cursor.getColumnIndex("apply");
                do {
                    String id = cursor.getString(PROJECTED_INDEX_ID);
                    Date date = new Date(cursor.getLong(PROJECTED_INDEX_DATE));
                    int apply = cursor.getInt(PROJECTED_INDEX_APPLY);

                    // One extra query per row fetches its reason; a row without a reason row gets
                    // NONE.
                    int reason = getSettingLogReason(id);
                    BluetoothEventProperty property = new BluetoothEventProperty();
                    property.setDate(date);
                    // Checks run in this order: reason UNSUPPORTED wins over any apply value, then
                    // apply 2, then apply 3 with reason AIRPLANE. Everything else, including
                    // reason NONE when no reason row exists, counts as not saved.
                    if (reason == AgentLogColumns.ApplyEvent.Reason.UNSUPPORTED) {
                        property.setUnsupported(true);
                    } else if (apply == 2) {
                        property.setSaveSetting(true);
                    } else if (apply == 3 && reason == AgentLogColumns.ApplyEvent.Reason.AIRPLANE) {
                        property.setAirplaneMode(true);
                    } else {
                        property.setCannotSaveSetting(true);
                    }
                    ids.add(id);
                    sequence.addEventProperty(property);
                } while (cursor.moveToNext());

                if (!ids.isEmpty()) {
                    // All ids read in this call are marked STATE_UPLOAD in a single update, after
                    // the whole sequence is built.
                    AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI, ids, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return sequence;
    }

    private int getSettingLogReason(String parentId) {
        int result = AgentLogColumns.ApplyEvent.Reason.NONE;
        ContentResolver resolver = mContext.getContentResolver();
        String where = "parent_id = ?";
        // Matches on parent_id, which links a reason row to the setting log row id passed in.
        Cursor cursor = resolver.query(SETTING_LOG_REASON_URI, null, where, new String[]{parentId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first reason row is used; the result is NONE when none matches.
                result = cursor.getInt(cursor.getColumnIndex("reason"));
            }
            cursor.close();
        }
        return result;
    }
}
