/*
 * A callback that receives one element at a time, as CollectionsFunctions.accept uses it.
 */
package jp.co.telvezo.optimallib.common.base;

/**
 * {@link Iterable}を操作する場合に各要素に対して任意の処理を行うconsumer。
 * 
 */
public interface Consumer<T> {

  void accept(T input);
}
