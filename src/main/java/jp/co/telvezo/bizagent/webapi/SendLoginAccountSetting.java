/*
 * Models a list of account-name entries that travels as a list of nested maps under one key.
 * setFromDataMap asks DataMapUtil to build GoogleAccount objects from that list, and toDataMap
 * turns them back into maps. Each entry is itself a mapper that reads and writes a single name
 * string under its own key.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ログインアカウント送信設定
 */
public class SendLoginAccountSetting implements IDataMapper {
	public static final String GUID = "{A000F520-6FED-4A11-A0C4-8FC0FD3DA58A}";

	private static final String MAP_KEY_GOOGLE_ACCOUNTS = "google_accounts";
	private static final String MAP_KEY_GOOGLE_ACCOUNT_NAME = "google_account_name";

	public static class GoogleAccount implements IDataMapper {
		private String googleAccountName;

		@Override
		public void setFromDataMap(Map<String, Object> map) {
			// The fallback for a missing name is the empty string, not null.
			googleAccountName = DataMapUtil.getString(map, MAP_KEY_GOOGLE_ACCOUNT_NAME, "");
		}

		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> ret = new HashMap<>();
			DataMapUtil.putString(ret, MAP_KEY_GOOGLE_ACCOUNT_NAME, googleAccountName);
			return ret;
		}

		public String getGoogleAccountName() {
			return googleAccountName;
		}

		public void setGoogleAccountName(String googleAccountName) {
			this.googleAccountName = googleAccountName;
		}

	}

	// リスト
	private List<GoogleAccount> googleAccounts;

	public SendLoginAccountSetting() {
	}

	public SendLoginAccountSetting(Map<String, Object> map) {
		setFromDataMap(map);
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// The fallback is null, so callers of getGoogleAccounts should expect null rather than an
		// empty list when the list key is absent.
		googleAccounts = DataMapUtil.getDataMapList(map, MAP_KEY_GOOGLE_ACCOUNTS, null, GoogleAccount.class);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> ret = new HashMap<>();
		DataMapUtil.putDataMapList(ret, MAP_KEY_GOOGLE_ACCOUNTS, googleAccounts);
		return ret;
	}

	public List<GoogleAccount> getGoogleAccounts() {
		return googleAccounts;
	}

	public void setGoogleAccounts(List<GoogleAccount> googleAccounts) {
		this.googleAccounts = googleAccounts;
	}
}
