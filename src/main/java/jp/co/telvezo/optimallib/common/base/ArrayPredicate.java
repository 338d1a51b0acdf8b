package jp.co.telvezo.optimallib.common.base;

/**
 * {@link SparseArray}を操作する場合にフィルタの条件を定義する関数インターフェース。
 *
 */
public interface ArrayPredicate<E> {

    /**
     * フィルタの条件を定義する。
     *
     * @param key キー
     * @param value 値
     * @return 条件に合致する場合はtrue
     */
    boolean apply(int key, E value);
}
