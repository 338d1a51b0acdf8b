/*
 * Runs antivirus features against one fixed pair of connections. The constructor rejects a null
 * package or service connection with an AssertException. executeFeature hands both connections to
 * the feature and then calls its execute. FatalException and AuthException from execute reach the
 * caller unchanged.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusGuestFacade;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusPackageConnection;

/**
 * Tmmsアンチウイルス機能群の提供インターフェースファサード.<br>
 * <br>
 * 事前にTMMSコネクションを構築済であること。<br>
 * <br>
 * インスタンスはantivirusservice内でのみ生成し、extension外への公開を禁止する。
 * <p>
 * アンチウイルス機能群の実装は前提ライブラリにてパッケージ内に登録されて
 * いなければ実行できないものであり、期待されるパッケージがインストールされていない・有効化されていない環境においては、
 * 生成は許可されても実行するとエラーとなる。<br>
 */
public class TmmsFeatureFacade implements AntivirusGuestFacade {
	private static final String TAG = TmmsFeatureFacade.class.getSimpleName();
	private AntivirusPackageConnection mPackageConnection;
	private TmmsServiceConnection mServiceConnection;

	/**
	 * コンストラクタ.
	 */
	TmmsFeatureFacade(AntivirusPackageConnection container,
			TmmsServiceConnection serviceConnection) {
		// Checking here means every feature later executed through this facade receives non-null
		// connections.
		if (container == null) {
			throw new AssertException("packageConnection is null");
		}
		if (serviceConnection == null) {
			throw new AssertException("serviceConnection is null");
		}
		mPackageConnection = container;
		mServiceConnection = serviceConnection;
	}

	/**
	 * アンチウイルス機能の実行.<br>
	 * <br>
	 * 対象機能情報からアンチウイルスアプリへの接続を構成し、指定された機能の実装処理を実行する。<br>
	 * <br>
	 * 本メソッドは、機能群の実装自体は同期的に1パッケージ内から実行されていくものの、 アンチウイルス機能自体の実行が同期的に行われるかどうかは
	 * 機能群を提供しているアンチウイルスアプリの実装に依存する。 本メソッドでエラーが発生しなかったとしても、
	 * 処理自体が完遂されているという保障ではない。
	 * 
	 * @param feature
	 *            アンチウイルス機能
	 * @throws IllegalArgumentException
	 *             対象とする機能がnullの場合
	 */

	@Override
	public void executeFeature(AntivirusFeature feature) throws AuthException,
			FatalException {
		SdkLog.i(TAG, "ENTER executeFeature");

		if (feature == null) {
			throw new IllegalArgumentException("feature is null");
		}

		// Only TmmsFeature subclasses are accepted. Any other AntivirusFeature fails here with a
		// ClassCastException before anything runs.
		TmmsFeature conformTmmsFeature = (TmmsFeature) feature;
		conformTmmsFeature.setConnections(mPackageConnection,
				mServiceConnection);
		// The connections are set on every call, just before execute, because the TmmsFeature
		// getters dereference them.
		conformTmmsFeature.execute();

		SdkLog.i(TAG, "executeFeature done.");
	}
}
