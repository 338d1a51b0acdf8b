/*
 * Keeps a package access block list in force on devices with the Marshmallow API or later.
 * initialize re-applies the stored list as hidden, and shutdown re-applies it with hiding
 * cancelled. execute saves a changed received setting, then records a success or failure log and
 * apply result. When the agent is device owner, it also applies the new list against the previous
 * one. On older API levels, initialize and execute change nothing and shutdown only calls the base
 * shutdown.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.PackageAccessBlackListController;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.PackageAccessBlackListSetting;

public class PackageAccessBlackListExecutive extends Executive {
	private PackageAccessBlackListController mPackageAccessBlackListController;
	public PackageAccessBlackListExecutive(Context context) {
		super(context);
		mPackageAccessBlackListController = new PackageAccessBlackListController(context);
	}

	@Override
	public void initialize() {

		if( BuildInfomation.isSupportedMarshmallowApi() ){
			PackageAccessBlackListController packageBlackListController = new PackageAccessBlackListController(getContext());
			PackageAccessBlackListSetting localSetting = packageBlackListController.getPrevPackageAccessBlackListSetting();
			// The true first flag is the counterpart of the false passed in shutdown, where hiding
			// is cancelled.
			packageBlackListController.applySetApplicationHiddenOrShow(localSetting,true,false,false);
		}
	}

	@Override
	public void periodicExecute() {
		super.periodicReceive();
	}

	@Override
	public void execute() {
		AgentProperty property = getProperty();
		if( property == null ){
			return;
		}

		if(BuildInfomation.isSupportedMarshmallowApi()){
			PropertyApplyHelper applyHelper = new PropertyApplyHelper(getContext(),property);
			// An unchanged property stops here, before any save, log or apply.
			if( !applyHelper.hasChanged() ){
				return;
			}

			// The previous list is read before the new one is saved, so applyBlackList later still
			// receives the old list to compare with.
			PackageAccessBlackListSetting prevBlackList = mPackageAccessBlackListController.getPrevPackageAccessBlackListSetting();
			PackageAccessBlackListSetting setting = new PackageAccessBlackListSetting(applyHelper.getSetting());
			boolean result = mPackageAccessBlackListController.savePackageAccessBlackListSetting(setting);

			// With no previous list and a new setting that is disabled and has no list, the
			// setting stays saved but no log, apply result or application follows.
			if( isDisabledWhenNewActivate(prevBlackList,setting) ){
				return;
			}

			// Success logs (1,0) and records apply result 2; failure logs (0,1) and records 1.
			if( result ){
				mPackageAccessBlackListController.createPackageAccessBlackListSettingLog(1,0);
				applyHelper.setApplyResult(2);
			}else{
				mPackageAccessBlackListController.createPackageAccessBlackListSettingLog(0,1);
				applyHelper.setApplyResult(1);
			}

			applyHelper.save();

			DeviceOwnerController deviceOwnerController = new DeviceOwnerController(getContext());
			if( applyHelper.getSetting() == null ){
				return;
			}

			if( !deviceOwnerController.isDeviceOwner() ){
				return;
			}

			mPackageAccessBlackListController.applyBlackList(setting,prevBlackList);
		}
	}

	@Override
	public void shutdown() {
		super.shutdown();
		if( BuildInfomation.isSupportedMarshmallowApi() ){
			PackageAccessBlackListController packageBlackListController = new PackageAccessBlackListController(getContext());

			// shutdown時には非表示キャンセル
			PackageAccessBlackListSetting localSetting = packageBlackListController.getPrevPackageAccessBlackListSetting();
			packageBlackListController.applySetApplicationHiddenOrShow(localSetting,false,false,false);
		}
	}
	@Override
	public String getKey() {
		return "{FE0172BF-DAF5-415E-9B6E-ECD46A8C3B28}";
	}

	private boolean isDisabledWhenNewActivate(PackageAccessBlackListSetting prevBlackList,PackageAccessBlackListSetting setting){
		if( setting.getBlackList() == null && !setting.isEnabled() && prevBlackList == null ){
			return true;
		}

		return false;
	}

}
