package jp.co.telvezo.optimallib.common.base;

/**
 * {@link Iterable}を操作する場合に適用する処理に定義する関数インターフェース。
 * 
 */
public interface Function<F, T> {

  /**
   * オブジェクトを操作する処理を行う。
   * 
   * @param object 操作するオブジェクト
   * @return 処理を適用したオブジェクトを返す
   */
  T apply(F object);
}
