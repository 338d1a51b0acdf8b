/*
 * Variant of NetworkLocationSettingImpl that keeps the inherited isEnabled but overrides enable
 * and disable to always throw UnsupportedOperationException with the running SDK_INT in the
 * message. Because of this, the parent's reflective toggle path is never reached through this
 * class.
 */
package jp.co.telvezo.android.sdk.base.function.network.location;

import android.content.Context;
import android.os.Build;

/**
 * ICS以上用ネットワークロケーションの設定
 * 
 */
public class NetworkLocationSettingImplIcsAndOver extends
		NetworkLocationSettingImpl {

	public NetworkLocationSettingImplIcsAndOver(Context context) {
		super(context);
	}

	/**
	 * 未サポートのため UnsupportedOperationException を投げる
	 */
	@Override
	public void enable() {
		String version = String.valueOf(Build.VERSION.SDK_INT);
		throw new UnsupportedOperationException(
				"API Level is not supported. Your API Level = " + version);
	}
	
	/**
	 * 未サポートのため UnsupportedOperationException を投げる
	 */
	@Override
	public void disable() {
		String version = String.valueOf(Build.VERSION.SDK_INT);
		throw new UnsupportedOperationException(
				"API Level is not supported. Your API Level = " + version);
	}
}
