/*
 * Stores zone and policy settings from the server in the agent's tables and preferences, and
 * fronts the singleton ZoneManager for starting, stopping, reloading and querying zone evaluation.
 * Each apply method first deletes stored rows whose GUID is missing from the incoming list, then
 * saves every incoming item. Only when every save succeeds does it tell the ZoneManager, so the
 * manager re-reads zones or forces its next notification. The static status helper reads the
 * manager reference left by the last constructed controller, so a controller must exist before
 * getZoneStatus runs.
 */
package jp.co.telvezo.bizagent.controller.zone;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.entity.event.zone.ZoneSettingLogTable;
import jp.co.telvezo.bizagent.entity.setting.zone.PolicySettingsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.PolicyTable;
import jp.co.telvezo.bizagent.entity.setting.zone.ZoneEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.ZoneSettingTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementPolicySetting;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementPolicySetting.Policy;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementSetting;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementSetting.Zone;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementSetting.ZoneSetting;
import jp.co.telvezo.bizagent.webapi.status.zone.ZoneManagementStatus;

public class ZoneManagementController {
    private Context mContext;
    /**
     * Static so that getZoneStatus can reach it. It is replaced each time a controller is
     * constructed, and it still points at the old instance after ZoneManager.cleanUp until a new
     * controller is built.
     */
    private static ZoneManager mZoneManager;

    public ZoneManagementController(Context context) {
        mContext = context;
        mZoneManager = ZoneManager.getInstance(mContext);
    }

    /**
     * Only drops the singleton reference; it does not stop the current manager, so
     * stopZoneManagement should come first if evaluation is running.
     */
    public synchronized void cleanUp() {
        ZoneManager.cleanUp();
    }

    public synchronized ZoneEntity getCurrentZone() {
        return mZoneManager.getCurrentZone();
    }

    public synchronized void startZoneManagement(ZoneManager.ZoneEventListener zoneEventListener) {
        mZoneManager.start(zoneEventListener);
    }

    public synchronized void stopZoneManagement() {
        mZoneManager.stop();
    }

    public synchronized void reload() {
        mZoneManager.reload();
    }

    public synchronized void startWiFiApScan() {
        mZoneManager.startWifiApScan();
    }

    /**
     * Not synchronized, unlike the methods around it, so this call and excludeWifiSyncConfig go
     * straight to the Wi-Fi condition manager without taking the controller's lock.
     */
    public void checkWifiSyncSetting() {
        mZoneManager.createStealthProfile();
    }

    public List<WifiConfiguration> excludeWifiSyncConfig(List<WifiConfiguration> list) {
        return mZoneManager.excludeWifiSyncConfig(list);
    }

    /**
     * ポリシー設定にしたがってAgent内の設定を保存する<br/>
     *
     * @param policySetting ポリシーキャッシュ
     * @return 設定に成功したか
     */
    public synchronized boolean applyZoneManagementPolicySetting(
            ZoneManagementPolicySetting policySetting) {
        // Starts true and is ANDed with each policy save, so one failed save makes the whole call
        // false while the remaining policies are still saved.
        boolean result = true;
        if ( policySetting != null ) {
            List<Policy> policies = policySetting.getPolicies();
            Policy unidentifiedPolicy = policySetting.getUnidentifiedZonePolicy();

            // With neither a policy list nor an unidentified-zone policy, every stored policy is
            // cleared and the result stays true, so the manager is still told to re-notify.
            if ( policies == null && unidentifiedPolicy == null ) {
                PolicyTable.deleteAll(mContext);
                AgentUtil.removePreferences(mContext, "unidentified_zone_policy");
            } else {
                // The unidentified-zone policy is stored in the same table as the regular ones. It
                // is added to the list before the stale-row deletion, so its own row is not
                // removed.
                if ( unidentifiedPolicy != null ) {
                    if ( policies == null ) {
                        policies = Collections.singletonList(unidentifiedPolicy);
                    } else {
                        policies.add(unidentifiedPolicy);
                    }
                }
                // Deletion runs before saving, so a policy whose GUID is still present keeps its
                // row and is overwritten by the following set.
                deleteNotInPolicy(policies);
                for ( Policy setting : policies ) {
                    result &= applyPolicySetting(setting);
                }
            }

            // The GUID is kept separately so later code can find which stored policy applies to
            // the unidentified zone. It is removed when the server sends none.
            if (unidentifiedPolicy != null) {
                AgentUtil.writePreferencesString(mContext, "unidentified_zone_policy",
                        unidentifiedPolicy.getGuid());
            } else {
                AgentUtil.removePreferences(mContext, "unidentified_zone_policy");
            }

            // This preference is written whether or not the policy saves succeeded, and its write
            // result does not affect the return value.
            AgentUtil.writePreferencesBoolean(mContext,
                    "use_proximate_setting_on_unidentified", policySetting.isUseProximateSettingOnUnidentified());
        } else {
            // A null setting wipes every stored policy and returns false, so
            // changeZonePolicySetting is not called in this case.
            PolicyTable.deleteAll(mContext);
            AgentUtil.removePreferences(mContext, "unidentified_zone_policy");
            result = false;
        }

        // Forces the manager to notify its listener on the next evaluation even if the zone is
        // unchanged, since the policy attached to that zone may have changed.
        if (result) {
            mZoneManager.changeZonePolicySetting();
        }

        return result;
    }

