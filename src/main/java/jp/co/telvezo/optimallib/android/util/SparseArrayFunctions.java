/*
 * Static helpers that walk a SparseArray by index from 0 to size()-1, reading keyAt and valueAt
 * and handing each key and value to a caller-supplied ArrayConsumer, ArrayPredicate or
 * ArrayFunction. filter and transform build new SparseArray instances under the same keys.
 * filterValues collects only the values into an ArrayList. The loops only read the input array.
 */
package jp.co.telvezo.optimallib.android.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.optimallib.common.base.ArrayConsumer;
import jp.co.telvezo.optimallib.common.base.ArrayFunction;
import jp.co.telvezo.optimallib.common.base.ArrayPredicate;

/**
 * {@link SparseArray}を操作するユーティリティを提供するクラス。
 *
 */
public class SparseArrayFunctions {

  /**
   * コンストラクタを隠す。
   */
  private SparseArrayFunctions() {
    // 何もしない。
  }

  /**
   * 指定の配列に対して各要素を引数にした任意の処理を行う。
   * 
   * @param array 対象の配列
   * @param consumer 各要素に対して行う処理
   */
  public static <E> void accept(SparseArray<E> array, ArrayConsumer<E> consumer) {
    for (int i = 0; i < array.size(); i++) {
      int key = array.keyAt(i);
      E value = array.valueAt(i);
      // Entries with a null value are skipped here, unlike filter, filterValues and transform,
      // which pass null values on to the callback.
      if (value != null) {
        consumer.accept(key, value);
      }
    }
  }

  /**
   * 指定の配列に対してフィルタリングを行う。
   * 
   * @param array 対象の配列
   * @param predicate フィルタ
   * @return 新規の{@link SparseArray}インスタンスで、フィルタの条件に合致する要素のみを設定した配列
   */
  public static <E> SparseArray<E> filter(SparseArray<E> array, ArrayPredicate<E> predicate) {
    SparseArray<E> result = new SparseArray<E>();
    for (int i = 0; i < array.size(); i++) {
      int key = array.keyAt(i);
      E value = array.valueAt(i);
      // The predicate also sees null values; each entry it accepts is copied under its original
      // key.
      if (predicate.apply(key, value)) {
        result.put(key, value);
      }
    }
    return result;
  }

  /**
   * 指定の配列に対してフィルタリングを行い、その要素の値のみを抜き出したコレクションを作成する。
   * 
   * @param array 対象の配列
   * @param predicate フィルタ
   * @return フィルタの条件に合致する要素のみを設定したコレクション
   */
  public static <E> List<E> filterValues(SparseArray<E> array, ArrayPredicate<E> predicate) {
    List<E> result = new ArrayList<E>();
    for (int i = 0; i < array.size(); i++) {
      int key = array.keyAt(i);
      E value = array.valueAt(i);
      // Keys are dropped, and values come out in index order, which for a SparseArray is ascending
      // key order.
      if (predicate.apply(key, value)) {
        result.add(value);
      }
    }
    return result;
  }

  /**
   * 指定の配列の各要素を変換する。
   * 
   * @param array 対象の配列
   * @param function 変換処理
   * @return 変換した配列を返す
   */
  public static <F, T> SparseArray<T> transform(SparseArray<F> array, ArrayFunction<F, T> function) {
    // The result is presized to the input's size, because each entry yields exactly one output
    // entry under the same key.
    SparseArray<T> result = new SparseArray<T>(array.size());
    for (int i = 0; i < array.size(); i++) {
      int key = array.keyAt(i);
      // The function's result is stored even when it is null.
      result.put(key, function.apply(key, array.valueAt(i)));
    }
    return result;
  }
}
