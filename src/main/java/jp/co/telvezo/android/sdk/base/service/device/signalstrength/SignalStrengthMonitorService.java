/*
 * Keeps the most recent cellular signal strength reported by TelephonyManager and forwards each
 * change to one optional listener. onServiceStart registers the PhoneStateListener for
 * signal-strength updates and onServiceStop unregisters it with LISTEN_NONE. Each callback
 * overwrites the cached value before notifying. getLastSignalStrength returns that cached value
 * only while the service is STARTED.
 */
package jp.co.telvezo.android.sdk.base.service.device.signalstrength;

import android.content.Context;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;

public class SignalStrengthMonitorService extends Service {
  /** このクラス用のデバッグタグ */
  private static final String TAG = SignalStrengthMonitorService.class.getCanonicalName();

  /** Context */
  private Context mContext;

  /** TelephonyManager */
  private TelephonyManager mTelephonyManager;

  /** 電波状態変化イベントを担うListener */
  private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
      // The value is cached before the listener is called, so the listener can read the same value
      // back through getLastSignalStrength.
      mSignalStrength = signalStrength;
      if (mSignalStrengthChangedEventListener != null) {
        mSignalStrengthChangedEventListener.onChanged(signalStrength);

      } else {
        SdkLog.i(TAG, "Event listener is not set. ignored.");

      }

    }
  };

  /**
   * 電波強度の変更イベントリスナーのインターフェース
   */
  public interface SignalStrengthChangedEventListener {
    /**
     * 電波状態変化イベントの通知先Listener
     * 
     * @param signalStrength 電波状態
     */
    public void onChanged(SignalStrength signalStrength);
  }

  /** 電波状態変化イベントの通知先Listener */
  private SignalStrengthChangedEventListener mSignalStrengthChangedEventListener;

  /** 電波状態 */
  private SignalStrength mSignalStrength;

  /**
   * コンストラクタ
   * 
   * @param context アプリケーションコンテキスト
   */
  public SignalStrengthMonitorService(Context context) {
    // SDK管理用サービス名を指定して親クラスの初期化を実行
    super("jp.co.telvezo.android.sdk.base.service.device.signal.strength.monitor");
    mContext = context;
    mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  @Override
  protected boolean onServiceStart() {
    // Start reports success without waiting for data, so the cached value stays null until the
    // first callback arrives.
    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    return true;
  }

  @Override
  protected boolean onServiceStop() {
    // LISTEN_NONE stops the callbacks. The cached value is kept, but getLastSignalStrength will
    // not return it because the service is no longer STARTED.
    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    return true;
  }

  /**
   * Empty because this service posts no messages; the listener is called directly from the
   * PhoneStateListener callback.
   */
  @Override
  protected void onServiceMessage(Message message) {}

  /**
   * 電波状態変化イベントの通知先Listenerを設定する
   * 
   * @param event 通知先のListener
   */
  public synchronized void setEventListener(SignalStrengthChangedEventListener event) {
    SdkLog.i(TAG, "ENTER setEventListener");
    mSignalStrengthChangedEventListener = event;
  }

  /**
   * 前回の電波状態を取得する
   * 
   * @return SignalStrength
   */
  public SignalStrength getLastSignalStrength() {
    InvalidServiceStateException exception;
    // Throws instead of returning a possibly stale value when the service is not started. While
    // started, the method may still return null before the first update.
    if (getServiceState() != Service.ServiceState.STARTED) {
      SdkLog.e(TAG, "SignalStrengthMonitorService is not started");
      exception = new InvalidServiceStateException("SignalStrengthMonitorService is not started");
      throw exception;
    }

    return mSignalStrength;
  }
}
