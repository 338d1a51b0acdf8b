package jp.co.telvezo.optimallib.common.base;

/**
 * {@link SparseArray}に対する各要素に任意の処理を行う際のconsumer。
 * 
 */
public interface ArrayConsumer<E> {

  /**
   * 各要素に対して行う任意の処理。
   * 
   * @param key キー
   * @param value 各要素
   */
  void accept(int key, E value);
}
