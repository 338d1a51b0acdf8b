package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

/**
 * アンチウイルスアプリ機能提供機能情報.<br>
 * <br>
 * アンチウイルスアプリに対してアンチウイルス機能群を提供するインターフェースについて、 各機能を提供するインターフェースに紐づいたIDや名称を保持する情報。
 * <p>
 * 機能群はアンチウイルスアプリごとに提供されている機能を操作するためのインターフェースであるが、 実際の内部実装詳細についてはアンチウイルスアプリ
 * 種別ごとにそれぞれ異なる。 本クラスは機能提供インターフェースベンダからの機能IDが存在している場合にその
 * 情報を保持することで、 個性詳な実装から動的に機能実行時の情報として利用することを目的とする。
 */
public class TmmsFeatureInfo {
	/**
	 * Set once in the constructor; no setters exist, so an instance can be shared between runs.
	 */
	private String mFeatureId;
	private String mFeatureName;

	/**
	 * コンストラクタ.
	 * 
	 * @param featureId
	 *            機能ID
	 * @param featureName
	 *            機能名称
	 */
	public TmmsFeatureInfo(String featureId, String featureName) {
		// Both values must be non-null: features build the logged call signature from the name and
		// pass the whole info to status logging and checks.
		if (featureId == null) {
			throw new IllegalArgumentException("featureId is null");
		}
		if (featureName == null) {
			throw new IllegalArgumentException("featureName is null");
		}
		mFeatureId = featureId;
		mFeatureName = featureName;
	}

	/**
	 * 機能IDを取得.
	 * 
	 * @return 機能ID
	 */
	public String getFeatureId() {
		return mFeatureId;
	}

	/**
	 * 機能名称を取得.
	 * 
	 * @return 機能名称
	 */
	public String getFeatureName() {
		return mFeatureName;
	}
}
