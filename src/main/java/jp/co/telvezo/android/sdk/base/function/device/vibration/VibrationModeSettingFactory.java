package jp.co.telvezo.android.sdk.base.function.device.vibration;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * バイブレーション変更及び確認のAPIインスタンス生成
 * <br>
 *【説明】<br>
 * バイブレーション変更及び確認のAPIインスタンスを生成する<br>
 * 【用語・略語】<br>
 * 　なし<br>
 * 【設計の補足】<br> 
 * 　なし<br>
 *
 */
public class VibrationModeSettingFactory {

    private Context mContext;

    private static final String TAG = VibrationModeSettingFactory.class.getName();

    /**
     * コンストラクタ
     * 【説明】<br>
     * コンストラクタ<br>
     * ContextはNULLの場合は対応せず、例外にして投げる。<br>
     *
     * @param context 
     */
    public VibrationModeSettingFactory(Context context) {
        SdkLog.i(TAG, "ENTER VibrateModeSettingFactory");

        // A null context is rejected here, so the null check inside VibrationModeSettingImpl is
        // not reached through this factory.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }

    /**
     * バイブレーション変更及び確認のAPIインスタンスを生成する
     * 【説明】<br>
     * バイブレーション変更及び確認のAPIインスタンスを生成する<br>
     * 【パラメータ】<br>
     * なし<br>
     * 【戻り値】<br>
     * VibrationModeSettingインターフェース<br>
     *
     * @return VibrationModeSetting バイブレーション変更及び確認を行う為のインターフェース
     */
    public VibrationModeSetting create() {
        SdkLog.i(TAG, "ENTER create");
        
        // Each call builds a new instance, which fetches AudioManager and the resolver again and
        // can throw UnavailableException.
        return new VibrationModeSettingImpl(mContext);
    }
}
