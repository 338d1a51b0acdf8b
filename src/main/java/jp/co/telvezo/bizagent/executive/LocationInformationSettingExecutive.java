/*
 * Applies the location information setting under its GUID key, and layers zone-policy handling
 * from ZoneManagementExecutive on top. In doExecute, a changed property is saved as the default,
 * its save result seeds the apply result, and the setting is applied directly only in the default
 * state. Either way, the location update is requested with RELOAD_REQ when the result asks for it.
 * With no property, the first successful connect marks a one-time startup update. doChange applies
 * a value map handed in, without recording a result.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.LocationInformationController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.LocationInformationSetting;

/**
 * 位置情報取得設定 Executive クラス.
 */
public class LocationInformationSettingExecutive extends ZoneManagementExecutive{

    /** LocationInformationController */
    LocationInformationController mController = new LocationInformationController(getContext());

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public LocationInformationSettingExecutive(Context context) {
        // "default_guid" is passed unchanged to the base class.
        super(context, "default_guid");
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void doExecute() {
        AgentProperty prop = getProperty();
        if (prop != null) {
            PropertyApplyHelper applyHelper = new PropertyApplyHelper(getContext(), prop);
            if (applyHelper.hasChanged()){
                // デフォルト設定を保存し、その結果を適用結果の初期値とする
                LocationInformationController.LocationInformationResult result = new LocationInformationController.LocationInformationResult();
                // The save result fills result, GPS and wireless network alike, and no location
                // reload is requested.
                boolean r = saveDefaultSetting(prop.getValue());
                result.setResult(r);
                result.setGps(r);
                result.setWirelessNetwork(r);
                result.setUpdateLocationInformation(false);
                // When a zone policy is in force, the saved default is only stored and the
                // save-based result is the one recorded.
                if (isDefault()) {
                    // ゾーンポリシーでの適用でない場合のみ端末同期を適用する
                    result = mController.applyLocationInformationSetting(new LocationInformationSetting(applyHelper.getSetting()));
                }
                // 2 records success and 1 failure.
                applyHelper.setApplyResult(result.getResult ()? 2 : 1);
                applyHelper.save();
                // 位置情報の更新が必要な場合は再読み込みを要求する
                if (result.getUpdateLocationInformation()) {
                    mController.updateLocationSetting("RELOAD_REQ");
                }else{
                    mController.updateLocationSetting();
                }
            } else {
                // An unchanged property still refreshes the location setting without a reload.
                mController.updateLocationSetting();
            }
        } else {
            // With no property, "update_location_information" is set to a one-time update once,
            // only while it is unset and the last connect attempt succeeded. For example, a try
            // time of 1000 with a success time of 1000 qualifies, while 0 and 0 does not.
            if(AgentUtil.readPreferencesInt(getContext(), "update_location_information",
                    AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN)==AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN) {
                // Both times default to 0 when never written, and a try time of 0 never qualifies.
                long lastTryConnectTime = AgentUtil.readPreferencesLong(getContext(), "last_try_connect_time",
                        0L);
                long lastSuccessConnectTime = AgentUtil.readPreferencesLong(getContext(), "last_success_connect_time",
                        0L);
                if (lastTryConnectTime > 0L && lastTryConnectTime==lastSuccessConnectTime) {
                    AgentUtil.writePreferencesInt(getContext(), "update_location_information", AgentUtil.UPDATE_LOCATION_INFORMATION_STARTUP_UPDATING);
                }
            }
            // The location setting is refreshed on every path, with or without a property.
            mController.updateLocationSetting();
        }
    }

    @Override
    public String getKey() {
        return "{3F10013A-B7FB-4E45-95BC-0ABA1CF9926D}";
    }

    /**
     * Unlike doExecute it saves no default and records no apply result; it only applies the
     * setting and picks reload or plain update from the result.
     */
    @Override
    protected void doChange(Map<String, Object> value) {
        LocationInformationSetting setting = new LocationInformationSetting(value);
        LocationInformationController.LocationInformationResult result = mController.applyLocationInformationSetting(setting);
        if (result.getUpdateLocationInformation()) {
            mController.updateLocationSetting("RELOAD_REQ");
        } else {
            mController.updateLocationSetting();
        }
    }

    @Override
    public void initialize() {
    }
}
