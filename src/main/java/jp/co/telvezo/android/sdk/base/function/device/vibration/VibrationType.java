package jp.co.telvezo.android.sdk.base.function.device.vibration;

/**
 * <p>バイブレーションタイプ定義。</p><br>
 * <p>
 *   以下の種類によって指定することができる<br>
 *　　・いつもバイブレーション＝＞ALWAYS<br>
 *　　・サイレントモード以外の時にバイブレーション＝＞UNLESS_SILENT<br>
 *　　・サイレントモードの時にバイブレーション＝＞ONLY_SILENT<br>
 *　　・バイブレーションしない＝＞NEVER<br>
 * </p>
 */
public enum VibrationType {
    /**
     * <p>常にバイブレーション設定</p>
     */
    ALWAYS,
    /**
     * <p>常にバイブレーションしない設定</p>
     */
    NEVER,
    /**
     * <p>サイレント(マナー)モード時にバイブレーションさせる設定</p>
     */
    ONLY_SILENT,
    /**
     * <p>サイレント(マナー)モード以外の時にバイブレーションさせる設定</p>
     */
    UNLESS_SILENT
}
