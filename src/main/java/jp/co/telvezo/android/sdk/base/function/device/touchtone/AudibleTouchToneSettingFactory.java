package jp.co.telvezo.android.sdk.base.function.device.touchtone;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * <H3>ダイアル時タッチトーン設定APIインスタンス生成<H3>
 * <br>
 *　【説明】<br>
 * 　本クラスは、ダイアル時タッチトーン設定APIの<br>
 * 　生成を行う。<br>
 * インターフェースでの利用が可能となるクラスを返す。<br>
 * 【用語・略語】<br>
 * <br>
 * 【呼び出し元】<br>
 * 　　各アプリ　及び　各コンポーネント<br>
 * 【設計の補足】<br>
 * 　<br>
 *<br>
 * <br>
*/
public class AudibleTouchToneSettingFactory {

    private static final String TAG = AudibleTouchToneSettingFactory.class.getName();

    private Context mContext;
    /**
     *
     * <H3>コンストラクタ<H3>
     *<br>
     *【説明】<br>
     * コンストラクタ<br>
     *【内部仕様】<br>
     *<br>
     *<br>
     *【用語・略語】<br>
     *<br>
     * @param context 
     */
    public AudibleTouchToneSettingFactory(Context context) {
        SdkLog.i(TAG, "ENTER AudibleTouchToneSettingFactory");

        // A null context is rejected here, so create() never hands a null context to
        // AudibleTouchToneSettingImpl.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }
    
    /**
     * <p>AudibleTouchToneSettingクラスのインスタンスを生成する。</p><br>
     *
     * <b>【パラメータ】</b><br>
     * なし<br>
     *
     * <b>【戻り値】</b><br>
     * AudibleTouchToneSettingクラスインターフェース<br>
     * 
     * @return AudibleTouchToneSettingクラスインターフェース
     */
    public AudibleTouchToneSetting create() {
        SdkLog.i(TAG, "ENTER create");
        // Each call builds a new instance from the same context, which this factory keeps for its
        // whole lifetime.
        return new AudibleTouchToneSettingImpl(mContext);
    }
}
