/*
 * Holds a list of applications, each named by package, process and label. It converts the list to
 * and from a string-keyed map whose applications key carries one nested map per entry.
 * setFromDataMap replaces the whole list with the one DataMapUtil.getDataMapList builds from
 * Application.class, and toDataMap writes each entry back through putDataMapList. addApplication
 * appends to the current list, which starts as an empty ArrayList.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application Installation Setting.
 */
public class ApplicationInstallationSetting implements IDataMapper {

    /** API名. */
    public static final String GUID = "{B30C4A90-6256-40CA-A1B3-72821752E9FC}";

    // Map用キー
    public static final String MAP_KEY_APPLICATIONS = "applications";

    /**
     * アプリケーションリスト
     */
    private List<Application> mApplications = new ArrayList<ApplicationInstallationSetting.Application>();

    public ApplicationInstallationSetting() {
    }

    public ApplicationInstallationSetting(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // With the null default, a map without the applications key leaves mApplications null
        // instead of the empty list the field starts with.
        mApplications = DataMapUtil.getDataMapList(map, MAP_KEY_APPLICATIONS, null, Application.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Each Application is written as its own map, built by Application.toDataMap.
        DataMapUtil.putDataMapList(map, MAP_KEY_APPLICATIONS, mApplications);
        return map;
    }

    public List<Application> getApplications() {
        return mApplications;
    }

    /**
     * Stores the caller's list by reference, so later addApplication calls add to that same list.
     */
    public void setApplications(List<Application> applications) {
        mApplications = applications;
    }

    /**
     * Appends to the current list; the no-arg constructor provides an empty ArrayList for this.
     */
    public void addApplication(Application application) {
        mApplications.add(application);
    }

    /**
     * A single list entry with no constructors of its own, so it is created empty and then filled
     * by setFromDataMap or the setters.
     */
    public static class Application implements IDataMapper {

        // Map用キー
        public static final String MAP_KEY_PACKAGE_NAME = "package_name";
        public static final String MAP_KEY_PROCESS_NAME = "process_name";
        public static final String MAP_KEY_LABEL = "label";

        /** パッケージ名. */
        private String mPackageName;
        /** プロセス名. */
        private String mProcessName;
        /** アプリケーション名. */
        private String mLabel;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Each of the three strings takes the null default when its key is missing.
            mPackageName = DataMapUtil.getString(map, MAP_KEY_PACKAGE_NAME, null);
            mProcessName = DataMapUtil.getString(map, MAP_KEY_PROCESS_NAME, null);
            mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, mPackageName);
            DataMapUtil.putString(map, MAP_KEY_PROCESS_NAME, mProcessName);
            DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);
            return map;
        }

        /**
         * パッケージ名 のゲッター。
         *
         * @return mPackageName.
         */
        public String getPackageName() {
            return mPackageName;
        }

        /**
         * プロセス名 のゲッター。
         *
         * @return mProcessName.
         */
        public String getProcessName() {
            return mProcessName;
        }

        /**
         * アプリケーション名 のゲッター。
         *
         * @return mLabel.
         */
        public String getLabel() {
            return mLabel;
        }

        /**
         * パッケージ名 のセッター。
         *
         * @param packageName パッケージ名.
         */
        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        /**
         * プロセス名 のセッター。
         *
         * @param processName プロセス名.
         */
        public void setProcessName(String processName) {
            mProcessName = processName;
        }

        /**
         * アプリケーション名 のセッター。
         *
         * @param label アプリケーション名.
         */
        public void setLabel(String label) {
            mLabel = label;
        }
    }

}
