/*
 * Reports how web browsing history was handled, as an optional Browse record (a URL with a total
 * count) plus a wipe-history flag, and converts them to and from a data map. There is no map
 * constructor. An instance is built with the no-argument constructor and then filled either by the
 * setters or by setFromDataMap. Browse stays null until set or read, and toDataMap passes it to
 * DataMapUtil.putDataMap as it is.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Web閲覧履歴制御のイベントを表す。
 *
 */
public class WebBrowsingHistoryEvent implements IDataMapper {
    public static final String GUID = "{A3B9FB8A-C50A-48B9-BDD7-5B074B7A9DCC}";

    public static final String MAP_KEY_BROWSE = "browse";
    public static final String MAP_KEY_WIPE_HISTORY = "wipe_history";

    private Browse browse = null;
    private boolean wipeHistory = false;

    public WebBrowsingHistoryEvent() {
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        browse = DataMapUtil.getDataMap(dataMap, MAP_KEY_BROWSE, null, Browse.class);
        // Read with getEmptyToBoolean and written with putEmptyFromBoolean, the same pairing the
        // other event flags use.
        wipeHistory = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_WIPE_HISTORY);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_BROWSE, browse);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_WIPE_HISTORY, wipeHistory);
        return dataMap;
    }

    public void setBrowse(Browse browse) {
        this.browse = browse;
    }

    public void setWipeHistory(boolean wipeHistory) {
        this.wipeHistory = wipeHistory;
    }

    /**
     * Webの閲覧履歴を表す。
     */
    public static class Browse implements IDataMapper {
        public static final String MAP_KEY_TOTAL_COUNT = "total_count";
        public static final String MAP_KEY_URL = "url";

        private String url = null;
        /**
         * A primitive int, so it defaults to 0 and cannot tell an absent count from a count of
         * zero, unlike the Integer counts in WifiEvent.
         */
        private int totalCount = 0;

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            totalCount = DataMapUtil.getPrimitiveInt(dataMap, MAP_KEY_TOTAL_COUNT, 0);
            url = DataMapUtil.getString(dataMap, MAP_KEY_URL, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_TOTAL_COUNT, totalCount);
            DataMapUtil.putString(dataMap, MAP_KEY_URL, url);
            return dataMap;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