    /**
     * ポリシー設定を保存する.<br/>
     *
     * @param policy
     *            ポリシー
     * @return 設定に成功したか
     */
    private boolean applyPolicySetting(Policy policy) {
        boolean result = false;
        // A policy without a GUID is rejected and counts as a failure, because rows are keyed and
        // later deleted by that GUID.
        if ( policy != null && !TextUtils.isEmpty(policy.getGuid()) ) {
            PolicySettingsEntity entity = new PolicySettingsEntity(policy);
            result = PolicyTable.set(mContext, entity);
        }
        return result;
    }

    /**
     * シグナル認識設定にしたがってAgent内の設定を保存する<br/>
     *
     * @param mZoneManagementSetting ロケーションキャッシュ
     * @return 設定に成功したか
     */
    public synchronized boolean applyZoneManagementSetting(ZoneManagementSetting mZoneManagementSetting) {
        // As in the policy method, every zone is still attempted after a failure, but any failed
        // write makes the result false.
        boolean result = true;
        if (mZoneManagementSetting != null) {
            List<ZoneSetting> settings = mZoneManagementSetting.getZoneSettings();
            // A missing zone list means no zones are configured. All stored zones are deleted and
            // no deletion by GUID is needed.
            if ( settings == null ) {
                ZoneSettingTable.deleteAll(mContext);
                result &= AgentUtil.writePreferencesBoolean(mContext, "notify_zone_changing",
                        mZoneManagementSetting.isNotifyZoneChanging());
            } else {
                // Index i becomes the zone's order. For incoming zones A, B, C, they are stored
                // with orders 0, 1 and 2 in the received sequence.
                deleteNotInZone(settings);
                for (int i = 0; settings.size() > i; i++) {
                    ZoneSetting mZoneSetting = settings.get(i);
                    result &= applyZoneSetting(mZoneSetting, i);
                }
            }
            // Reaching this branch, even with an empty or null zone list, marks zone management as
            // enabled. ZoneManager reads this flag before evaluating anything.
            result &= AgentUtil.writePreferencesBoolean(mContext, "notify_zone_changing",
                    mZoneManagementSetting.isNotifyZoneChanging());
            result &= AgentUtil.writePreferencesBoolean(mContext, "zone_management_enabled", true);
        } else {
            // A null setting turns the feature off: zones are cleared, change notification is
            // disabled, and the result is just the two preference writes.
            ZoneSettingTable.deleteAll(mContext);
            result = AgentUtil.writePreferencesBoolean(mContext, "notify_zone_changing", false);
            result &= AgentUtil.writePreferencesBoolean(mContext, "zone_management_enabled", false);
        }

        // changeZoneSetting makes the manager re-read the zone table. If any save failed, the
        // manager keeps its old in-memory zone list.
        if (result) {
            mZoneManager.changeZoneSetting();
        }

        return result;
    }

    /**
     * エリア設定を保存する.<br/>
     *
     * @param mZoneSetting
     *            エリア設定
     * @param order
     *            順序
     * @return 設定に成功したか
     */
    private boolean applyZoneSetting(ZoneSetting mZoneSetting, int order) {
        // All three of zone name, zone GUID and policy GUID must be non-empty. A zone missing any
        // of them is not saved and makes the caller's result false.
        boolean result = false;
        if ( mZoneSetting != null ) {
            Zone zone = mZoneSetting.getZone();
            if ( zone != null ) {
                String name   = zone.getName();
                String guid   = zone.getGuid();
                String policy = mZoneSetting.getPolicyGuid();
                if ( !TextUtils.isEmpty(name) && !TextUtils.isEmpty(guid) && !TextUtils.isEmpty(policy) ) {
                    ZoneEntity entity = new ZoneEntity(order, mZoneSetting);
                    result = ZoneSettingTable.set(mContext, entity);
                }
            }
        }
        return result;
    }

    /**
     * 取得したエリア設定以外のエリア設定をAgentから削除する.
     * @param settings 取得したエリア設定リスト
     */
    private void deleteNotInZone(List<ZoneSetting> settings) {
        // Every stored zone is compared against the incoming list by zone GUID. A stored entity
        // with a null GUID never matches, so it is always passed to deleteByZoneGuid.
        for ( ZoneEntity entity : ZoneSettingTable.getAll(mContext) ) {
            if ( !containtsZone(settings, entity) ) {
                ZoneSettingTable.deleteByZoneGuid(mContext, entity.getZoneGuid());
            }
        }
    }

