package jp.co.telvezo.android.sdk.base.function.device.storage.mount;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;

/**
 * ストレージをマウント/アンマウントするインターフェース
 *
 */
public interface StorageMountOperator {

    /**
     * 対象ストレージをマウントする
     *
     * @return マウントに成功した場合true
     * @throws OperationException マウント処理の呼び出しに失敗した場合
     */
    public boolean mount() throws OperationException;

    /**
     * 対象ストレージをアンマウントする
     *
     * @return アンマウントに成功した場合true
     * @throws OperationException アンマウント処理の呼び出しに失敗した場合
     */
    public boolean unmount() throws OperationException;
}
