package jp.co.telvezo.android.sdk.base.function.device.usbdebug;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * <H3>
 * UsbDebug設定 API群
 * </H3>
 * 【説明】 <br>
 * 本クラスはAPIのインターフェースで使用される。 <br>
 * UsbDebugの有効・無効の確認及び設定を行う<br>
 * APIである<br>
 * 【用語・略語】 <br>
 * なし <br>
 */
public interface UsbDebugSetting {

    /**
     * <H3>対象機能の有効・無効確認</H3>
     * 【説明】 <br>
     * UsbDebugが有効か確認する<br>
     * <br>
     * 【内部仕様】 <br>
     * 本クラスは以下のAPIを呼び出す<br>
     * Settings.Secure#getInt(ContentResolver, String,
     * int)<br>
     * <br>
     * 呼び出し先の戻り値に応じて、返却値を決定する<br>
     * <br>
     * 【領域】 <br>
     * <br>
     * 【引数】 <br>
     * <br>
     * 【戻り値】 <br>
     * <boolean> .. 有効な場合：true 無効な場合：false <br>
     * 【例外】 <br>
     * <br>
     * UnsupportedOperationException ..
     * 設定値が想定外の値である場合<br>
     * <br>
     * 【用語・略語】 <br>
     * <br>
     * なし <br>
     * <br>
     * @return 有効か？<br>
     *         <p>
     *         true : 有効<br>
     *         </p>
     *         <p>
     *         false : 無効<br>
     *         </p>
     */
    public boolean isUsbDebugEnabled();

    /**
     * <H3>対象機能の有効・無効設定</H3>
     * 【説明】 <br>
     * UsbDebugの有効・無効設定<br>
     * 【内部仕様】 <br>
     * 本クラスは以下のAPIを呼び出す<br>
     * Settings.Secure#putInt(ContentResolver, String,
     * int)<br>
     * <br>
     * 【領域】 <br>
     * <br>
     * 【引数】 <br>
     * <boolean> setValue .. 設定値 <br>
     * <p>
     *     true  : 有効<br>
     * </p>
     * <p>
     *    false  : 無効<br>
     * </p>
     * <br>
     * 【戻り値】 <br>
     * <boolean> .. true : 設定完了<br>
     *              false : 既にsetValueの状態になっている<br>
     * 【例外】 <br>
     * <br>
     * SystemUnsignedException .. 署名されていないシステムAPIの呼び出しの場合<br>
     *            <p>発生条件</p><p> -　UsbDebug設定変更APIの未署名実行</p><br>
     * <br>
     * 【用語・略語】 <br>
     * なし <br>
     * 
     * @param setValue 設定値
     * @return 設定が行われた場合はtrue、設定済みで何もしなかった場合は、false
     * @throws SystemUnsignedException セキュリティ権限の無い場合
     */
    public boolean setUsbDebugEnable(boolean setValue) throws SystemUnsignedException;
}
