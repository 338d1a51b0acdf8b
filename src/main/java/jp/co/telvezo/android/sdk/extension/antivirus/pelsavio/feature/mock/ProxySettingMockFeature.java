/*
 * Sends a proxy setting to the feature provider. The constructor stores an AntivirusProxySetting,
 * and execute() converts it to the provider's ProxySetting type and passes it with the auth cookie
 * and a TmmsError. The original setting, not the converted one, is logged, and then the error
 * status is checked.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature.mock;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ProxySetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusProxySetting;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * プロキシ設定を行う拡張機能.
 * 
 **/
public class ProxySettingMockFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-4-1";
	private static final String FEATURE_NAME = "setProxySetting";
	private AntivirusProxySetting mProxySetting;
	
	public ProxySettingMockFeature(AntivirusProxySetting proxySetting) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		this.mProxySetting = proxySetting;
	}
	
	/**
	 * AntivirusProxySetting を TMMS SDK のプロキシ設定型に変換する。
	 * @param proxySetting 変換元のプロキシ設定
	 * @return TMMS SDK 向けのプロキシ設定。変換元が null の場合は null
	 */
	private ProxySetting makeProxySetting(AntivirusProxySetting proxySetting){
		// When the stored setting is null, the provider receives null rather than an empty
		// ProxySetting.
		if(proxySetting != null){
			ProxySetting pSetting = new ProxySetting();
			// Only the host name is taken from the proxy host. A null host gives a null address,
			// while the port is still copied.
			pSetting.mAddress = proxySetting.getProxyHost()!=null?proxySetting.getProxyHost().getHostName():null;
			// The port is copied unchanged, with no range check here.
			pSetting.mPort = proxySetting.getProxyPort();
			return pSetting;
		}else{
			return null;
		}
	}

	
	@Override
	public void execute() throws AuthException, FatalException {
		TmmsError error = new TmmsError();
		try {
			// The conversion is evaluated inside the try block, so it runs before the remote call
			// on every execute().
			getFeatureProvider().setProxySetting(getAuthCookie(), makeProxySetting(mProxySetting), error);
		}
		catch(RemoteException e) {
			throw new FatalException(e);
		}
		// The message is built from the unconverted mProxySetting.
		String message = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mProxySetting);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), message, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
	}
}
