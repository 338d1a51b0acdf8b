package jp.co.telvezo.optimallib.common.collect;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.optimallib.common.base.Function;

/**
 * {@link Map}に関するユーティリティを提供するクラス。
 *
 */
public class Maps {

  /**
   * コンストラクタを隠す。
   */
  private Maps() {
    // 何もしない。
  }

  /**
   * 空の{@link HashMap}を作成して返す。
   * 
   * @return 空の{@link HashMap}
   */
  public static final <K, V> HashMap<K, V> newHashMap() {
    return new HashMap<K, V>();
  }

  /**
   * 指定のサイズに基づいた容量の{@link HashMap}を作成して返す。
   * 
   * @param expectedSize 容量を決定するためのサイズ
   * @return 空の{@link HashMap}
   */
  public static final <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
    return new HashMap<K, V>(capacity(expectedSize));
  }

  /**
   * 指定の{@code iterable}を元にしたこのマップを返す。
   * 
   * @param iterable 要素のコレクション
   * @param keyFunctor キーを作成する処理
   * @return 指定の{@code iterable}を元にしたマップ
   */
  public static final <K, V> Map<K, V> uniqueIndex(Iterable<V> iterable, Function<V, K> keyFunctor) {
    Map<K, V> map = Maps.newHashMap();
    if (iterable != null) {
      for (V v : iterable) {
        K key = keyFunctor.apply(v);
        // With duplicate keys, the later element replaces the earlier one. A null iterable gives
        // an empty map.
        map.put(key, v);
      }
    }
    return map;
  }

  /**
   * 指定のサイズに基づき、適切な容量を返す。
   * 
   * @param expectedSize サイズ
   * @return 容量
   */
  static final int capacity(int expectedSize) {
    // Small sizes add one, e.g. 2 becomes 3. A negative size below -1 yields a negative capacity,
    // which HashMap rejects.
    if (expectedSize < 3) {
      return expectedSize + 1;
    }
    if (expectedSize < (1 << 30)) {
      // This adds a third so the 0.75 load factor is not exceeded, e.g. 12 becomes 16 and 12/16 =
      // 0.75.
      return expectedSize + expectedSize / 3;
    }
    // HashMap caps its table at its own maximum.
    return Integer.MAX_VALUE;
  }
}
