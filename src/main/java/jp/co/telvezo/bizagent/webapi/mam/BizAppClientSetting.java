/*
 * Maps a setting identified by a fixed GUID to and from data maps. The map holds a list under
 * clients, and each entry is a Client with a url and a code string. The outer object owns one
 * final list that is created once. After that it is only cleared and refilled, by setFromDataMap
 * from a map and by setClients from a caller's list. A list obtained from getClients therefore
 * keeps showing the current contents. toDataMap writes the list back under clients through
 * DataMapUtils.putDataMapList.
 */
package jp.co.telvezo.bizagent.webapi.mam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtils;
import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.optimallib.common.collect.CollectionUtils;
import jp.co.telvezo.optimallib.common.collect.Lists;
import jp.co.telvezo.optimallib.common.collect.Maps;

/**
 * BizApp クライアント設定です。
 */
public class BizAppClientSetting implements IDataMapper {

    /** BizApp クライアント設定の GUID */
    public static final String GUID = "{71FFCD0F-303A-4880-8A87-C0CD1DAC392C}";

    /** MAP にセットされるキー: clients */
    private static final String MAP_KEY_CLIENTS = "clients";

    /** BizApp クライアント */
    private final List<Client> mClients;

    /**
     * コンストラクタです。
     */
    public BizAppClientSetting() {
        super();

        // The list is final and created here, so every other method can clear and refill it
        // without a null check.
        mClients = Lists.newArrayList();
    }

    /**
     * コンストラクタです。
     * @param dataMap dataMap
     */
    public BizAppClientSetting(Map<String, Object> dataMap) {
        // this() must run first so that mClients exists before setFromDataMap clears it.
        this();
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Clearing first makes a reload replace the previous clients instead of appending to them.
        mClients.clear();
        // Entries are built as Client objects, and null is passed as the default for the clients
        // key.
        List<Client> newClients = DataMapUtils.getDataMapList(
                map, MAP_KEY_CLIENTS, null, Client.class);
        // Copying into the existing list keeps a list that getClients returned earlier in step
        // with the new data.
        CollectionUtils.addAll(mClients, newClients);
    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = Maps.newHashMap();
        DataMapUtils.putDataMapList(map, MAP_KEY_CLIENTS, mClients);
        return map;
    }

    /**
     * BizApp クライアントを取得します。
     * @return BizApp クライアント
     */
    public List<Client> getClients() {
        // Returns the live internal list, not a copy, so changes made through it show up in
        // toDataMap.
        return mClients;
    }

    /**
     * BizApp クライアントを設定します。
     * @param clients BizApp クライアント
     */
    public void setClients(List<Client> clients) {
        // Without this identity check, passing the list from getClients would clear it and then
        // copy from the now-empty list, losing every client.
        if (clients == mClients) {
            return;
        }
        mClients.clear();
        CollectionUtils.addAll(mClients, clients);
    }

    /**
     * BizApp クライアントの設定です。
     */
    public static class Client implements IDataMapper {
        /** MAP にセットされるキー: url */
        private static final String MAP_KEY_URL = "url";

        /** MAP にセットされるキー: code */
        private static final String MAP_KEY_CODE = "code";

        /** URL */
        private String mUrl;

        /** コード */
        private String mCode;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // null is the default passed for both url and code.
            mUrl = DataMapUtils.getString(map, MAP_KEY_URL, null);
            mCode = DataMapUtils.getString(map, MAP_KEY_CODE, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> map = Maps.newHashMap();
            DataMapUtils.putString(map, MAP_KEY_URL, mUrl);
            DataMapUtils.putString(map, MAP_KEY_CODE, mCode);
            return map;
        }

        /**
         * URL を取得します。
         * @return URL
         */
        public String getUrl() {
            return mUrl;
        }

        /**
         * URL を設定します。
         * @param url URL
         */
        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * コードを取得します。
         * @return コード
         */
        public String getCode() {
            return mCode;
        }

        /**
         * コードを設定します。
         * @param code コード
         */
        public void setCode(String code) {
            mCode = code;
        }
    }
}
