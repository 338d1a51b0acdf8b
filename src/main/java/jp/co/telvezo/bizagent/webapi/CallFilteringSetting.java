/*
 * Models incoming-call filtering as an optional white list of permitted patterns and an optional
 * black list of prohibited patterns. The outer class reads and writes the two lists as nested
 * maps. Each list class maps a list of PhoneNumberPattern maps under its own key, and each pattern
 * is a single "phone_number" string. The outer class has only a map constructor, so instances are
 * built from a data map. CallFilteringTypes pairs each list's map key with an integer kind: 1 for
 * the white list and 0 for the black list.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 着信フィルタリング情報 for Android
 *
 */
public class CallFilteringSetting implements IDataMapper {
    public final static String GUID = "{5C7AA282-87AE-4D53-B59E-6A62ACD613EB}";

    public static final String MAP_KEY_WHITE_LIST = "white_list";
    public static final String MAP_KEY_BLACK_LIST = "black_list";

    /**
     * Stays null when the map has no "white_list" key. The same holds for mBlackList and its key.
     */
    private WhiteList mWhiteList = null;
    private BlackList mBlackList = null;

    public CallFilteringSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mWhiteList = DataMapUtil.getDataMap(dataMap, MAP_KEY_WHITE_LIST, null, WhiteList.class);
        mBlackList = DataMapUtil.getDataMap(dataMap, MAP_KEY_BLACK_LIST, null, BlackList.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The order of these two puts carries no meaning, because the result is a HashMap.
        DataMapUtil.putDataMap(dataMap, MAP_KEY_BLACK_LIST, mBlackList);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_WHITE_LIST, mWhiteList);
        return dataMap;
    }

    public WhiteList getWhiteList() {
        return mWhiteList;
    }

    public BlackList getBlackList() {
        return mBlackList;
    }

    /**
     * 着信フィルタリング（白リスト）情報
     *
     */
    public static class WhiteList implements IDataMapper {
        private static final String MAP_KEY_PERMITTED_PATTERNS = "permitted_patterns";

        /**
         * Null until setFromDataMap or the setter runs, so getPermittedPatterns can return null.
         */
        private List<PhoneNumberPattern> mPermittedPatterns;

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // The nested list is rebuilt from maps into PhoneNumberPattern objects through
            // getDataMapList with PhoneNumberPattern.class.
            mPermittedPatterns = DataMapUtil.getDataMapList(dataMap, MAP_KEY_PERMITTED_PATTERNS, null, PhoneNumberPattern.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putDataMapList(dataMap, MAP_KEY_PERMITTED_PATTERNS, mPermittedPatterns);
            return dataMap;
        }

        public List<PhoneNumberPattern> getPermittedPatterns() {
            return mPermittedPatterns;
        }

        public void setPermittedPatterns(List<PhoneNumberPattern> permittedPatterns) {
            this.mPermittedPatterns = permittedPatterns;
        }
    }

    /**
     * 着信フィルタリング（黒リスト）情報
     *
     */
    public static class BlackList implements IDataMapper {
        private static final String MAP_KEY_PROHIBITED_PATTERNS = "prohibited_patterns";

        private List<PhoneNumberPattern> mProhibitedPatterns;

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Mirrors WhiteList.setFromDataMap but under the "prohibited_patterns" key.
            mProhibitedPatterns = DataMapUtil.getDataMapList(dataMap, MAP_KEY_PROHIBITED_PATTERNS, null, PhoneNumberPattern.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putDataMapList(dataMap, MAP_KEY_PROHIBITED_PATTERNS, mProhibitedPatterns);
            return dataMap;
        }

        public List<PhoneNumberPattern> getProhibitedPatterns() {
            return mProhibitedPatterns;
        }

        public void setProhibitedPatterns(List<PhoneNumberPattern> prohibitedPatterns) {
            this.mProhibitedPatterns = prohibitedPatterns;
        }
    }

    /**
     * 着信フィルタリング情報の電話番号
     *
     */
    public static class PhoneNumberPattern implements IDataMapper {
        public static final String MAP_KEY_PHONE_NUMBER = "phone_number";

        private String mPhoneNumber;

        public PhoneNumberPattern() {
            ;
        }

        public PhoneNumberPattern(String phoneNumber) {
            // Sets the number directly without going through a data map, as emptyNumber does.
            mPhoneNumber = phoneNumber;
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Reassigned on each call, with null passed as the fallback when "phone_number" is
            // missing.
            mPhoneNumber = DataMapUtil.getString(dataMap, MAP_KEY_PHONE_NUMBER, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putString(dataMap, MAP_KEY_PHONE_NUMBER, mPhoneNumber);
            return dataMap;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
        }
        
        /**
         * Returns a new pattern whose number is the fixed text "emptyNumber". This class does not
         * override equals, and each call makes a new object. Callers must therefore compare
         * getPhoneNumber() strings, not the objects themselves.
         */
        static public final PhoneNumberPattern emptyNumber() {
            return new PhoneNumberPattern("emptyNumber");
        }
    }
    
    // JSONのKeyと、DBに指定されるkindをまとめて扱うための列挙型
    public enum CallFilteringTypes {
        /**
         * The white list is keyed by "white_list" with database kind 1. The black list is keyed by
         * "black_list" with kind 0. The API keys reuse the outer class's map-key constants, so
         * renaming a key changes both places together.
         */
        PHONE_NUMBER_WHITE_LIST(MAP_KEY_WHITE_LIST, 1), 
        PHONE_NUMBER_BLACK_LIST(MAP_KEY_BLACK_LIST, 0);

        /**
         * Set only by the constructor. There are no setters, so each constant's pair stays fixed.
         */
        private String apiKey;
        private int databaseKind;

        private CallFilteringTypes(String apiKey, int databaseKind) {
            this.apiKey = apiKey;
            this.databaseKind = databaseKind;
        }

        public String getApiKey() {
            return apiKey;
        }

        public int getDatabaseKind() {
            return databaseKind;
        }
    }
}
