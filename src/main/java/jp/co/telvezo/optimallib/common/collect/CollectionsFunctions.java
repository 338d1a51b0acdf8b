package jp.co.telvezo.optimallib.common.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.telvezo.optimallib.common.base.Consumer;
import jp.co.telvezo.optimallib.common.base.Function;
import jp.co.telvezo.optimallib.common.base.Predicate;

/**
 * {@link Collection}系を操作するユーティリティを提供するクラス。
 *
 */
public class CollectionsFunctions {

  /**
   * コンストラクタを隠す。
   */
  private CollectionsFunctions() {
    // 何もしない。
  }

  /**
   * 指定のコレクションに対して各要素を引数にした任意の処理を行う。
   * 
   * @param collection 対象のコレクション
   * @param consumer 各要素に対して行なう処理
   */
  public static <E> void accept(Collection<E> collection, Consumer<E> consumer) {
    if (collection == null) {
      return; // XXX nullだった場合に例外を投げずに処理を中断するべきか
    }
    for (E e : collection) {
      consumer.accept(e);
    }
  }

  /**
   * 指定のコレクションに対してフィルタリングを行う。
   * 
   * @param collection 対象のコレクション
   * @param predicate フィルタ
   * @return フィルタの条件に合致する要素のみを設定したコレクション
   */
  public static <E> List<E> filter(Collection<E> collection, Predicate<E> predicate) {
    List<E> result = new ArrayList<E>();
    if (collection == null) {
      // A null collection gives a new, empty, mutable list rather than null.
      return result; // XXX nullだった場合に例外を投げずに処理を中断するべきか
    }
    for (E e : collection) {
      if (predicate.apply(e)) {
        result.add(e);
      }
    }
    return result;
  }

  /**
   * 指定の配列に対してフィルタリングを行う。
   * 
   * @param elements 対象となる要素の配列
   * @param predicate フィルタ
   * @return フィルタの条件に合致する要素のみを設定したコレクション
   */
  public static <E> List<E> filter(E[] elements, Predicate<E> predicate) {
    List<E> result = new ArrayList<E>();
    if (elements == null) {
      return result; // XXX nullだった場合に例外を投げずに処理を中断するべきか
    }
    for (E e : elements) {
      if (predicate.apply(e)) {
        result.add(e);
      }
    }
    return result;
  }

  /**
   * 指定のコレクションに対してフィルタリングを行い、条件に合致する最初の要素を取得する。
   * 
   * @param collection 対象のコレクション
   * @param predicate フィルタ
   * @return 最初の要素。フィルタ条件に合う要素がない場合、{@code null}を返す。
   */
  public static <E> E filterFirst(Collection<E> collection, Predicate<E> predicate) {
    if (collection == null) {
      return null; // XXX nullだった場合に例外を投げずに処理を中断するべきか
    }
    for (E e : collection) {
      if (predicate.apply(e)) {
        // A null return is ambiguous: it means either no match or a matching element that is
        // itself null.
        return e;
      }
    }
    return null;
  }

  /**
   * 指定のコレクションの各要素を変換する。
   * 
   * @param collection 対象のコレクション
   * @param function 変換処理
   * @return 変換した値だけを集めたコレクションを返す
   */
  public static <F, T> List<T> transform(Collection<F> collection, Function<F, T> function) {
    // Unlike the other methods, this has no null guard, so a null collection throws
    // NullPointerException.
    List<T> result = new ArrayList<T>(collection.size());
    for (F obj: collection) {
      // The result keeps the source's iteration order and size, including null results.
      result.add(function.apply(obj));
    }
    return result;
  }
}
