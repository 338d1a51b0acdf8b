/*
 * Decides which configured zone the device is in by combining Wi-Fi, location and schedule
 * condition managers, and reports the result to one listener. Condition managers call back through
 * onRequireCheck, which queues at most one evaluation task on a single-thread executor. That task
 * picks the current zone, another zone, the default entity or an undetectable entity. onZoneChange
 * then notifies the listener when the zone GUID changed or a forced notification is pending. start
 * must run before any check can be submitted, and stop shuts the executor so later requests are
 * ignored until start runs again.
 */
package jp.co.telvezo.bizagent.controller.zone;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.telvezo.bizagent.controller.zone.condition.ConditionManager;
import jp.co.telvezo.bizagent.controller.zone.condition.ConditionManager.CheckResult;
import jp.co.telvezo.bizagent.controller.zone.condition.ConditionManager.ConditionResult;
import jp.co.telvezo.bizagent.controller.zone.condition.ConditionManager.UndetectableReason;
import jp.co.telvezo.bizagent.controller.zone.condition.LocationConditionManager;
import jp.co.telvezo.bizagent.controller.zone.condition.ScheduleConditionManager;
import jp.co.telvezo.bizagent.controller.zone.condition.WifiPointConditionManager;
import jp.co.telvezo.bizagent.entity.setting.zone.ZoneEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.ZoneSettingTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointsEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.AgentStateUtils;

public class ZoneManager {
    /**
     * Created lazily by getInstance and cleared by cleanUp; the Context passed on first creation
     * is kept for the life of the instance.
     */
    private static ZoneManager mInstance;

    private Context mContext;

    /**
     * Created anew on each start and shut down by stop. checkCondition does nothing while it is
     * null or shut down.
     */
    private ExecutorService mExecutor;
    private ZoneEventListener mListener;
    /**
     * The one evaluation submitted or running. While it is unfinished, further check requests are
     * dropped rather than queued.
     */
    private Future<?> mRunningFuture;

    private ConditionManager.ZoneConditionListener mConditionListener;
    private WifiPointConditionManager mWifiPointConditionManager;
    private LocationConditionManager mLocationConditionManager;
    private ScheduleConditionManager mScheduleConditionManager;

    /**
     * Starts as the default entity, so the first evaluation that finds any other zone counts as a
     * zone change.
     */
    private ZoneEntity mCurrentZone = ZoneEntity.DEFAULT_ENTITY;
    /**
     * In-memory copy of the zone table. Its iteration order sets zone priority in both the full
     * scan and checkHighPriorityCondition.
     */
    private List<ZoneEntity> mZoneList = new ArrayList<ZoneEntity>();

    /**
     * When true, the next onZoneChange notifies even if the zone GUID is unchanged. It is cleared
     * as each notification is made.
     */
    private boolean isEnforce = false;

    public interface ZoneEventListener {
        void onChange(ZoneEntity entity, Set<UndetectableReason> reasons, boolean isZoneChange);
    }

    private ZoneManager(Context context) {
        mContext = context;

        // All three condition managers share this callback, so a change seen by any of them
        // triggers a full re-evaluation.
        mConditionListener = new ConditionManager.ZoneConditionListener() {
            @Override
            public void onRequireCheck() {
                checkCondition();
            }
        };

        // Each manager checks whether it can determine its condition right after construction, so
        // determinability is known before start.
        mWifiPointConditionManager = new WifiPointConditionManager(mContext, mConditionListener);
        mWifiPointConditionManager.checkDeterminable();
        mLocationConditionManager = new LocationConditionManager(mContext, mConditionListener);
        mLocationConditionManager.checkDeterminable();
        mScheduleConditionManager = new ScheduleConditionManager(mContext, mConditionListener);
        mScheduleConditionManager.checkDeterminable();

        mZoneList = ZoneSettingTable.getAll(mContext);
    }

