package jp.co.telvezo.android.sdk.base.function.device.touchtone;

/**
 *
 * <H3>ダイアル時タッチトーン設定API<H3>
 *
 * <br>
 * 【説明】 <br>
 * 本クラスは、ダイアル時タッチトーン設定APIのインターフェースである<br>
 * 【用語・略語】 <br>
 * なし<br>
 * 【結合度】 <br>
 * <br>
 * 【排他情報】 <br>
 * <br>
 */
public interface AudibleTouchToneSetting {

    
    /**
     *
     * <H4>ダイアル時タッチトーンが有効か</H4>
     *
     * 【説明】 <br>
     * 　ダイアル時にタッチトーンを鳴らす設定が有効かどうかを取得する<br>
     * 【内部仕様】 <br>
     * 　Settings.System.getInt関数で以下の引数を指定し、 <br>
     *     設定が存在するかを確認する。<br>
     *    <br>-　DTMF_TONE_WHEN_DIALING<br>
     * 　　　存在しない場合は、OperationExceptionをあげる<br>
     * 　　 <br>
     *　  存在する場合は、値を確認し、true or false を返す<br>
     *<br>
     * 【用語・略語】 <br>
     * <br>
     * @return true .. 有効、false .. 無効 <br>
     *
     */
    public boolean isEnabled() ;
    /**
     *
     * <H4>ダイアル時タッチトーンを有効化する</H4>
     *
     * 【説明】 <br>
     * 　ダイアル時にタッチトーンを鳴らす設定を有効にする<br>
     * 【内部仕様】 <br>
     * 　Settings.System.putInt関数で<br>
     * 　以下の引数を指定し、設定を有効化する<br> 
     *    <br>-　DTMF_TONE_WHEN_DIALING　１に設定<br>
     * <br>
     * 【用語・略語】 <br>
     * <br>
     *
     */
    public void enable();

    /**
     *
     * <H4>ダイアル時タッチトーンを無効化する</H4>
     *
     * 【説明】 <br>
     * 　ダイアル時にタッチトーンを鳴らす設定を無効にする<br>
     * 【内部仕様】 <br>
     * 　Settings.System.putInt関数で<br>
     * 　以下の引数を指定し、設定を無効化する<br> 
     * 　<br>-　DTMF_TONE_WHEN_DIALING　０に設定<br>
     * <br>
     * 【用語・略語】 <br>
     * <br>
     *
     */
    public void disable();

}
