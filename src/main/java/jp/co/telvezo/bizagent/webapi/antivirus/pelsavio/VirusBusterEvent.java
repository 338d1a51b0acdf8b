/*
 * Models an event tagged by a fixed GUID as a three-level structure. The event holds one
 * ThreatDetected, which holds an array of Threat entries, each with a name and a file path. At
 * each level, setFromDataMap and toDataMap hand the next level to DataMapUtil (getDataMap or
 * getDataMapArray, and putDataMap or putDataMapArray), passing the class to build. One call at the
 * top therefore converts the whole event. Null is the default passed for every nested read.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * VirusBusterのイベントのデータクラスです
 * 
 */
public class VirusBusterEvent implements IDataMapper {
    /**
     * VirusBusterEventSequence returns this same GUID from getKey, which ties sequences to this
     * event type.
     */
    public static final String GUID = "{6547EFDB-1255-4726-B246-E84C8487AAA2}";

    private static final String MAP_KEY_THREAT_DETECTED = "threat_detected";
    private ThreatDetected mThreatDetected;


    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // With null as the default, mThreatDetected may be null after reading, so callers of
        // getThreatDetected must allow for it.
        mThreatDetected = DataMapUtil.getDataMap(dataMap, MAP_KEY_THREAT_DETECTED, null, ThreatDetected.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_THREAT_DETECTED, mThreatDetected);
        return dataMap;
    }

    public ThreatDetected getThreatDetected() {
        return mThreatDetected;
    }

    public void setThreatDetected(ThreatDetected threatDetected) {
        mThreatDetected = threatDetected;
    }

    public static class ThreatDetected implements IDataMapper {
        private static final String MAP_KEY_THREATS = "threats";
        /**
         * The array is stored and returned without copying, so callers share it with this object.
         */
        private Threat[] mThreats;

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Threat.class is passed so DataMapUtil.getDataMapArray knows which element type to
            // produce.
            mThreats = DataMapUtil.getDataMapArray(dataMap, MAP_KEY_THREATS, null, Threat.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putDataMapArray(dataMap, MAP_KEY_THREATS, mThreats);
            return dataMap;
        }

        public Threat[] getThreats() {
            return mThreats;
        }

        public void setThreats(Threat[] threats) {
            mThreats = threats;
        }
    }

    public static class Threat implements IDataMapper {
        private static final String MAP_KEY_NAME = "name";
        private static final String MAP_KEY_FILE_PATH = "file_path";
        private String mName;
        private String mFilePath;

        /**
         * The only constructor. A later setFromDataMap call overwrites both fields.
         */
        public Threat(String name, String filePath) {
            mName = name;
            mFilePath = filePath;
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            mName = DataMapUtil.getString(dataMap, MAP_KEY_NAME, null);
            mFilePath = DataMapUtil.getString(dataMap, MAP_KEY_FILE_PATH, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putString(dataMap, MAP_KEY_NAME, mName);
            DataMapUtil.putString(dataMap, MAP_KEY_FILE_PATH, mFilePath);
            return dataMap;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(String filePath) {
            mFilePath = filePath;
        }
    }
}
