/*
 * Reports installed and removed packages as two lists of nested maps. Instances are built from
 * lists of InstalledPackageInfo and RemovedPackageInfo, each made through its createInstance
 * factory. toDataMap turns every element into its own map under installed_packages or
 * removed_packages. InstalledPackageInfo keeps the first install time as epoch milliseconds in a
 * Long and converts it to and from java.util.Date at the map boundary.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledPackageStatus implements IDataMapper {

    public static final String GUID = "{9EC10353-5EC2-4494-9842-C996902ABED8}";

    private List<InstalledPackageInfo> mInstalledPackages;
    private List<RemovedPackageInfo> mRemovedPackages;

    private static final String MAP_KEY_INSTALLED_PACKAGES = "installed_packages";
    private static final String MAP_KEY_REMOVED_PACKAGES = "removed_packages";

    /**
     * Stores the list references as passed, without copying, so later changes the caller makes to
     * those lists show up in toDataMap.
     */
    public InstalledPackageStatus(List<InstalledPackageInfo> installedPackages, List<RemovedPackageInfo> removedPackages) {
        mInstalledPackages = installedPackages;
        mRemovedPackages = removedPackages;
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Replaces both lists from data, with null as the fallback, discarding the lists given to
        // the constructor.
        mInstalledPackages = DataMapUtil.getDataMapList(data, MAP_KEY_INSTALLED_PACKAGES, null, InstalledPackageInfo.class);
        mRemovedPackages = DataMapUtil.getDataMapList(data, MAP_KEY_REMOVED_PACKAGES, null, RemovedPackageInfo.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> data = new HashMap<>();

        DataMapUtil.putDataMapList(data, MAP_KEY_INSTALLED_PACKAGES, mInstalledPackages);
        DataMapUtil.putDataMapList(data, MAP_KEY_REMOVED_PACKAGES, mRemovedPackages);

        return data;
    }

    public static class InstalledPackageInfo implements IDataMapper {

        private static final String MAP_KEY_PACKAGE_NAME = "package_name";
        private static final String MAP_KEY_LABEL = "label";
        private static final String MAP_KEY_FIRST_INSTALL_TIME = "first_install_time";

        private String mPackageName;
        private String mLabel;
        /**
         * Epoch milliseconds, or null when no time is known.
         */
        private Long mFirstInstallTime;

        /**
         * Private, so other classes cannot call new directly; createInstance is their factory.
         */
        private InstalledPackageInfo() { }

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mPackageName = DataMapUtil.getString(data, MAP_KEY_PACKAGE_NAME, null);
            mLabel = DataMapUtil.getString(data, MAP_KEY_LABEL, null);
            // The cast requires a Date or null under first_install_time. When the value is absent
            // the field is left as it was, not reset, so an object that already had a time keeps
            // it. For example, a Date whose getTime() is 1500 gives 1500L.
            Date firstInstallTime = (Date) DataMapUtil.getObject(data, MAP_KEY_FIRST_INSTALL_TIME, null);
            if (firstInstallTime != null) {
                mFirstInstallTime = firstInstallTime.getTime();
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putString(data, MAP_KEY_PACKAGE_NAME, mPackageName);
            DataMapUtil.putString(data, MAP_KEY_LABEL, mLabel);

            // With no time the key is left out entirely rather than written as null. Otherwise the
            // millis are wrapped back in a new Date, so 1500L becomes new Date(1500).
            if (mFirstInstallTime != null) {
                DataMapUtil.putObject(data, MAP_KEY_FIRST_INSTALL_TIME, new Date(mFirstInstallTime));
            }

            return data;
        }

        /**
         * Copies name, label and first install time from content. content must be non-null, since
         * its getters are called directly.
         */
        public static InstalledPackageInfo createInstance(PackageStatusContent content) {
            InstalledPackageInfo packageInfo = new InstalledPackageInfo();
            packageInfo.mPackageName = content.getPackageName();
            packageInfo.mLabel = content.getLabel();
            packageInfo.mFirstInstallTime = content.getFirstInstallTime();
            return packageInfo;
        }
    }

    public static class RemovedPackageInfo implements IDataMapper {

        private static final String MAP_KEY_PACKAGE_NAME = "package_name";

        private String mPackageName;

        /**
         * Private for the same reason as in InstalledPackageInfo; createInstance sets the name.
         */
        private RemovedPackageInfo() { }

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mPackageName = DataMapUtil.getString(data, MAP_KEY_PACKAGE_NAME, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putString(data, MAP_KEY_PACKAGE_NAME, mPackageName);

            return data;
        }

        /**
         * Wraps a package name, storing it as given, null included.
         */
        public static RemovedPackageInfo createInstance(String packageName) {
            RemovedPackageInfo packageInfo = new RemovedPackageInfo();
            packageInfo.mPackageName = packageName;
            return packageInfo;
        }
    }
}