    /**
     * エリア設定が、指定したキャッシュ内に含まれているかどうか確認する.
     * @param settings 取得したエリア設定リスト
     * @param zone エリア情報
     * @return 含まれていた場合はtrue
     */
    private boolean containtsZone(List<ZoneSetting> settings, ZoneEntity zone) {
        for ( ZoneSetting setting : settings ) {
            if ( compareZoneGuid(setting, zone) ) return true;
        }
        return false;
    }

    /**
     * 指定したエリア設定とエリア情報のGUIDを比較して、同じであるかどうか確認する.
     * @param setting 比較対象のエリア設定
     * @param zone エリア情報
     * @return 同じであった場合はtrue
     */
    private boolean compareZoneGuid(ZoneSetting setting, ZoneEntity zone) {
        // Null settings or entities, including null entries in the incoming list, are treated as
        // non-matching rather than raising an error.
        if ( setting == null || zone == null ) return false;
        String zoneGuid = zone.getZoneGuid();
        Zone canditate = setting.getZone();
        return zoneGuid != null &&  canditate != null && zoneGuid.equals(canditate.getGuid());
    }

    /**
     * 取得したポリシー以外のポリシーをAgentから削除する.
     * @param settings 取得したポリシー設定リスト
     */
    private void deleteNotInPolicy(List<Policy> settings) {
        // Mirrors deleteNotInZone for policies: stored rows whose policy GUID appears in no
        // incoming policy are deleted one by one.
        for ( PolicySettingsEntity entity : PolicyTable.getAll(mContext) ) {
            if ( !containtsPolicy(settings, entity) ) {
                PolicyTable.deleteByPolicyGuid(mContext, entity.getPolicyGuid());
            }
        }
    }

    /**
     * ポリシーが、指定したキャッシュ内に含まれているかどうか確認する.
     * @param settings 取得したポリシーリスト
     * @param policy ポリシー
     * @return 含まれていた場合はtrue
     */
    private boolean containtsPolicy(List<Policy> settings, PolicySettingsEntity policy) {
        for ( Policy setting : settings ) {
            if ( comparePolicyGuid(setting, policy) ) return true;
        }
        return false;
    }

    /**
     * 指定したポリシーとポリシー設定のGUIDを比較して、同じであるかどうか確認する.
     * @param policy 比較対象のポリシー
     * @param policySettingsEntity ポリシー設定
     * @return 同じであった場合はtrue
     */
    private boolean comparePolicyGuid(Policy policy, PolicySettingsEntity policySettingsEntity) {
        // A match needs both GUIDs non-null and equal. A null GUID on either side counts as no
        // match.
        if ( policy == null || policySettingsEntity == null ) return false;
        String policySettingsGuid = policySettingsEntity.getPolicyGuid();
        String policyGuid = policy.getGuid();
        return policySettingsGuid != null &&  policyGuid != null && policySettingsGuid.equals(policyGuid);
    }

    /**
     * 現在のエリア情報を取得する
     * @param context コンテキスト
     * @return エリア情報
     */
    public static ZoneManagementStatus getZoneStatus(Context context) {
        // With no current zone, the status is returned with neither zone nor policy set. Otherwise
        // both objects are always attached, possibly empty.
        ZoneManagementStatus status = new ZoneManagementStatus();
        ZoneEntity current = mZoneManager.getCurrentZone();
        if ( current != null ) {
            ZoneManagementStatus.Zone zone = new ZoneManagementStatus.Zone();
            ZoneManagementStatus.Policy policy = new ZoneManagementStatus.Policy();
            // Zone Guidが存在しない場合は何もsetしない
            if ( !TextUtils.isEmpty(current.getZoneGuid()) ) {
                // The unidentified zone is reported by a flag, not a GUID. Its policy GUID is
                // reported only when a real policy was assigned, not one of the two reserved
                // markers.
                if ( "unidentified_guid".equals(current.getZoneGuid()) ) {
                    zone.setUnideneified(true);
                    if ( !"default_guid".equals(current.getPolicyGuid()) &&
                            !"unidentified_guid".equals(current.getPolicyGuid()) ) {
                        policy.setGuid(current.getPolicyGuid());
                    }
                } else {
                    // The default zone reports no zone or policy GUID. Any other zone reports both
                    // its own GUID and its policy GUID.
                    if ( !"default_guid".equals(current.getZoneGuid()) ) {
                        zone.setGuid(current.getZoneGuid());
                        policy.setGuid(current.getPolicyGuid());
                    }
                }
            }
            status.setZone(zone);
            status.setPolicy(policy);
        }
        return status;
    }

    /**
     * ゾーンイベントを提供する
     * @param context コンテキスト
     * @return ゾーンイベント
     */
    public static EventSequence getZoneEvent(Context context) {
        // Zone change history comes directly from the log table and does not depend on the
        // manager's state.
        return ZoneSettingLogTable.getZoneSettingLog(context);
    }
}
