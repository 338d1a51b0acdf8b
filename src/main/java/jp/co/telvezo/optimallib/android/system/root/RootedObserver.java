package jp.co.telvezo.optimallib.android.system.root;

import jp.co.telvezo.optimallib.common.observer.Observer;

/**
 * Rootedの状態変化に対するオブザーバパターン。
 *
 */
public interface RootedObserver extends Observer {

  /**
   * Rooted状態が変化したときのコールバック。
   *
   * @param rooted trueの場合Rooted状態。falseの場合Rooted以外。
   */
  void onRootedStateChanged(boolean rooted);
}
