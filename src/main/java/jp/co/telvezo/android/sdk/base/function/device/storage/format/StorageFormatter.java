package jp.co.telvezo.android.sdk.base.function.device.storage.format;

/**
 * ストレージをフォーマットするインターフェース
 *
 */
public interface StorageFormatter {

    /**
     * 対象ストレージをフォーマットする
     *
     * @return フォーマットに成功した場合true
     */
    public boolean format();
}
