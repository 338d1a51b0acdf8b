/*
 * Holds one WifiConfiguration, rejected if null, and passes it to a new WifiSecurityInfoWriterImpl
 * on each create call. Every writer it makes therefore changes the same configuration object.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

/**
 * WifiSecurityInfoを設定するクラスです.<br>
 */
public final class WifiSecurityInfoWriterFactory {
    final WifiConfiguration mConfiguration;
    
    /**
     * WifiSecurityInfoを設定するクラスのコンストラクタ．<br>
     * @param configuration Android WifiConfiguration 
     * @throws IllegalArgumentException configurationがnullの場合
     */
    public WifiSecurityInfoWriterFactory(WifiConfiguration configuration){
        if (configuration == null) {
            throw new IllegalArgumentException("WifiSecurityInfoWriterImpl.write: configuration cannot be null");
        }
        mConfiguration = configuration;
    }
    
    /**
     * WifiSecurityInfoを設定するクラスを生成するメソッド．<br>
     * @return WifiSecurityInfoを設定するクラス
     */
    public WifiSecurityInfoWriter create(){
        // No writer is cached; each call returns a new instance.
        return new WifiSecurityInfoWriterImpl(mConfiguration);
    }

}
