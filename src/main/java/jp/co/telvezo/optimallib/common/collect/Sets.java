package jp.co.telvezo.optimallib.common.collect;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link Set}に関するユーティリティを提供するクラス。
 *
 */
public class Sets {

  /**
   * コンストラクタを隠す。
   */
  private Sets() {
    // 何もしない。
  }

  /**
   * 空の{@link HashSet}を作成して返す。
   * 
   * @return 空の{@link HashSet}
   */
  public static final <E> HashSet<E> newHashSet() {
    return new HashSet<E>();
  }

  /**
   * 指定のサイズに基づいた容量の{@link HashSet}を作成して返す。
   * 
   * @param expectedSize 容量を決定するためのサイズ
   * @return 空の{@link HashSet}
   */
  public static final <E> HashSet<E> newHashSetWithExpectedSize(int expectedSize) {
    // The capacity follows the same rule as Maps.newHashMapWithExpectedSize.
    return new HashSet<E>(Maps.capacity(expectedSize));
  }
}
