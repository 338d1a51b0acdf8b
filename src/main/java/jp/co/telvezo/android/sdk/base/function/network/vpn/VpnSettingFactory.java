package jp.co.telvezo.android.sdk.base.function.network.vpn;

import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * VPN 設定クラスファクトリ
 */
public class VpnSettingFactory {

    private static final String TAG = VpnSettingFactory.class.getName();

    public VpnSettingFactory() {
        SdkLog.i(TAG, "ENTER VpnSettingFactory");
    }

    /**
     * {@link VpnSetting}を実装したオブジェクトの生成。
     * サポートしている APILevel はなく、常に例外を投げる。
     *
     * @param context コンテキスト
     * @return {@link VpnSetting}を実装したオブジェクト
     * @throws IllegalArgumentException      context が null の場合
     * @throws UnsupportedOperationException context が null でない場合
     */
    public VpnSetting create(Context context) {
        SdkLog.i(TAG, "ENTER create");
        // Checked first, so a null context gives IllegalArgumentException instead of
        // UnsupportedOperationException.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // No API level is accepted. The level is only logged, and every non-null call ends in the
        // throw below.
        SdkLog.w(TAG, "APILevel is not supported. Your APILevel = " + Build.VERSION.SDK_INT);
        throw new UnsupportedOperationException();
    }
}
