/*
 * Reports the results of the rooting checks (a not-rooted flag, su and setuid findings, and the
 * rooting apps found) and converts them to and from the map form. The three flags go through
 * DataMapUtil's empty/boolean helpers. The app list is nested two levels deep:
 * RootingApplicationDetected holds a list of RootingApplication, each carrying one label, and
 * every level implements IDataMapper so getDataMap and getDataMapList can convert the nested maps.
 * setRootingApplicationList builds this nesting from plain labels. equals and hashCode on all
 * three classes compare by value down to each label.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rooting検出情報内容
 */
public class RootingDetectionStatus implements IDataMapper {
    public static final String GUID = "{6582FF8F-17D0-4E18-8E10-4FBC93C35C8E}";
    public static final String MAP_KEY_NOT_ROOTED = "not_rooted";
    public static final String MAP_KEY_SU_DETECTED = "su_detected";
    public static final String MAP_KEY_SETUID_DETECTED = "setuid_detected";
    public static final String MAP_KEY_ROOTING_APPLICATION_DETECTED = "rooting_application_detected";

    private boolean mNotRooted = false;
    private boolean mSuDetected = false;
    private boolean mSetuidDetected = false;
    /**
     * Null until setFromDataMap, setRootingApplicationDetected or setRootingApplicationList
     * supplies it. equals and hashCode treat null as different from an empty wrapper.
     */
    private RootingApplicationDetected mRootingApplicationDetected = null;

    /**
     * 設定項目をCPからDLした形式から変換する
     */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mNotRooted = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_NOT_ROOTED);
        mSuDetected = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_SU_DETECTED);
        mSetuidDetected = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_SETUID_DETECTED);
        // RootingApplicationDetected.class names the IDataMapper used for the nested map, with
        // null as the default argument.
        mRootingApplicationDetected = DataMapUtil.getDataMap(dataMap, MAP_KEY_ROOTING_APPLICATION_DETECTED, null,
                RootingApplicationDetected.class);
    }

    /**
     * 設定項目をCPにUploadする形式へ変換する
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_NOT_ROOTED, mNotRooted);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_SU_DETECTED, mSuDetected);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_SETUID_DETECTED, mSetuidDetected);
        DataMapUtil.putDataMap(map, MAP_KEY_ROOTING_APPLICATION_DETECTED, mRootingApplicationDetected);
        return map;
    }

    public RootingDetectionStatus() {
    }

    public RootingDetectionStatus(Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }

    public boolean getNotRooted() {
        return mNotRooted;
    }

    /**
     * The boxed argument is unboxed into a primitive field, so null throws NullPointerException.
     * The same holds for the su and setuid setters.
     */
    public void setNotRooted(Boolean notRooted) {
        mNotRooted = notRooted;
    }

    public boolean getSuDetected() {
        return mSuDetected;
    }

    public void setSuDetected(Boolean suDetected) {
        mSuDetected = suDetected;
    }

    public boolean getSetuidDetected() {
        return mSetuidDetected;
    }

    public void setSetuidDetected(Boolean setuidDetected) {
        mSetuidDetected = setuidDetected;
    }

    public RootingApplicationDetected getRootingApplicationDetected() {
        return mRootingApplicationDetected;
    }

    public void setRootingApplicationDetected(RootingApplicationDetected rootingApplicationDetected) {
        mRootingApplicationDetected = rootingApplicationDetected;
    }

    /** mRootingApplicationDetectedにlabelを設定する */
    public void setRootingApplicationList(List<String> rootingApplicationList) {
        if (mRootingApplicationDetected == null) {
            mRootingApplicationDetected = new RootingApplicationDetected();
        }
        for (String label : rootingApplicationList) {
            mRootingApplicationDetected.addRootingApplication(label);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mNotRooted ? 1231 : 1237);
        // Includes the same four fields that equals compares, so equal statuses get equal hashes.
        // A null wrapper contributes 0.
        result = prime * result + ((mRootingApplicationDetected == null) ? 0 : mRootingApplicationDetected.hashCode());
        result = prime * result + (mSetuidDetected ? 1231 : 1237);
        result = prime * result + (mSuDetected ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RootingDetectionStatus other = (RootingDetectionStatus) obj;
        if (mNotRooted != other.mNotRooted)
            return false;
        // Null-safe comparison: two null wrappers are equal, and a null wrapper never equals a
        // non-null one.
        if (mRootingApplicationDetected == null) {
            if (other.mRootingApplicationDetected != null)
                return false;
        } else if (!mRootingApplicationDetected.equals(other.mRootingApplicationDetected))
            return false;
        if (mSetuidDetected != other.mSetuidDetected)
            return false;
        if (mSuDetected != other.mSuDetected)
            return false;
        return true;
    }

    /** Rootingアプリ情報 */
    public static class RootingApplicationDetected implements IDataMapper {
        public static final String MAP_KEY_ROOTING_APPLICATIONS = "rooting_applications";

        /**
         * Null until the first addRootingApplication, a setter call, or setFromDataMap supplies a
         * list.
         */
        private List<RootingApplication> mRootingApplications = null;

        /** 設定項目をCPからDLした形式から変換する */
        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Replaces the list as a whole. RootingApplication.class names the element type for
            // the conversion.
            mRootingApplications = DataMapUtil.getDataMapList(dataMap,
                    MAP_KEY_ROOTING_APPLICATIONS, null, RootingApplication.class);
        }

        /** 設定項目をCPにUploadする形式へ変換する */
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putDataMapList(map, MAP_KEY_ROOTING_APPLICATIONS, mRootingApplications);
            return map;
        }

        public List<RootingApplication> getRootingApplications() {
            return mRootingApplications;
        }

        public void setRootingApplications(List<RootingApplication> rootingApplications) {
            mRootingApplications = rootingApplications;
        }

        /** RootingApplicationのリストにlabelを設定したデータを追加する */
        public void addRootingApplication(String label) {
            // Creates the list on first use, so labels added before any download are not lost. A
            // null label is stored as-is.
            if (mRootingApplications == null) {
                mRootingApplications = new ArrayList<RootingApplication>();
            }
            RootingApplication rootingApplication = new RootingApplication();
            rootingApplication.setLabel(label);
            mRootingApplications.add(rootingApplication);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + ((mRootingApplications == null) ? 0 : mRootingApplications.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            RootingApplicationDetected other = (RootingApplicationDetected) obj;
            if (mRootingApplications == null) {
                if (other.mRootingApplications != null)
                    return false;
            } else if (!mRootingApplications.equals(other.mRootingApplications))
                return false;
            return true;
        }
    }

    /** Rootingアプリ情報 */
    public static class RootingApplication implements IDataMapper {
        public static final String MAP_KEY_LABEL = "label";

        private String mLabel = null;

        /** 設定項目をCPからDLした形式から変換する */
        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            mLabel = DataMapUtil.getString(dataMap, MAP_KEY_LABEL, null);
        }

        /** 設定項目をCPにUploadする形式へ変換する */
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);
            return map;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // A null label contributes 0, giving 31. Otherwise the hash follows String.hashCode of
            // the label.
            result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            RootingApplication other = (RootingApplication) obj;
            // Two null labels count as equal; a null label never equals a non-null one.
            if (mLabel == null) {
                if (other.mLabel != null)
                    return false;
            } else if (!mLabel.equals(other.mLabel))
                return false;
            return true;
        }
    }
}
