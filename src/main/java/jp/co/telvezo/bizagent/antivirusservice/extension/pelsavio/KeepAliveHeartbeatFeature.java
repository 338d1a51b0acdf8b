/*
 * Sends a heartbeat to the antivirus app through its feature provider, passing the current auth
 * cookie and a fresh TmmsError that the remote call fills in. The resulting status is then logged
 * and checked, and the check may raise FatalException or AuthException.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

/**
 * アンチウイルスアプリのプロセス稼働監視処理拡張機能.<br>
 * <br>
 * notifyHeartBeatが失敗した場合、 {@link FatalException}/{@link AuthException}
 * のいずれかの例外とともに {@link #execute()} 処理は失敗する。<br>
 */
class KeepAliveHeartbeatFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-5-3";
	private static final String FEATURE_NAME = "notifyHeartBeat";

	/**
	 * コンストラクタ.
	 * <p>
	 * notifyHeartBeat()を実行します。
	 */
	public KeepAliveHeartbeatFeature() {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
	}

	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError tmmsError = new TmmsError();
		try {
			this.getFeatureProvider().notifyHeartBeat(this.getAuthCookie(),
					tmmsError);
		} catch (RemoteException e) {
			// A transport failure of the remote call is reported as FatalException, and in that
			// case no status is logged.
			throw new FatalException(e);
		}

		String functionCall = TmmsLogUtil.makeSignature(getFeatureInfo()
				.getFeatureName());
		// Logging comes before the status check, so the error status is recorded even when the
		// check throws.
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), functionCall, tmmsError);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);
	}
}
