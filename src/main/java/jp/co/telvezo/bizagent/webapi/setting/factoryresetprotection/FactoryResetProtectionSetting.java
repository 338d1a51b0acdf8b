/*
 * Carries a factory reset protection on/off flag and a list of Account entries, each an account id
 * and an email, and converts both to and from data maps. setFromDataMap reads the flag with a
 * fallback of true. It builds the list only when its key exists and leaves it null otherwise.
 * toDataMap writes the flag and list back under the same keys. Account does the same conversion
 * for its two string fields. The outer no-argument constructor leaves the flag false and the list
 * null until setters or setFromDataMap run.
 */
package jp.co.telvezo.bizagent.webapi.setting.factoryresetprotection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Factory Reset Protection設定.
 */
public class FactoryResetProtectionSetting implements IDataMapper {
    /**
     * Factory Reset Protection解除アカウント.
     */
    public static class Account implements IDataMapper {
        /** マップキー: アカウントID. */
        private static final String MAP_KEY_ACCOUNT_ID = "account_id";

        /** マップキー: Email. */
        private static final String MAP_KEY_EMAIL = "email";

        /** アカウントID. */
        private String accountId;

        /** email. */
        private String email;

        /**
         * コンストラクタ.
         */
        public Account() {
            // Both fields stay null until setFromDataMap or the setters fill them.
            super();
        }

        /**
         * コンストラクタ.
         *
         * @param accountId アカウントID
         * @param email 　　email
         */
        public Account(String accountId, String email) {
            super();

            this.accountId = accountId;
            this.email = email;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Null is passed as the fallback for each key, and the two strings are read on their
            // own, so one can be set while the other stays null.
            this.accountId = DataMapUtil.getString(map, MAP_KEY_ACCOUNT_ID, null);
            this.email = DataMapUtil.getString(map, MAP_KEY_EMAIL, null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> map = new HashMap<>();
            // Writes the same two keys that setFromDataMap reads, which lets an Account go through
            // a map and back.
            DataMapUtil.putString(map, MAP_KEY_ACCOUNT_ID, this.accountId);
            DataMapUtil.putString(map, MAP_KEY_EMAIL, this.email);

            return map;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /** GUID. */
    public static final String GUID = "{BDAEAE7B-5F76-45BB-84C1-93035B65E3DA}";

    /** マップキー: Factory Reset Protectionの有効無効. */
    private static final String MAP_KEY_ENABLE_FACTORY_RESET_PROTECTION = "enable_factory_reset_protection";

    /** マップキー: Factory Reset Protection解除アカウントリスト. */
    private static final String MAP_KEY_ACCOUNTS = "accounts";

    /** デフォルト: Factory Reset Protectionの有効無効. */
    private static final boolean ENABLE_FACTORY_RESET_PROTECTION_DEFAULT = true;

    /** デフォルト: Factory Reset Protection解除アカウントリスト. */
    private static final List<Account> ACCOUNTS_DEFAULT = null;

    /** Factory Reset Protectionの有効無効. */
    private boolean enableFactoryResetProtection;

    /** Factory Reset Protection解除アカウントリスト. */
    private List<Account> accounts;

    /**
     * コンストラクタ.
     */
    public FactoryResetProtectionSetting() {
        // The primitive flag starts false here, the opposite of the true fallback used when
        // reading from a map.
        super();
    }

    /**
     * コンストラクタ.
     *
     * @param map データマップ
     */
    public FactoryResetProtectionSetting(Map<String, Object> map) {
        super();
        // The map must not be null, because setFromDataMap calls containsKey on it.
        this.setFromDataMap(map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // A map without this key gives enabled, because ENABLE_FACTORY_RESET_PROTECTION_DEFAULT is
        // true.
        this.enableFactoryResetProtection = DataMapUtil.getPrimitiveBoolean(map,
                MAP_KEY_ENABLE_FACTORY_RESET_PROTECTION,
                ENABLE_FACTORY_RESET_PROTECTION_DEFAULT);
        // Checking the key first keeps "no list given" (null field) apart from "list given". When
        // the key exists, an empty ArrayList is passed as the fallback, so that case is never
        // confused with the null default.
        if(map.containsKey(MAP_KEY_ACCOUNTS)) {
            this.accounts = DataMapUtil.getDataMapList(map, MAP_KEY_ACCOUNTS, new ArrayList<Account>(),
                    Account.class);
        } else {
            this.accounts = ACCOUNTS_DEFAULT;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();
        // Writes the same two keys setFromDataMap reads, pairing putPrimitiveBoolean and
        // putDataMapList with their get counterparts.
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_ENABLE_FACTORY_RESET_PROTECTION,
                enableFactoryResetProtection);
        DataMapUtil.putDataMapList(map, MAP_KEY_ACCOUNTS, accounts);

        return map;
    }

    public boolean isEnableFactoryResetProtection() {
        return enableFactoryResetProtection;
    }

    public void setEnableFactoryResetProtection(boolean enableFactoryResetProtection) {
        this.enableFactoryResetProtection = enableFactoryResetProtection;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    /**
     * Derived from the same flag, so it is always the opposite of isEnableFactoryResetProtection;
     * no separate state backs it.
     */
    public boolean isDisableFactoryResetProtection() {
        return !enableFactoryResetProtection;
    }
}
