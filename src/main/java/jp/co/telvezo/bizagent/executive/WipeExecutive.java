/*
 * Runs a remote wipe when the agent property holds settings. execute builds a WipeSetting from the
 * non-empty map and asks DevicePolicyController to wipe, passing the handler. It then notifies the
 * observable if one was supplied. An empty map makes execute do nothing.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.observer.remotewipe.RemoteWipeObservable;
import jp.co.telvezo.bizagent.webapi.WipeSetting;

/**
 *リモートワイプのExecutive
 *
 */
public class WipeExecutive extends Executive {

	/**
	 * Passed through to DevicePolicyController.wipeAll.
	 */
	private Handler mHandler;
    /**
     * RemoteWipeObservableのインスタンス
     */
    private final RemoteWipeObservable remoteWipeObservable;

    /**
     * コンストラクタ
     */
    public WipeExecutive(Context context,Handler Handler,RemoteWipeObservable observable) {
        super(context);
        mHandler = Handler;
        this.remoteWipeObservable = observable;
    }

    @Override
    public void initialize() {
        // unused
    }

    @Override
    public String getKey() {
        return "{0B7CB3D0-3D4F-4CB1-AD2F-B76DA5F4C0B4}";
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    /**
     * WIPE適用ため、DevicePolicyControllerにリクエストを送る
     */
    @Override
    public void execute() {

        Map<String, Object> settings = getPropertyValue();
        // An empty property map skips the controller call and the notification.
        if(!settings.isEmpty()) {
            DevicePolicyController controller = new DevicePolicyController(getContext());
            WipeSetting wipeSetting = new WipeSetting(settings);

            controller.wipeAll(wipeSetting, mHandler);

            // The observable may be null and is notified only after wipeAll returns.
            if (remoteWipeObservable != null){
                // リモートワイプ実行を通知
                remoteWipeObservable.notifyChanged();
            }
        }
    }
}
