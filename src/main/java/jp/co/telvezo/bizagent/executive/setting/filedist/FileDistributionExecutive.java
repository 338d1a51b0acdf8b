/*
 * Keeps the file-distribution schedule in step with the clock and the network. initialize starts a
 * date/time listener and then the controller's schedule, and shutdown stops them in reverse order.
 * Time, timezone and date changes, the scheduled-start callback and every execute all end in the
 * controller's reloadScheduleState. On a Wi-Fi state change, the current Wi-Fi proxy setting is
 * read and passed to the controller when isSupportedGingerbreadApi allows it. The two installation
 * callbacks do nothing.
 */
package jp.co.telvezo.bizagent.executive.setting.filedist;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.controller.filedist.FileDistributionController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.listener.DatetimeListener;
import jp.co.telvezo.bizagent.observer.ContentDistributionObserver;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.android.wifi.WifiStateObserver;

public class FileDistributionExecutive extends Executive implements WifiStateObserver, ContentDistributionObserver {

    /**
     * コントローラ
     */
    private FileDistributionController mController;

    /**
     * 日時変更監視
     */
    private DatetimeListener mListener;

    /**
     * 日時変更監視に対するコールバック
     */
    private DatetimeListener.DatetimeCallback mCallback = new DatetimeListener.DatetimeCallback() {
        @Override
        public void onTimeChanged() {
            reloadSchedule();
        }

        @Override
        public void onTimezoneChanged() {
            reloadSchedule();
        }

        @Override
        public void onDateChanged() {
            reloadSchedule();
        }
    };

    public FileDistributionExecutive(Context context) {
        super(context);
        mController = new FileDistributionController(context);
        mListener = new DatetimeListener(context, mCallback);
    }

    @Override
    public void initialize() {
        mListener.start();
        mController.startSchedule();
    }

    @Override
    public void shutdown() {
        mController.stopSchedule();
        mListener.stop();
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        mController.reloadScheduleState();
    }

    @Override
    public String getKey() {
        // The key is the class's simple name rather than a fixed string, so renaming the class
        // changes the key.
        return FileDistributionExecutive.class.getSimpleName();
    }

    @Override
    public void onWifiStateChanged() {
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            // Gingerbread 以降のみ Wi-Fi Proxy 設定する
            WifiProxySettingController wifiHelper = new WifiProxySettingController(getContext());
            mController.setWifiProxy(wifiHelper.getCurrentWifiProxySetting());
        }
    }

    @Override
    public void onStartScheduledTime() {
        reloadSchedule();
    }

    @Override
    public void onInstallationFinished(String contentTransferId, String message) {
    }

    @Override
    public void onFinishConfirmInstall() {
    }

    private void reloadSchedule() {
        mController.reloadScheduleState();
    }
}
