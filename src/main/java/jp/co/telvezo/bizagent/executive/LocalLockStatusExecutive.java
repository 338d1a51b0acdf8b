/*
 * Reports the current local lock state from LocalLockController as the property under its GUID key
 * on the push schedule. A null state puts nothing.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.webapi.status.locallock.LocalLockStatus;

/**
 * ローカルロック状態通知の処理
 */
public class LocalLockStatusExecutive extends Executive {

    public LocalLockStatusExecutive(Context context) {
        super(context);
    }

    /**
     * 定期処理実行
     */
    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    /**
     * LocalLockの状態を取得し、プロパティに設定
     */
    @Override
    public void execute() {
        LocalLockStatus localLockStatus = new LocalLockController(getContext()).getLocalLockStatus();
        // Nothing is sent while the controller returns no status.
        if (localLockStatus != null) {
            putProperty(localLockStatus);
        }
    }

    /**
     * @return 端末属性の"0406C79F-3D9A-4B46-A801-F05E9739F829"
     */
    @Override
    public String getKey() {
        return "{0406C79F-3D9A-4B46-A801-F05E9739F829}";
    }

    @Override
    public void initialize() {
    }
}
