package jp.co.telvezo.optimallib.common.base;

/**
 * {@link Iterable}を操作する場合にフィルタの条件を定義する関数インターフェース。
 * 
 */
public interface Predicate<T> {

  /**
   * フィルタの条件を定義する。
   * 
   * @param object
   * @return 条件に合致する場合はtrue
   */
  boolean apply(T object);
}