    /**
     * Not synchronized; the first caller's Context is used, and later Contexts are ignored while
     * the instance exists.
     */
    public final static ZoneManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ZoneManager(context);
        }
        return mInstance;
    }

    /**
     * Leaves the old instance untouched; the next getInstance builds a new manager and reloads the
     * zone table.
     */
    public final static void cleanUp() {
        mInstance = null;
    }

    public void start(ZoneEventListener listener) {
        // Forces the first evaluation after start to notify even if the zone GUID matches the one
        // kept from before.
        isEnforce = true;
        this.mListener = listener;
        // The listener and executor are set before the condition managers start, so checks those
        // managers request right away are not dropped by checkCondition's executor test.
        this.mExecutor = Executors.newSingleThreadExecutor();

        mWifiPointConditionManager.start();
        mLocationConditionManager.start();
        mScheduleConditionManager.start();
    }

    public void stop() {
        mWifiPointConditionManager.stop();
        mLocationConditionManager.stop();
        mScheduleConditionManager.stop();
        // Clears the stored current zone name so nothing reports a zone while evaluation is
        // stopped.
        AgentUtil.writePreferencesString(mContext, "current_zone_name", null);

        // cancel(true) interrupts a running evaluation. Nulling the future lets the next start
        // submit a new task straight away.
        if(mRunningFuture != null) {
            mRunningFuture.cancel(true);
            mRunningFuture = null;
        }
        if(mExecutor != null) {
            mExecutor.shutdown();
        }
    }

    public void startWifiApScan() {
        mWifiPointConditionManager.startScan();
    }

    public void createStealthProfile() {
        mWifiPointConditionManager.createStealthProfile();
    }

    public List<WifiConfiguration> excludeWifiSyncConfig(List<WifiConfiguration> list) {
        return mWifiPointConditionManager.excludeWifiSyncConfig(list);
    }

    /**
     * Refreshes Wi-Fi data only when the feature is enabled, but always re-evaluates. When
     * disabled, the task itself switches to the default zone.
     */
    public synchronized void reload() {
        boolean isEnable = AgentUtil.readPreferencesBoolean(mContext, "zone_management_enabled", false);
        if ( isEnable ) {
            createStealthProfile();
            startWifiApScan();
        }
        // Has no effect unless start has run and stop has not, because checkCondition needs a live
        // executor.
        checkCondition();
    }

    public synchronized ZoneEntity getCurrentZone() {
        return mCurrentZone;
    }

    /**
     * The new policy takes effect at the next evaluation, which then notifies even if the zone is
     * unchanged; no check is submitted here.
     */
    public synchronized void changeZonePolicySetting() {
        isEnforce = true;
    }

    /**
     * Re-reads the zone table and tells the location manager; any resulting re-check comes back
     * through the condition listener.
     */
    public synchronized void changeZoneSetting() {
        mZoneList = ZoneSettingTable.getAll(mContext);
        mLocationConditionManager.zoneSettingChange();
    }

    /**
     * Non-short-circuit OR: evaluation can proceed if any one of the three conditions is
     * determinable. Only when all three are not does the task report undetectable.
     */
    private boolean isDeterminable() {
        return mWifiPointConditionManager.isDeterminable() | mLocationConditionManager.isDeterminable() | mScheduleConditionManager.isDeterminable();
    }

    private void checkUnDeterminable() {
        mWifiPointConditionManager.checkDeterminable();
        mLocationConditionManager.checkDeterminable();
        mScheduleConditionManager.checkDeterminable();
    }

    /**
     * Merges the reasons from all three managers into the set returned by the Wi-Fi manager.
     */
    private Set<UndetectableReason> getUnDeterminableReason() {
        Set<UndetectableReason> reasons = mWifiPointConditionManager.getUnDeterminableReason();
        reasons.addAll(mLocationConditionManager.getUnDeterminableReason());
        reasons.addAll(mScheduleConditionManager.getUnDeterminableReason());
        return reasons;
    }

    /**
     * Used for outcomes that carry no undetectable reasons, so the listener receives null reasons.
     */
    private void onZoneChange(ZoneEntity current) {
        onZoneChange(current, null);
    }

    private void onZoneChange(ZoneEntity current, Set<UndetectableReason> reasons) {
        boolean isZoneChangeEvent;
        boolean isNotify;
        // The GUID comparison and state update happen under the lock, but the listener runs
        // outside it, so a slow listener does not block getCurrentZone.
        synchronized (this) {
            // For example, with current GUID A and new GUID A: if isEnforce is false there is no
            // notification; if it is true, the listener gets isZoneChange false and the zone
            // entity is still replaced.
            isZoneChangeEvent = !TextUtils.equals(current.getZoneGuid(), mCurrentZone.getZoneGuid());
            isNotify = isEnforce || isZoneChangeEvent;
            if(isNotify) {
                mCurrentZone = current;
                isEnforce = false;
            }
        }
        // Assumes start has set the listener; evaluations only run on the executor that start
        // creates.
        if(isNotify) {
            mListener.onChange(current, reasons, isZoneChangeEvent);
        }
    }

    /**
     * Synchronized so the test-and-submit of mRunningFuture is atomic. Two callbacks arriving
     * together submit only one task.
     */
    private synchronized void checkCondition() {
        // Before start or after stop, check requests are silently ignored.
        if ( mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated() ) return;
        if(mRunningFuture == null || mRunningFuture.isCancelled() || mRunningFuture.isDone()) {
            mRunningFuture = mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // ポーリング状態でなければ何もしない
                    if ( !AgentStateUtils.getPollingState(mContext)  ) return;
                    // ゾーン機能状態を取得
                    boolean isEnable = AgentUtil.readPreferencesBoolean(mContext, "zone_management_enabled", false);
                    // ゾーン機能が無効の場合はデフォルトを適用
                    if ( !isEnable ) {
                        // When the feature is disabled, this moves to the default zone only if not
                        // already there, so repeated checks do not re-notify.
                        if ( !TextUtils.equals(mCurrentZone.getZoneGuid(), "default_guid") ) {
                            onZoneChange(ZoneEntity.DEFAULT_ENTITY);
                        }
                        return;
                    }

                    // With no zones configured the result is always the default entity, with no
                    // determinability check.
                    if (mZoneList.isEmpty()) {
                        onZoneChange(ZoneEntity.DEFAULT_ENTITY);
                        return;
                    } else {
                        // Determinability is refreshed before each evaluation. If no condition can
                        // be determined, the undetectable entity derived from the current zone is
                        // reported with the combined reasons.
                        checkUnDeterminable();
                        if (!isDeterminable()) {
                            onZoneChange(ZoneEntity.getUndetectable(mContext, mCurrentZone), getUnDeterminableReason());
                            return;
                        }
                    }

                    // 現在のエリアが設定されている場合は、現在のエリアの条件を判定する
                    if ( !TextUtils.equals(mCurrentZone.getZoneGuid(), "default_guid") &&
                            !TextUtils.equals(mCurrentZone.getZoneGuid(), "unidentified_guid") &&
                            ZoneSettingTable.getByZoneGuid(mContext, mCurrentZone.getZoneGuid()) != null ) {
                        // If the device is still in the current zone, it stays there unless a zone
                        // earlier in mZoneList also matches. This keeps the zone from flipping
                        // between overlapping zones of equal rank.
                        CheckResult result = inRange(mCurrentZone);
                        if ( ConditionResult.IN_RANGE.equals(result.getResult()) ) {
                            ZoneEntity zoneEntity = checkHighPriorityCondition();
                            if (zoneEntity == null) zoneEntity = mCurrentZone;
                            onZoneChange(zoneEntity);
                            return;
                        }
                    }
                    // Collects reasons only from zones whose result was undetectable, for use if
                    // no zone matches.
                    Set<UndetectableReason> allUndetectedConditionReasisns = new HashSet<UndetectableReason>();
                    boolean existOutOfRange = false;
                    // The first in-range zone in list order wins, so an earlier zone takes
                    // priority over a later one that also matches.
                    for ( ZoneEntity entity : mZoneList ) {
                        CheckResult result = inRange(entity);
                        if ( ConditionResult.IN_RANGE.equals(result.getResult()) ) {
                            onZoneChange(entity);
                            return;
                        } else if ( ConditionResult.OUT_OF_RANGE.equals(result.getResult()) ) {
                            // One definite out-of-range result is enough to fall back to the
                            // default zone instead of undetectable.
                            existOutOfRange = true;
                        } else {
                            // An undetectable zone does not stop the scan; a later zone can still
                            // match.
                            allUndetectedConditionReasisns.addAll(result.getReasons());
                        }
                    }

                    // For example, with three zones, two undetectable and one out of range, the
                    // result is the default entity. Only when every zone is undetectable is the
                    // undetectable entity reported.
                    if (existOutOfRange) {
                        onZoneChange(ZoneEntity.DEFAULT_ENTITY);
                    } else {
                        // The undetectable entity is built from mCurrentZone, so it can carry
                        // information about the zone the device was last in.
                        onZoneChange(ZoneEntity.getUndetectable(mContext, mCurrentZone), allUndetectedConditionReasisns);
                    }
                }
            });
        }
    }

    /**
     * Walks mZoneList in order up to the current zone. An earlier in-range zone is returned ahead
     * of it; reaching the current zone returns it; null comes back only if the current zone is not
     * in the list and nothing matches.
     */
    private ZoneEntity checkHighPriorityCondition() {
        for ( ZoneEntity entity : mZoneList ) {
            // Zones after the current one are never checked, because reaching the current zone
            // ends the walk.
            if ( TextUtils.equals(mCurrentZone.getZoneGuid(), entity.getZoneGuid()) ) {
                return entity;
            }
            CheckResult result = inRange(entity);
            if ( ConditionResult.IN_RANGE.equals(result.getResult()) ) {
                return entity;
            }
        }
        return null;
    }

    private CheckResult inRange(ZoneEntity entity) {
        // Callers pass entries from mZoneList or mCurrentZone, so the null return is not expected
        // on these paths.
        if ( entity == null ) return null;

        // A condition type the zone does not define stays in range, so a zone with no conditions
        // at all always matches.
        ConditionResult wifiRangeResult     = ConditionResult.IN_RANGE;
        ConditionResult locationRangeResult = ConditionResult.IN_RANGE;
        ConditionResult scheduleRangeResult = ConditionResult.IN_RANGE;

        // Wi-Fiアクセスポイント条件
        WifiPointsEntity wifiPointsEntity   = entity.getWifiPointsEntity();
        if ( wifiPointsEntity != null ) {
            wifiRangeResult = mWifiPointConditionManager.inRange(wifiPointsEntity);
        }

        // 位置情報条件
        LocationsEntity locationsEntity     = entity.getLocationsEntity();
        if ( locationsEntity != null ) {
            locationRangeResult = mLocationConditionManager.inRange(locationsEntity);
        }

        // スケジュール条件
        SchedulesEntity schedulesEntity     = entity.getSchedulesEntity();
        if ( schedulesEntity != null ) {
            scheduleRangeResult = mScheduleConditionManager.inRange(schedulesEntity);
        }

        // All present conditions must be in range. Otherwise undetectable outranks out of range:
        // Wi-Fi in range, location out of range and schedule undetectable gives UNDETECTABLE.
        if ( ConditionResult.IN_RANGE.equals(wifiRangeResult)
                && ConditionResult.IN_RANGE.equals(locationRangeResult)
                && ConditionResult.IN_RANGE.equals(scheduleRangeResult) ) {
            return new CheckResult(ConditionResult.IN_RANGE);
        } else if ( ConditionResult.UNDETECTABLE.equals(wifiRangeResult)
                || ConditionResult.UNDETECTABLE.equals(locationRangeResult)
                || ConditionResult.UNDETECTABLE.equals(scheduleRangeResult) ) {
            // Only managers whose own result was undetectable contribute reasons, so reasons from
            // determinable conditions are left out.
            Set<UndetectableReason> reasons = new HashSet<UndetectableReason>();
            if ( ConditionResult.UNDETECTABLE.equals(wifiRangeResult) ) {
                reasons.addAll(mWifiPointConditionManager.getUnDeterminableReason());
            }
            if ( ConditionResult.UNDETECTABLE.equals(locationRangeResult) ) {
                reasons.addAll(mLocationConditionManager.getUnDeterminableReason());
            }
            if ( ConditionResult.UNDETECTABLE.equals(scheduleRangeResult) ) {
                reasons.addAll(mScheduleConditionManager.getUnDeterminableReason());
            }
            return new CheckResult(ConditionResult.UNDETECTABLE, reasons);
        }
        // Reached when no condition is undetectable and at least one is out of range.
        return new CheckResult(ConditionResult.OUT_OF_RANGE);
    }
}
