/*
 * Keeps zone management running and reacts to zone changes. The constructor builds the zone
 * controller. initialize registers this object as the controller's zone event listener and
 * reloads, and shutdown stops and cleans up the controller. execute applies a changed zone
 * management property, stores the outcome as result code 2 or 1, and reloads the controller on
 * every call. onChange turns each reported zone into a log entity, tells the policy observable
 * which policy now applies, and records the zone name. It posts a notification and writes a zone
 * setting log row only when management is enabled and a switch is needed.
 */
package jp.co.telvezo.bizagent.executive.setting.zone;

import android.content.Context;
import android.text.TextUtils;

import java.util.Set;

import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.zone.ZoneManagementController;
import jp.co.telvezo.bizagent.controller.zone.ZoneManager;
import jp.co.telvezo.bizagent.controller.zone.condition.ConditionManager;
import jp.co.telvezo.bizagent.entity.event.zone.ZoneLogEntity;
import jp.co.telvezo.bizagent.entity.event.zone.ZoneSettingLogTable;
import jp.co.telvezo.bizagent.entity.setting.zone.PolicySettingsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.PolicyTable;
import jp.co.telvezo.bizagent.entity.setting.zone.ZoneEntity;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.observer.zone.PolicyObservable;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementSetting;

public class ZoneManagementSettingExecutive extends Executive implements ZoneManager.ZoneEventListener {
    private ZoneManagementController mController;
    private Context mContext;
    /**
     * Supplied by the caller. onChange pushes the resolved policy guid to it for every non-null
     * zone event.
     */
    private PolicyObservable mPolicyObservable;

    public ZoneManagementSettingExecutive(Context context, PolicyObservable policyObservable) {
        super(context);
        mContext = context;
        mPolicyObservable = policyObservable;
        mController = new ZoneManagementController(context);
    }

    @Override
    public void initialize() {
        // Passing this executive as the ZoneEventListener is what routes the controller's zone
        // events into onChange.
        mController.startZoneManagement(this);
        mController.reload();
    }

    @Override
    public void shutdown() {
        mController.stopZoneManagement();
        mController.cleanUp();
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property != null) {
            ZoneManagementSettingHelper helper = new ZoneManagementSettingHelper(mContext, property);
            if (helper.hasChanged()) {
                // A property with no value yields a null setting. The null is still passed to the
                // controller rather than skipping the apply, and the saved result code comes from
                // how the controller answers.
                ZoneManagementSetting setting = property.getValue() != null
                        ? new ZoneManagementSetting(helper.getSetting())
                        : null;
                boolean result = mController.applyZoneManagementSetting(setting);
                helper.setApplyResult(result ? 2 : 1);
                helper.save();
            }
        }

        // Runs on every execute, including when there is no property or the property has not
        // changed.
        mController.reload();
    }

    @Override
    public String getKey() {
        return "{642B4000-D0D8-4F50-AD5D-08358B505377}";
    }

    @Override
    public void onChange(ZoneEntity entity, Set<ConditionManager.UndetectableReason> reasons, boolean neededSwitch) {
        if (entity == null) return;

        ZoneLogEntity zoneLogEntity = new ZoneLogEntity();
        zoneLogEntity.setZoneGuid(entity.getZoneGuid());
        zoneLogEntity.setZoneName(entity.getZoneName());
        // Policy guid and name both start as the "default_guid" marker and are replaced only when
        // a matching policy row is found.
        zoneLogEntity.setPolicyGuid("default_guid");
        zoneLogEntity.setPolicyName("default_guid");
        String policyGuid = entity.getPolicyGuid();
        // The two marker guids skip the lookup. Any other guid is looked up, including null,
        // because TextUtils.equals tolerates null. Example: guid "P1" with no row in PolicyTable
        // leaves both fields at "default_guid".
        if (!TextUtils.equals(policyGuid, "unidentified_guid")
                && !TextUtils.equals(policyGuid, "default_guid")) {
            PolicySettingsEntity policy =
                PolicyTable.getByPolicyGuid(mContext, entity.getPolicyGuid());
            if (policy != null) {
                zoneLogEntity.setPolicyGuid(entity.getPolicyGuid());
                zoneLogEntity.setPolicyName(policy.getPolicyName());
            }
        }

        // A null set attaches no reason. An empty set attaches an entity with no flag set. Values
        // without a case fall to default and set nothing.
        if (reasons != null) {
            ZoneLogEntity.UnidentifiedEntity unidentifiedEntity = new ZoneLogEntity.UnidentifiedEntity();
            for (ConditionManager.UndetectableReason reason: reasons) {
                switch (reason) {
                    case WIFI_DISABLED:
                        unidentifiedEntity.setWifiDisabled(true);
                        break;
                    case WIFI_UNSUPPORTED:
                        unidentifiedEntity.setWifiUnsupported(true);
                        break;
                    case GPS_AND_NETWORK_LOCATION_DISABLED:
                        unidentifiedEntity.setGpsAndNetworkLocationDisabled(true);
                        break;
                    case GPS_AND_MOBILE_NETWORK_DISABLED:
                        unidentifiedEntity.setGpsAndMobileNetworkDisabled(true);
                        break;
                    case GEO_FENCING_UNSUPPORTED:
                        unidentifiedEntity.setGeoFencingUnsupported(true);
                        break;
                    case CLOCK_TIME_LAGGING:
                        unidentifiedEntity.setClockTimeLagging(true);
                        break;
                    default:
                        break;
                }
            }
            zoneLogEntity.setUnidentifiedReason(unidentifiedEntity);
        }

        // ポリシー監視処理
        notifyObserver(zoneLogEntity.getPolicyGuid());

        // The observer call above and this preference write both happen before the enablement
        // checks, so they run for every non-null zone event, even when management is disabled or
        // no switch is needed.
        AgentUtil.writePreferencesString(mContext,
                "current_zone_name", zoneLogEntity.getZoneName());

        // A missing preference reads as false, so management counts as disabled until the flag is
        // written.
        boolean managementEnabled = AgentUtil.readPreferencesBoolean(
                mContext, "zone_management_enabled", false);
        if (!managementEnabled) return;
        if (!neededSwitch) return;

        // The notification is off by default. The log row below is written whether or not the
        // notification is shown.
        boolean notifyChanged = AgentUtil.readPreferencesBoolean(getContext(), "notify_zone_changing", false);
        if (notifyChanged) {
            AgentNotifications.notifyZoneManagement(mContext, zoneLogEntity.getZoneGuid(), zoneLogEntity.getZoneName());
        }

        // ログDB登録処理
        ZoneSettingLogTable.createZoneSettingLog(mContext, zoneLogEntity);
    }

    private void notifyObserver(String currentPolicyGuid) {
        mPolicyObservable.notifyPolicyChanged(currentPolicyGuid);
    }

    /**
     * ゾーン管理設定用のプロパティ処理を行う
     */
    private static class ZoneManagementSettingHelper extends PropertyApplyHelper {
        /**
         * コンストラクタ
         *
         * @param property 設定Webの情報
         */
        public ZoneManagementSettingHelper(Context context, AgentProperty property) {
            super(context, property);
        }

        @Override
        protected boolean hasApplyLog() {
            // Answering false is the only behaviour this subclass changes from
            // PropertyApplyHelper.
            return false;
        }

    }
}
