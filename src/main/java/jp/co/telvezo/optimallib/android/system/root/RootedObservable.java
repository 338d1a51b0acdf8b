/*
 * Tracks whether the device is rooted and notifies RootedObserver instances only when that state
 * flips. notifyRooted and notifyNotRooted are synchronized and compare against the stored flag. On
 * a change they call the inherited notifyAllObservers with a Boolean, which reaches each observer
 * through notifyObserver. The flag starts false, so an initial notifyNotRooted sends nothing.
 */
package jp.co.telvezo.optimallib.android.system.root;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

/**
 * rootedの状態の変化に対するオブザーバパターンを提供するクラス。
 * 状態が変化した場合のみオブザーバに通知する。
 * 
 */
public class RootedObservable extends SequentialObservable {

  // Rooted状態の場合はtrue、そうじゃない場合はfalse。
  private boolean mCurrentRooted = false;

  /**
   * Rootedになった場合にコールバックを行なう。
   */
  public synchronized void notifyRooted() {
    if (!mCurrentRooted) {
      // Observers hear the change before the flag is updated; a second notifyRooted in a row finds
      // the flag already true and sends nothing.
      notifyAllObservers(Boolean.TRUE);
      mCurrentRooted = true;
    }
  }

  /**
   * 非Rootedになった場合にコールバックを行なう。
   */
  public synchronized void notifyNotRooted() {
    if (mCurrentRooted) {
      notifyAllObservers(Boolean.FALSE);
      mCurrentRooted = false;
    }
  }

  /**
   * サポートするオブザーバかチェック。サポートするのは、RootedObserver。
   * 
   * @param observer 対象のオブザーバ
   * @return サポートするオブザーバの場合、true
   */
  @Override
  protected boolean isSupportedObserver(Observer observer) {
    return (observer instanceof RootedObserver);
  }

  /**
   * Rooted状態の変化を通知。
   * 
   * @param observer 対象のオブザーバ
   * @param args オブザーバに渡す引数。添字0の値にBooleanを指定。
   *        - true：Rooted状態
   *        - false：Rooted以外
   */
  @Override
  protected void notifyObserver(Observer observer, Object... args) {
    // Any args[0] other than Boolean.TRUE, including null, is reported as not rooted; args must
    // hold at least one element.
    boolean rooted = Boolean.TRUE.equals(args[0]);
    ((RootedObserver) observer).onRootedStateChanged(rooted);
  }
}
