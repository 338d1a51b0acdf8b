/*
 * Carries whether the hook channel is connected, as a single connected entry in a string-keyed
 * map.
 */
package jp.co.telvezo.bizagent.webapi.commonagent;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * フックチャネルの接続状態を保持するクラス
 */
public class HookChannelStatus implements IDataMapper {
    public static final String GUID = "{66B7339E-4826-4CC8-A2A7-22AEB853A1F9}";
    public static final String MAP_KEY_CONNECTED = "connected";
    /**
     * Connected.
     */
    private boolean connected;

    public HookChannelStatus() {
        // Starts disconnected; a new status reports false until it is set or read from a map.
        this.connected = false;
    }

    /**
     * Constructor
     */
    public HookChannelStatus(final boolean connected) {
        this.connected = connected;
    }

    @Override
    public void setFromDataMap(final Map<String, Object> map) {
        // false is passed as the fallback, the same value a fresh instance starts with.
        this.connected = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_CONNECTED, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        final Map<String, Object> map = new HashMap<>();
        // Uses the primitive-boolean pair matching the read above, unlike the empty-to-boolean
        // pair used for flags in the other settings.
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_CONNECTED, this.connected);
        return map;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setConnected(final boolean connected) {
        this.connected = connected;
    }

}
