package jp.co.telvezo.android.sdk.base.function.system.apk;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * 不明ソース提供元のインストール許可設定
 */
public interface UnknownSourcesSetting {

    /**
     * 不明ソース提供元のインストール許可　状態の取得
     * 
     * @return true :許可 false:不許可
     */
    public boolean isEnabled();

    /**
     * 不明ソース提供元のインストール許可機能を有効にする
     */
    public void enable() throws SystemUnsignedException;

    /**
     * 不明ソース提供元のインストール許可機能を無効にする
     */
    public void disable() throws SystemUnsignedException;
}
