/*
 * Broadcasts a wifi state change by having notifyWifiStateChanged call the inherited
 * notifyAllObservers with no arguments. The base class then dispatches each observer through
 * notifyObserver. Nothing is stored, so every call notifies, whether or not the state really
 * changed.
 */
package jp.co.telvezo.optimallib.android.wifi;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

/**
 * 無線状態に対するオブザーバパターンを提供するクラス。
 * 
 */
public class WifiStateObservable extends SequentialObservable {

  public void notifyWifiStateChanged() {
    notifyAllObservers();
  }

  /**
   * サポートするオブザーバかチェック。サポートするのは、WifiStateObserver。
   * 
   * @param observer 対象のオブザーバ
   * @return サポートするオブザーバの場合、true
   */
  @Override
  protected boolean isSupportedObserver(Observer observer) {
    return (observer instanceof WifiStateObserver);
  }

  /**
   * 無線状態の変化を通知。
   * 
   * @param observer 対象のオブザーバ
   * @param args オブザーバに渡す引数。利用しない。
   */
  @Override
  protected void notifyObserver(Observer observer, Object... args) {
    // The cast relies on the observer being a WifiStateObserver, the only type isSupportedObserver
    // accepts; args is ignored.
    final WifiStateObserver wifiStateObserver = (WifiStateObserver) observer;
    wifiStateObserver.onWifiStateChanged();
  }
}
