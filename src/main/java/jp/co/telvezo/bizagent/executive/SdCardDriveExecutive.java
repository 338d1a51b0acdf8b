/*
 * Controls SD card drive settings as a zone-managed executive created with the GUID default_guid.
 * Below the Marshmallow API, initialize records the legacy mount state and starts the drive
 * setting if the stored sd_mount_setting is false. doExecute saves and applies a changed received
 * setting, doChange applies a per-user setting, and shutdown stops the drive setting.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.SdCardDriveController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.storage.StorageRestrictionRunner;
import jp.co.telvezo.bizagent.storage.StorageStates;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.SDCardDriveSetting;

public class SdCardDriveExecutive extends ZoneManagementExecutive {
    private Context mContext;
    private SdCardDriveController mController;

    public SdCardDriveExecutive(Context context) {
        super(context,"default_guid");
        mContext = context;
        mController = new SdCardDriveController(mContext);
    }

    @Override
    public void initialize(){
        if(BuildInfomation.isSupportedMarshmallowApi()){
            return;
        }

        String mountStorage = mController.getSdCardVolumeStateLegacy();
        // An unknown volume state is neither stored nor followed by the mount-setting check below.
        if (!StorageStates.isKnownState(mountStorage)) {
            return;
        }

        // broadcastに同じものを設定して渡すことで
        // 即時保存&次回動作用に初回起動状態を保持する
        AgentUtil.sendWriteSharedPreferencesIntent(
                mContext,
                Collections.singletonMap("sd_mount_state", mountStorage));

        // A missing preference reads as true, so the drive setting is started here only when false
        // was stored earlier.
        boolean sdmountsetting = AgentUtil.readPreferencesBoolean(mContext, "sd_mount_setting", true);
        if(!sdmountsetting) {
            if (StorageRestrictionRunner.isSupported()) {
                mController.startSDCardDriveSetting(true);
            } else {
                mController.startSDCardDriveSetting();
            }
        }
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void doExecute() {
        AgentProperty property = getProperty();
        if( property == null ){
            return;
        }

        PropertyApplyHelper applyHelper = new PropertyApplyHelper(mContext,property);
        if (applyHelper.hasChanged()) {
            // The received value is saved as the default setting whether or not isDefault() holds;
            // it is applied to the device only when it does.
            boolean default_setting = saveDefaultSetting(property.getValue());

            if(isDefault()){
                mController.applySDCardDriveSetting(new SDCardDriveSetting(applyHelper.getSetting()));
            }
            // The save result decides the apply result: 2 on success, 1 on failure.
            applyHelper.setApplyResult(default_setting ? 2 : 1);
            applyHelper.save();
        }

        // Runs on every execute, changed or not, so the drive setting is started even when the
        // property was unchanged.
        mController.startSDCardDriveSetting();
    }

    @Override
    public void shutdown(){
        mController.stopSDCardDriveSetting();
    }

    @Override
    public String getKey() {
        return "{BE342363-D6BC-4735-8EEE-D180D48E53F2}";
    }

    @Override
    protected void doChange(Map<String, Object> userSetting) {
        // The user setting is applied before the drive setting is started, the same order
        // doExecute uses.
        mController.applySDCardDriveSetting(new SDCardDriveSetting(userSetting));
        mController.startSDCardDriveSetting();
    }
}
