/*
 * Converts the account authentication retry setting between fields and the string-keyed maps used
 * by the web API, through the IDataMapper pair setFromDataMap and toDataMap. The outer object
 * holds a retry flag and a list of nested GoogleAccount objects. Each GoogleAccount carries its
 * own name and G Suite flag under separate keys and maps them with the same pair of methods.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountAuthRetrySetting implements IDataMapper {

    /**
     * Private constants shared with the nested GoogleAccount class, which reads them from the
     * enclosing scope.
     */
    private static final String MAP_KEY_GOOGLE_ACCOUNTS = "google_accounts";
    private static final String MAP_KEY_GOOGLE_ACCOUNT_NAME = "google_account_name";
    private static final String MAP_KEY_IS_G_SUITE = "is_g_suite";
    private static final String MAP_KEY_IS_RETRY = "is_retry";

    /**
     * Fixed identifier exposed so callers can refer to this setting type.
     */
    public static final String GUID = "{0AC1F9D5-9E28-4CC1-914C-F4E0A466C391}";

    /**
     * アカウント認証の再試行を行う
     */
    private boolean isRetry;

    /**
     * Googleアカウントの一覧
     */
    private List<GoogleAccount> googleAccounts;

    /**
     * Leaves isRetry false and googleAccounts null until the setters or setFromDataMap fill them.
     */
    public AccountAuthRetrySetting() {
    }

    public AccountAuthRetrySetting(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFromDataMap(Map<String, Object> map) {
        // A missing is_retry key reads as false.
        isRetry = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_IS_RETRY, false);
        // Each element is built through GoogleAccount.setFromDataMap. A missing key or an empty
        // list leaves googleAccounts null.
        googleAccounts = DataMapUtil.getDataMapList(map, MAP_KEY_GOOGLE_ACCOUNTS, null, GoogleAccount.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_IS_RETRY, isRetry);
        DataMapUtil.putDataMapList(map, MAP_KEY_GOOGLE_ACCOUNTS, googleAccounts);

        return map;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    public List<GoogleAccount> getGoogleAccounts() {
        return googleAccounts;
    }

    public void setGoogleAccounts(List<GoogleAccount> googleAccounts) {
        this.googleAccounts = googleAccounts;
    }

    /**
     * Mapper for one account. It declares no constructor, so only the implicit no-argument one
     * exists, and its fields stay unset until setFromDataMap or the setters run.
     */
    public static class GoogleAccount implements IDataMapper {

        /**
         * Googleアカウント名
         */
        private String googleAccountName;

        /**
         * G Suiteアカウントかどうか
         */
        private boolean isGSuite;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // A missing name becomes an empty string rather than null, while a missing flag
            // becomes false.
            googleAccountName = DataMapUtil.getString(map, MAP_KEY_GOOGLE_ACCOUNT_NAME, "");
            isGSuite = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_IS_G_SUITE, false);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();

            DataMapUtil.putDataMap(map, MAP_KEY_GOOGLE_ACCOUNT_NAME, googleAccountName);
            DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_IS_G_SUITE, isGSuite);

            return map;
        }

        public String getGoogleAccountName() {
            return googleAccountName;
        }

        public void setGoogleAccountName(String googleAccountName) {
            this.googleAccountName = googleAccountName;
        }

        public boolean isGSuite() {
            return isGSuite;
        }

        public void setGSuite(boolean GSuite) {
            isGSuite = GSuite;
        }
    }
}
