package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.exception.IgnoredException;

/**
 * アンチウイルスアプリのプロセス稼働監視処理拡張機能.<br>
 * <br>
 * setTTLが失敗した場合、 {@link FatalException}/{@link AuthException}/
 * {@link IgnoredException}のいずれかの例外とともに {@link #execute()} 処理は失敗する。<br>
 */
class KeepAliveTtlSettingFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-5-1";
	private static final String FEATURE_NAME = "setTTL";

	private int mTTL;

	/**
	 * コンストラクタ.
	 * <p>
	 * setTTL()を実行します。
	 * 
	 * @param ttl
	 *            TTL時間。0以上。
	 */
	public KeepAliveTtlSettingFeature(int ttl) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

		// A negative TTL fails construction, so no feature with a bad TTL ever reaches execute().
		if (ttl < 0) {
			throw new IllegalArgumentException("ttl must be >=0.");
		}
		mTTL = ttl;
	}

	@Override
	public void execute() throws FatalException, AuthException, IgnoredException {
		TmmsError tmmsError = new TmmsError();
		try {
			this.getFeatureProvider().setTTL(this.getAuthCookie(), mTTL,
					tmmsError);
		} catch (RemoteException e) {
			// A RemoteException means no status came back, so it becomes FatalException without
			// logging.
			throw new FatalException(e);
		}

		// The cast gives the null a Void type so the call resolves to one makeSignature
		// overload; the logged signature carries the TTL.
		String functionCall = TmmsLogUtil.makeSignature(getFeatureInfo()
				.getFeatureName(), (Void) null, mTTL);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), functionCall, tmmsError);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);
	}
}
