/*
 * Caches the latest battery readings in shared preferences and turns them back into a
 * BatteryStatus. writeBatteryState copies the level, status and scale extras of a battery Intent
 * into the keys battery_level, battery_state and battery_scale. clearBatteryState writes the
 * defaults under the same keys, and getBatteryStatus reads them back.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.service.BatteryStateService;
import jp.co.telvezo.bizagent.webapi.BatteryStatus;

public class BatteryStateController {

    public static final String FILE_NAME = "battery.log";

    /**
     * Never assigned, so it keeps Java's default of 0; with the scale default of 100, an empty
     * cache reads as level 0.0.
     */
    private static int DEFAULT_BATTERY_LEVEL;
    private static int DEFAULT_BATTERY_STATE;
    private static int DEFAULT_BATTERY_SCALE;

    static {
        DEFAULT_BATTERY_SCALE = 100;
        DEFAULT_BATTERY_STATE = BatteryManager.BATTERY_STATUS_UNKNOWN;
    }

    private Context context;

    public BatteryStateController(Context context) {
        this.context = context;
    }

    public void startBatteryStateService() {
        Intent serviceIntent = new Intent(context, BatteryStateService.class);
        context.startService(serviceIntent);
    }

    public BatteryStatus getBatteryStatus() {
        // These keys must match the ones written by writeBatteryState and clearBatteryState; a
        // missing key falls back to the matching default.
        int level = AgentUtil.readPreferencesInt(context, "battery_level", DEFAULT_BATTERY_LEVEL);
        int state = AgentUtil.readPreferencesInt(context, "battery_state", DEFAULT_BATTERY_STATE);
        int scale = AgentUtil.readPreferencesInt(context, "battery_scale", DEFAULT_BATTERY_SCALE);
        BatteryStatus batteryStatus = new BatteryStatus();
        // Level is reported as a fraction of scale, for example level 57 with scale 100 gives
        // 0.57; the cast to double keeps integer division from truncating that to 0.
        batteryStatus.setBatteryLevel(((double) level) / scale);
        batteryStatus.setBatteryStatus(state);
        return batteryStatus;
    }

    public final void clearBatteryState() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("battery_level", DEFAULT_BATTERY_LEVEL);
        settings.put("battery_state", DEFAULT_BATTERY_STATE);
        settings.put("battery_scale", DEFAULT_BATTERY_SCALE);
        AgentUtil.sendWriteSharedPreferencesIntent(context, settings);
    }

    public final void writeBatteryState(Intent intent) {
        // Extras absent from the intent take the same defaults that getBatteryStatus uses.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, DEFAULT_BATTERY_LEVEL);
        int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, DEFAULT_BATTERY_STATE);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, DEFAULT_BATTERY_SCALE);
        Map<String, Object> settings = new HashMap<>();
        settings.put("battery_level", level);
        settings.put("battery_state", state);
        settings.put("battery_scale", scale);
        AgentUtil.sendWriteSharedPreferencesIntent(context, settings);
    }

}
