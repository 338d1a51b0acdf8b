/*
 * Describes install filtering as a whitelist of package-name patterns, nested in three levels:
 * setting, WhiteList and a list of InstallPattern. Reading walks down through getDataMap and
 * getDataMapList, passing the class of each level. toDataMap walks back up with the matching put
 * helpers and the same keys.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallFilteringSetting implements IDataMapper {

    public static final String GUID = "{A8BFF566-BA08-4108-911A-DB0CBD90143E}";

    private WhiteList mWhiteList;

    public static final String MAP_KEY_WHITE_LIST = "white_list";

    /**
     * The only constructor. It fills mWhiteList from data, with null as the fallback.
     */
    public InstallFilteringSetting(Map<String, Object> data) {
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        mWhiteList = DataMapUtil.getDataMap(data, MAP_KEY_WHITE_LIST, null, WhiteList.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();

        DataMapUtil.putDataMap(dataMap, MAP_KEY_WHITE_LIST, mWhiteList);

        return dataMap;
    }

    public WhiteList getWhiteList() {
        return mWhiteList;
    }

    public void setWhiteList(WhiteList whiteList) {
        mWhiteList = whiteList;
    }

    public static class WhiteList implements IDataMapper {

        public static final String MAP_KEY_PERMITTED_PATTERNS = "permitted_patterns";

        /**
         * Starts as an empty ArrayList, so addPermittedPatterns works on a fresh WhiteList.
         * setFromDataMap and setPermittedPatterns replace it with whatever list they get. After
         * that, addPermittedPatterns needs the list to be non-null and to support add.
         */
        private List<InstallPattern> mPermittedPatterns = new ArrayList<>();

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mPermittedPatterns = DataMapUtil.getDataMapList(data, MAP_KEY_PERMITTED_PATTERNS, null, InstallPattern.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();

            DataMapUtil.putDataMapList(dataMap, MAP_KEY_PERMITTED_PATTERNS, mPermittedPatterns);

            return dataMap;
        }

        public List<InstallPattern> getPermittedPatterns() {
            return mPermittedPatterns;
        }

        public void setPermittedPatterns(List<InstallPattern> permittedPatterns) {
            mPermittedPatterns = permittedPatterns;
        }

        /**
         * Appends one pattern to the list currently held; duplicates are not checked.
         */
        public void addPermittedPatterns(InstallPattern permittedPattern) {
            mPermittedPatterns.add(permittedPattern);
        }
    }

    /**
     * One permitted entry, identified by package name alone.
     */
    public static class InstallPattern implements IDataMapper {

        public static final String MAP_KEY_PACKAGE_NAME = "package_name";

        private String mPackageName;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mPackageName = DataMapUtil.getString(data, MAP_KEY_PACKAGE_NAME, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();

            DataMapUtil.putString(dataMap, MAP_KEY_PACKAGE_NAME, mPackageName);

            return dataMap;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }
    }
}
