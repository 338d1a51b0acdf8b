/*
 * Setting item that opens a nested list: every instance shares one entry naming this application's
 * package, SecureSettingActivity and ListSettingFragment, and otherwise behaves like
 * BaseSettingData.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.securesetting.activity.SecureSettingActivity;
import jp.co.telvezo.bizagent.securesetting.activity.fragment.ListSettingFragment;

/**
 * サブカテゴリーの設定データ
 */
public class SubCategoryData extends BaseSettingData {

	/**
	 * エントリーデータ
	 */
	private static final EntryData ENTRY_DATA = new EntryData(OptimalAgentApplication.PACKAGE_NAME(), SecureSettingActivity.class.getName(), ListSettingFragment.class .getName());

	/**
	 * コンストラクタ
	 *
	 * @param resourceName IDセキュア
	 * @param isRestricted 制限対象になった場合true
	 */
	public SubCategoryData(String resourceName, boolean isRestricted) {
		// Passing the shared entry means isCategory is false for sub-categories.
		super(resourceName, isRestricted, ENTRY_DATA);
	}
}
