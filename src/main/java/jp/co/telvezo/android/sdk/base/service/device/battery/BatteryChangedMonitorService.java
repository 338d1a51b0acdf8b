/*
 * Watches Android battery-changed broadcasts while the service runs. It turns each one into a
 * BatteryStatus snapshot, passes it to a listener, and keeps it for polling. onServiceStart
 * registers a single receiver instance for ACTION_BATTERY_CHANGED, and onServiceStop unregisters
 * that same instance. The receiver maps the integer and boolean intent extras to BatteryStatus
 * enums, substituting defaults for missing extras. It notifies the listener first and then stores
 * the snapshot in a volatile field. getLastBatteryStatus reads that field and requires the service
 * to be STARTED.
 */
package jp.co.telvezo.android.sdk.base.service.device.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;

/**
 * バッテリー状態監視機能サービスを提供するクラスです。<br>
 */
public class BatteryChangedMonitorService extends Service {

    /**
     * バッテリーの状態変化時に発行されるイベントを通知するインターフェース。
     */
    public interface BatteryChangedEventListener {
        /**
         * 監視対象バッテリー状態変化時に呼び出されます。
         * 
         * @param batteryStatus バッテリーの状態
         */
        void onBatteryChanged(BatteryStatus batteryStatus);
    }

    /** Android システムで規定されたサービスを利用するために必要 */
    private Context mContext;

    /** クラス名 */
    private static final String TAG = BatteryChangedMonitorService.class.getName();

    /** ブロードキャスト受信 */
    private BatteryChangedReceiver mBatteryChangedReceiver;

    /** イベントリスナー */
    private BatteryChangedEventListener mBatteryChangedEventListener;

    /** 最後に受信したバッテリーの状態 */
    private volatile BatteryStatus mBatteryStatus;

    /**
     * 「Cold」を意味するバッテリーの状態
     * {@link BatteryManager#EXTRA_HEALTH}の返り値のみ有効
     */
    private static final int BATTERY_HEALTH_COLD = BatteryManager.BATTERY_HEALTH_COLD;

    /**
     * コンストラクタ
     * 
     * @param context Android システムで規定されたサービスを利用するために必要
     */
    public BatteryChangedMonitorService(Context context) {
        super("jp.co.telvezo.android.sdk.base.service.device.battery.monitor");
        mContext = context;
        // The receiver is created once here, so start and stop register and unregister the same
        // object.
        mBatteryChangedReceiver = new BatteryChangedReceiver();
    }

    /**
     * 起動処理
     */
    @Override
    protected boolean onServiceStart() {
        // バッテリー状態変化の受信を登録する
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so registering normally delivers the current
        // battery state soon afterward, without waiting for a real change.
        mContext.registerReceiver(mBatteryChangedReceiver, filter);

        return true;
    }

    /**
     * 停止処理
     */
    @Override
    protected boolean onServiceStop() {
        // This expects the receiver registered in onServiceStart; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        mContext.unregisterReceiver(mBatteryChangedReceiver);

        return true;
    }

    /**
     * イベントリスナを設定します。<br>
     * 本リスナでアプリケーションに通知されるイベントを受信します。<br>
     * 
     * @param listener イベントリスナー
     */
    public synchronized void setEventListener(BatteryChangedEventListener listener) {
        SdkLog.i(TAG, "ENTER setEventListener");
        mBatteryChangedEventListener = listener;
    }

    /**
     * 最新のバッテリー状態を取得します。<br>
     * 
     * @return 最新のバッテリーの状態
     */
    public synchronized BatteryStatus getLastBatteryStatus() {
        // Calling before start, or after stop, throws InvalidServiceStateException instead of
        // returning an old snapshot.
        if (getServiceState() != Service.ServiceState.STARTED) {
            SdkLog.e(TAG, "BatteryChangedMonitorService is not started");
            throw new InvalidServiceStateException("BatteryChangedMonitorService is not started");
        }

        // This is null until the first broadcast has been received after start.
        return mBatteryStatus;
    }

    /**
     * Android から通知されたデバイスの状態を受け取るレシーバ
     */
    private final class BatteryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter only adds this action, so the guard only skips other intents delivered to
            // this receiver.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // バッテリーの状態を通知

