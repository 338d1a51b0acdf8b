package jp.co.telvezo.bizagent.securesetting.data.setting;

import jp.co.telvezo.bizagent.securesetting.model.Affinity;
import jp.co.telvezo.bizagent.securesetting.model.Flags;

/**
 * 設定エントリーに紐ずく情報群
 */
public final class EntryData {

	/**
	 * パッケージ名
	 */
	private final String mPackageName;

	/**
	 * アクティビティ名
	 */
	private final String mActivityName;

	/**
	 * フラグメント名
	 */
	private final String mFragmentName;

	/**
	 * シンプル版が存在する場合true
	 */
	private final boolean mIsSimple;

	/**
	 * 親子関係
	 */
	private final Affinity mAffinity;

	/**
	 * 各種フラグ情報
	 */
	private final Flags mFlags;

	/**
	 * リストに画像を表示しない場合true
	 */
	private final boolean mNoIcon;

	/**
	 * ラベルが存在しない場合のデフォルト値
	 */
	private final String mDefaultLabel;

	/**
	 * コンストラクタ
	 *
	 * @param packageName パッケージ名
	 * @param activityName アクティビティ名
	 * @param fragmentName フラグメント名
	 * @param isSimple シンプル版が存在する場合true
	 * @param affinity 親子関係を示す情報
	 * @param flags 各種フラグ情報
	 * @param noIcon リストに画像を表示しない場合true
	 * @param defaultLabel ラベルが存在しない場合のデフォルト値
	 */
	public EntryData(String packageName, String activityName, String fragmentName, boolean isSimple, Affinity affinity, Flags flags, boolean noIcon, String defaultLabel) {
		// Values are stored once and never reassigned. The Affinity and Flags references are kept
		// as passed in, not copied.
		mPackageName = packageName;
		mActivityName = activityName;
		mFragmentName = fragmentName;
		mIsSimple = isSimple;
		mAffinity = affinity;
		mFlags = flags;
		mNoIcon = noIcon;
		mDefaultLabel = defaultLabel;
	}

	/**
	 * コンストラクタ
	 *
	 * @param packageName パッケージ名
	 * @param activityName アクティビティ名
	 * @param fragmentName フラグメント名
	 */
	public EntryData(String packageName, String activityName, String fragmentName) {
		// Short form for entries that only need a launch target. isSimple and noIcon are false,
		// while affinity, flags and default label are null, so callers of those getters must
		// accept null.
		this(packageName, activityName, fragmentName, false, null, null, false, null);
	}

	/**
	 * パッケージ名を取得する
	 *
	 * @return パッケージ名を返す
	 */
	public String getPackageName() {
	    return mPackageName;
	}

	/**
	 * アクティビティ名を取得する
	 *
	 * @return アクティビティ名を返す
	 */
	public String getActivityName() {
	    return mActivityName;
	}

	/**
	 * フラグメント名を取得する
	 *
	 * @return フラグメント名を返す
	 */
	public String getFragmentName() {
	    return mFragmentName;
	}

	/**
	 * シンプルかどうか
	 *
	 * @return シンプル版が存在する場合true
	 */
	public boolean isSimple() {
	    return mIsSimple;
	}

	/**
	 * 親子関係
	 *
	 * @return 親子関係を示す情報
	 */
	public Affinity getAffinity() {
	    return mAffinity;
	}

	/**
	 * フラグ
	 *
	 * @return 各種フラグ情報
	 */
	public Flags getFlags() {
	    return mFlags;
	}

	/**
	 * Iconの有無
	 *
	 * @return リストに画像を表示しない場合true
	 */
	public boolean isNoIcon() {
	    return mNoIcon;
	}

	/**
	 * デフォルト文字列
	 *
	 * @return ラベルが存在しない場合のデフォルト値
	 */
	public String getDefaultLabel() {
	    return mDefaultLabel;
	}
}
