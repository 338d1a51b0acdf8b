package jp.co.telvezo.optimallib.common.base;

/**
 * {@link SparseArray}を操作する場合に適用する処理に定義する関数インターフェース。
 * 
 */
public interface ArrayFunction<F, T> {

  /**
   * 配列の各要素に対して適用する処理を行う。
   * 
   * @param key キー
   * @param value 値
   * @return 処理を適用した値オブジェクトを返す
   */
  T apply(int key, F value);
}
