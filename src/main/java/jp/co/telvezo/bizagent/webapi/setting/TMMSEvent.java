/*
 * Wraps one optional VirusApplicationDetected payload, which holds a list of VirusApplication
 * entries that each carry a label, and converts the tree to and from nested data maps. Reading
 * goes top-down: the outer setFromDataMap asks DataMapUtil for the nested map under
 * virus_application_detected, and that nested object then reads its list. Writing mirrors this,
 * with each level building its own HashMap and passing child objects to putDataMap or
 * putDataMapList.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * TMMSイベントをあらわす.
 */
@Deprecated
public class TMMSEvent implements IDataMapper {
    /**
     * Same string that TMMSEventSequence.getKey returns, so editing one leaves the other
     * unchanged.
     */
    public static final String GUID = "{6547EFDB-1255-4726-B246-E84C8487AAA2}";
    private static final String MAP_KEY_VIRUS_APPLICATION_DETECTED =
        "virus_application_detected";
    /**
     * Null until a payload is set or read. setFromDataMap also passes null as the fallback
     * argument when the key is absent.
     */
    private VirusApplicationDetected mVirusApplicationDetected = null;

    public TMMSEvent() {
    }

    public TMMSEvent(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    public void setVirusApplicationDetected(
        VirusApplicationDetected virusApplicationDetected) {
        mVirusApplicationDetected = virusApplicationDetected;
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mVirusApplicationDetected = DataMapUtil.getDataMap(dataMap,
            MAP_KEY_VIRUS_APPLICATION_DETECTED, null, VirusApplicationDetected.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_VIRUS_APPLICATION_DETECTED, mVirusApplicationDetected);
        return dataMap;
    }

    public static class VirusApplicationDetected implements IDataMapper {
        private static final String MAP_KEY_VIRUS_APPLICATIONS = "virus_applications";
        private List<VirusApplication> mVirusApplications = new ArrayList<>();

        /**
         * Appends each given entry to the current list rather than replacing it, so two calls keep
         * both batches. A null argument throws NullPointerException in the loop.
         */
        public void setVirusApplications(List<VirusApplication> virusApplications) {
            for (VirusApplication virusApplication : virusApplications) {
                mVirusApplications.add(virusApplication);
            }
        }

        public void addVirusApplications(VirusApplication virusApplication) {
            mVirusApplications.add(virusApplication);
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Replaces the whole list with what the map holds, unlike setVirusApplications, which
            // appends.
            mVirusApplications = DataMapUtil.getDataMapList(dataMap,
                MAP_KEY_VIRUS_APPLICATIONS, null, VirusApplication.class);
            // Keeps the list non-null after every read. The field starts as an empty list and the
            // setters only add, so toDataMap and the add methods never see null.
            if (mVirusApplications == null) {
                mVirusApplications = new ArrayList<>();
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putDataMapList(dataMap, MAP_KEY_VIRUS_APPLICATIONS, mVirusApplications);
            return dataMap;
        }

    }

    public static class VirusApplication implements IDataMapper {
        private String mLabel;
        private static final String MAP_KEY_LABEL = "label";

        public VirusApplication() {
        }

        public VirusApplication(String label) {
            mLabel = label;
        }

        public void setLabel(String label) {
            this.mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            mLabel = DataMapUtil.getString(dataMap, MAP_KEY_LABEL, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putString(dataMap, MAP_KEY_LABEL, mLabel);
            return dataMap;
        }
    }

}
