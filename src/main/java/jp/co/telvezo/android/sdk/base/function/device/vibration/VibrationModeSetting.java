package jp.co.telvezo.android.sdk.base.function.device.vibration;

/**
 *
 * <H3>バイブレーション変更及び確認のAPI提供</H3>
 *<br>
 *【説明】<br>
 * 本APIでは、以下の２通りの操作を可能とする。<br>
 *  -　端末のサイレント時バイブレーション設定の有無<br>
 *  -　以下のどのバイブレーション動作にするか<br>
 *    ーいつもバイブレーション<br>
 *    ーサイレントモード以外の時にバイブレーション<br>
 *    ーサイレントモードの時にバイブレーション<br>
 *    ーバイブレーションしない<br>
 * <br>
 *【用語・略語】<br>
 * <br>
 *【設計の補足】<br>
 * 　<br>
 *<br>
 *
 */
public interface VibrationModeSetting {
    
    /**
     * <p>バイブレーションの状態を文字列で取得する。</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 下記の値によって判断を行い、文字列を返却する。<br>
     * ・サイレント時バイブレーション設定:Settings.System.getInt メソッド(VIBRATE_IN_SILENT)<br>
     * ・着信時のバイブレーション設定:AudioManager.getVibrateSetting() <br>
     *<br>
     * <br>
     * <b>【パラメータ】</b><br>
     * なし<br>
     *
     * <b>【戻り値】</b><br>
     * 現在のバイブレーション状態
     *
     *<ul><li><p>ALWAYS : 常時バイブレーション設定</p></li>
     *<li><p>NEVER : 常時バイブレーションしない設定</p></li>
     *<li><p>UNLESS_SILENT サイレントモードとマナーモード以外にバイブレーション設定</p></li>
     *<li><p>ONLY_SILENT サイレントモードとマナーモードの時にバイブレーション設定</p></li></ul><br>
     * <br>
     *
     * @return VibrationTypeに相当する文字列
     */
    public String getVibrateMode();
    /**
     * <p>新しいバイブレーション設定を行う。</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 以下の値を表２に従って設定する。<br>
     * 　VIBRATE_IN_SILENT -　１または０<br>
     * 　AudioManager.setVibrateSetting(VIBRATE_TYPE_RINGER, 値) -　０、１または２<br>
     * <br>
     * 表２<br>
     * 　・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・<br>
     * 　    常時バイブレーションにする<br>
     *       ーVIBRATE_IN_SILENT ＝＞　１<br>
     *       ーVibrateSetting ＝＞　１<br>
     *   -------------------------------<br>
     * 　    常時バイブレーションをしない<br>
     *       ーVIBRATE_IN_SILENT ＝＞　０<br>
     *       ーVibrateSetting ＝＞　０<br>
     *   -------------------------------<br>
     * 　マナーモードとサイレントモード以外にバイブレーションする<br>
     *       ーVIBRATE_IN_SILENT ＝＞　０<br>
     *       ーVibrateSetting ＝＞　１<br>
     *   -------------------------------<br>
     * 　マナーモードかサイレントモードの時に振動する<br>
     *       ーVIBRATE_IN_SILENT ＝＞　１<br>
     *       ーVibrateSetting ＝＞　２<br>
     *   -------------------------------<br>
     *   ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・<br>
     * <br>
     * <b>パラメータ</b><br>
     *<ul><li><p>ALWAYS : 常時バイブレーション設定</p>
     *     常時バイブレーションにする場合用<br></li>
     *<li><p>NEVER : 常時バイブレーションしない設定 <br></p>
     *     常時バイブレーションにしない場合用<br></li>
     *<li><p>UNLESS_SILENT サイレントモードとマナーモード以外にバイブレーション設定</p><br>
     *     サイレントモードとマナーモード以外にバイブレーションする場合用<br></li>
     *<li><p>ONLY_SILENT サイレントモードとマナーモードの時にバイブレーション設定</p><br>
     *     サイレントモードか　マナーモードの時にバイブレーションをする場合用<br></li></ul><br>
     * <br>
     *
     * <br>
     * @param type 設定するバイブレーションの種類
     */
    public void setVibrateMode(VibrationType type);
}
