/*
 * Carries a list of applications, each with a hidden flag, a label and a package name. It converts
 * the list to and from a map whose application_list key holds one map per application. Reading
 * accepts either a List or an Object array under that key and builds an Application from each
 * non-null element; writing always produces a List of maps. Application reads and writes the three
 * key constants declared on the outer class.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class PackageAccessBlackListApplyEvent implements IDataMapper {

    public static final String GUID = "{F2ADFD05-A367-41BC-92AA-FB1D2271D33F}";

    private static final String MAP_KEY_APPLICATION_LIST = "application_list";

    public static final String MAP_KEY_HIDDEN = "hidden";
    public static final String MAP_KEY_LABEL = "label";
    public static final String MAP_KEY_PACKAGE_NAME = "package_name";

    /**
     * Null until setFromDataMap or setApplicationList runs. getApplicationList returns this same
     * list, so changes made through it show up in the next toDataMap.
     */
    private List<Application> applicationList;

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // The list is replaced on every call, even when data is null or lacks the key. Earlier
        // entries therefore never survive a reload, and the result in those cases is an empty
        // list.
        applicationList = new ArrayList<Application>();
        if (data != null && data.containsKey(MAP_KEY_APPLICATION_LIST)) {
            // The value must be an Object array or a List; any other type throws ClassCastException here.
            Object value = data.get(MAP_KEY_APPLICATION_LIST);
            Object[] apps = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
            if (apps != null) {
                for (Object app : apps) {
                    if (app == null)
                        continue;
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) app;
                    Application application = new Application(map);
                    applicationList.add(application);
                }
            }
        }
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // A null or empty list writes no application_list key at all; reading such a map back
        // gives an empty list, not null.
        if (applicationList != null && !applicationList.isEmpty()) {
            List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
            for (Application app : applicationList) {
                if (app != null) {
                    apps.add(app.toDataMap());
                }
            }
            dataMap.put(MAP_KEY_APPLICATION_LIST, apps);
        }

        return dataMap;
    }

    public List<Application> getApplicationList() {
        return applicationList;
    }

    public void setApplicationList(List<Application> applicationList) {
        this.applicationList = applicationList;
    }

    public static class Application implements IDataMapper {

        private boolean mHidden = false;
        private String mLabel = null;
        private String mPackageName = null;

        /**
         * With null data the fields keep their defaults: not hidden, a null label and a null
         * package name.
         */
        public Application(Map<String, Object> data) {
            setFromDataMap(data);
        }

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            if (data != null) {
                mHidden = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_HIDDEN, false);
                mLabel = DataMapUtil.getString(data, MAP_KEY_LABEL, null);
                mPackageName = DataMapUtil.getString(data, MAP_KEY_PACKAGE_NAME, null);
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // All three keys are always written, even when the label or package name is null,
            // unlike the outer map, which omits an empty list.
            dataMap.put(MAP_KEY_HIDDEN, mHidden);
            dataMap.put(MAP_KEY_LABEL, mLabel);
            dataMap.put(MAP_KEY_PACKAGE_NAME, mPackageName);
            return dataMap;
        }

        public boolean isHidden() {
            return mHidden;
        }

        public void setHidden(boolean hidden) {
            mHidden = hidden;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }
    }
}
