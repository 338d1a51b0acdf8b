package jp.co.telvezo.optimallib.android.wifi;

import jp.co.telvezo.optimallib.common.observer.Observer;

/**
 * 無線状態の変化に対するオブザーバパターン。
 * 
 */
public interface WifiStateObserver extends Observer {

  /**
   * 無線状態が変化したときのコールバック。
   */
  void onWifiStateChanged();
}
