package jp.co.telvezo.android.sdk.base.function.device.usbdebug;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <H3>
 * UsbDebug設定APIのインスタンス生成
 * </H3>
 * 【説明】 <br>
 * UsbDebug設定のインスタンスを生成する<br>
 * 【用語・略語】 <br>
 * なし <br>
 */
public class UsbDebugSettingFactory {

    private static final String LOG_TAG = UsbDebugSettingFactory.class.getName();

    private ContentResolver mCr = null;

    /**
     * <p>コンストラクタ</p><br>
     * 
     * @param cr ContentResolver
     */
    public UsbDebugSettingFactory(ContentResolver cr){
        // The resolver is stored without a null check and passed unchanged to every
        // UsbDebugSettingImpl built by create().
        mCr = cr;
    }

    /**
     * <p>UsbDebugSettingクラスのインスタンスを生成する。</p><br>
     * 
     * <b>【パラメータ】</b><br>
     * なし<br>
     * 
     * <b>【戻り値】</b><br>
     * UsbDebugSettingクラスインターフェース<br>
     * 
     * @return UsbDebugSettingクラスインターフェース
     */
    public UsbDebugSetting create() {
        SdkLog.i(LOG_TAG, "ENTER create");
        // Each call returns a new instance sharing the same resolver.
        return new UsbDebugSettingImpl(mCr);
    }
}