                // バッテリーの状態
                int healthInt = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN);
                BatteryStatus.BatteryHealth health = BatteryStatus.BatteryHealth.UNKNOWN;

                // A missing health extra defaults to BATTERY_HEALTH_UNKNOWN, and any unlisted code
                // also maps to UNKNOWN.
                switch (healthInt) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    health = BatteryStatus.BatteryHealth.GOOD;
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    health = BatteryStatus.BatteryHealth.OVERHEAT;
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    health = BatteryStatus.BatteryHealth.DEAD;
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    health = BatteryStatus.BatteryHealth.OVER_VOLTAGE;
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    health = BatteryStatus.BatteryHealth.UNSPECIFIED_FAILURE;
                    break;
                // The class constant has the same value as BatteryManager.BATTERY_HEALTH_COLD, so
                // it matches the same health code.
                case BATTERY_HEALTH_COLD:
                    health = BatteryStatus.BatteryHealth.COLD;
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                default:
                    health = BatteryStatus.BatteryHealth.UNKNOWN;
                }

                // 小タイプの充電ステータスアイコン
                int iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);

                // 充電レベル
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                // 充電方法
                int pluggedInt = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                BatteryStatus.Plugged plugged = BatteryStatus.Plugged.UNKNOWN;

                // Only AC and USB are mapped. Any other value maps to UNKNOWN, including the
                // default 0 used when the extra is absent.
                switch (pluggedInt) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    plugged = BatteryStatus.Plugged.AC;
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    plugged = BatteryStatus.Plugged.USB;
                    break;
                default:
                    plugged = BatteryStatus.Plugged.UNKNOWN;
                }

                // バッテリー有無
                BatteryStatus.Present present = BatteryStatus.Present.NOT_EXIST;

                // A missing "present" extra counts as false, giving NOT_EXIST.
                if (intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)) {
                    present = BatteryStatus.Present.EXIST;
                }

                // 最大レベル
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

                // バッテリー充電ステータス
                int statusInt = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                BatteryStatus.Status status = BatteryStatus.Status.UNKNOWN;

                // A missing status extra defaults to BATTERY_STATUS_UNKNOWN, which falls to
                // UNKNOWN along with any unlisted code.
                switch (statusInt) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    status = BatteryStatus.Status.CHARGING;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    status = BatteryStatus.Status.DISCHARGING;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    status = BatteryStatus.Status.FULL;
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    status = BatteryStatus.Status.NOT_CHARGING;
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                default:
                    status = BatteryStatus.Status.UNKNOWN;
                    break;
                }

                // バッテリー技術
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                // 温度
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

                // 現在の電圧
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                // level and scale are stored raw; for example, level 45 with scale 100 means 45
                // percent. Temperature is in tenths of a degree Celsius, so 315 means 31.5 °C.
                // technology is null if its extra is absent.
                BatteryStatus batteryStatus = new BatteryStatus(health, iconSmall,
                        level, plugged, present, scale, status, technology, temperature, voltage);
                // The listener runs before the field is updated, so getLastBatteryStatus still
                // returns the previous snapshot during the callback.
                notifyEvent(batteryStatus);
                // The field is volatile, so a thread calling getLastBatteryStatus sees the newest
                // stored snapshot.
                mBatteryStatus = batteryStatus;
            }
        }
    }

    /**
     * イベントを通知します。
     * 
     * @param batteryStatus バッテリー状態
     */
    private void notifyEvent(BatteryStatus batteryStatus) {
        // With no listener set, a change is only logged, but it is still cached by the caller for
        // getLastBatteryStatus.
        if (mBatteryChangedEventListener != null) {
            mBatteryChangedEventListener.onBatteryChanged(batteryStatus);
        } else {
            // リスナー未設定の場合は無視する
            SdkLog.i(TAG, "Event listener is not set. ignored.");
        }
    }

    /**
     * ライフサイクルに関係のないイベントの受信処理
     */
    @Override
    protected void onServiceMessage(Message msg) {
        // 現状では使用しない
    }

}
