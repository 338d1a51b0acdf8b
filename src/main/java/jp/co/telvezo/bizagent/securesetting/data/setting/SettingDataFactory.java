/*
 * Chooses the SettingData subclass for an item by exact match of its resource name against three
 * fixed identifiers, building a BaseSettingData for every other name, and builds sub-category
 * items separately.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting;

import jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth.BluetoothSettingData;
import jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxSettingData;

/**
 * 設定用データ生成処理
 */
public final class SettingDataFactory {

	/**
	 * 生成不可
	 */
	private SettingDataFactory() {
		// NOP
	}

	/**
	 * 設定データの生成
	 *
	 * @param resourceName 各アイテム毎のリソース識別
	 * @param isRestricted 制限制御対象になる場合true
	 * @param entryData    設定エントリー
	 * @return 生成した設定データ
	 */
	public static SettingData create(String resourceName, boolean isRestricted, EntryData entryData) {
		SettingData result;
		// Constant-first equals means a null resourceName matches nothing and falls through to
		// BaseSettingData instead of throwing.
		if ("6B146FA3".equals(resourceName)) {
			result = new WifiSettingData(resourceName, isRestricted, entryData);
		} else if ("8FFCC372".equals(resourceName)) {
			result = new WimaxSettingData(resourceName, isRestricted, entryData);
		} else if ("3FE5BE73".equals(resourceName)) {
			result = new BluetoothSettingData(resourceName, isRestricted, entryData);
		} else {
			result = new BaseSettingData(resourceName, isRestricted, entryData);
		}
		return result;
	}

	/**
	 * サブカテゴリーの生成
	 *
	 * @param resourceName 各アイテム毎のリソース識別
	 * @param isRestricted 制限制御対象になる場合true
	 * @return 生成したサブカテゴリーの設定データ
	 */
	public static SettingData createSubCategory(String resourceName, boolean isRestricted) {
		// Sub-categories carry no caller EntryData; SubCategoryData supplies its own fixed entry.
		return new SubCategoryData(resourceName, isRestricted);
	}
}
