package jp.co.telvezo.optimallib.common.collect;

import java.util.Collection;
import java.util.Collections;

/**
 * {@link Collection}を操作する場合のユーティリティクラス。
 * 
 */
public class CollectionUtils {

  /**
   * 指定コレクション群が<code>null</code>ではないことを確かめた上で、指定コレクションに対して引数の要素を追加する。
   * 通常の{@link Collection#addAll(java.util.Collection)}と違い、<code>null</code>の場合追加しない。
   * 
   * @param collection 要素を追加するコレクション
   * @param objects 追加する要素
   * @return 要素が追加された場合、<code>true</code>
   */
  public static <E> boolean addAll(Collection<E> collection, E... objects) {
    if (objects != null) {
      // Returns true only if the collection changed. A Set already holding every element gives
      // false.
      return Collections.addAll(collection, objects);
    } else {
      return false;
    }
  }

  /**
   * 指定コレクション群が<code>null</code>ではないことを確かめた上で、指定コレクションに対して引数の要素を追加する。
   * 通常の{@link Collection#addAll(java.util.Collection)}と違い、<code>null</code>の場合追加しない。
   * 
   * @param target 要素を追加するコレクション
   * @param src 追加する要素を含むコレクション
   * @return 要素が追加された場合、<code>true</code>
   */
  public static <E> boolean addAll(Collection<E> target, Collection<E> src) {
    if (src != null) {
      return target.addAll(src);
    } else {
      return false;
    }
  }

  static <T> Collection<T> cast(final Iterable<T> iterable) {
    // The cast is unchecked for T. An Iterable that is not a Collection throws ClassCastException.
    return (Collection<T>) iterable;
  }
}
