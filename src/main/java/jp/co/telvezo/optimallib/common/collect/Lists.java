package jp.co.telvezo.optimallib.common.collect;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link List}に関するユーティリティを提供するクラス。
 *
 */
public class Lists {

  /**
   * コンストラクタを隠す。
   */
  private Lists() {
    // 何もしない。
  }

  /**
   * 空の{@link ArrayList}を作成して返す。
   * 
   * @return 空の{@link ArrayList}
   */
  public static final <E> ArrayList<E> newArrayList() {
    return new ArrayList<E>();
  }

  /**
   * 指定の容量の{@link ArrayList}を作成して返す。
   * 
   * @param initialArraySize 初期容量
   * @return 空の{@link ArrayList}
   */
  public static final <E> ArrayList<E> newArrayListWithCapacity(int initialArraySize) {
    // A negative capacity is rejected by ArrayList with IllegalArgumentException.
    return new ArrayList<E>(initialArraySize);
  }
}
