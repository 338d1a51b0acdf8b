/*
 * Holds the one value sent with get_connect_regulation, the traffic during download, as a double
 * under the key last_traffic. toDataMap writes it into a new HashMap for sending, and
 * setFromDataMap or the map constructor reads it back through DataMapUtil.
 */
package jp.co.telvezo.bizagent.webapi.filedist;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * サーバに送るコネクション状態です。
 */
public class GetConnectRegulationParam implements IDataMapper {
    /** マップのキー: ダウンロード中のトラフィック */
    public static final String MAP_KEY_LAST_TRAFFIC = "last_traffic";

    /** ダウンロード中のトラフィック */
    private double mLastTraffic;

    /**
     * コンストラクタです。
     */
    public GetConnectRegulationParam() {
        super();
    }

    /**
     * コンストラクタです。
     * @param dataMap {@link Map}
     */
    public GetConnectRegulationParam(Map<String, Object> dataMap) {
        // Built this way, the field comes only from the map; the no-argument constructor instead
        // leaves it at Java's default of 0.0.
        setFromDataMap(dataMap);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.webapi.IDataMapper#setFromDataMap(java.util. Map )
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // 0.0 is the fallback value handed to DataMapUtil when reading last_traffic.
        mLastTraffic = DataMapUtil.getPrimitiveDouble(map, MAP_KEY_LAST_TRAFFIC, 0.0);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.webapi.IDataMapper#toDataMap()
     */
    @Override
    public Map<String, Object> toDataMap() {
        // Each call builds a fresh map, so changing the returned map does not touch this object.
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putPrimitiveDouble(map, MAP_KEY_LAST_TRAFFIC, this.mLastTraffic);
        return map;
    }

    /**
     * ダウンロード中のトラフィックを返します。
     * @return double
     */
    public double getLastTraffic() {
        return mLastTraffic;
    }

    /**
     * ダウンロード中のトラフィックを設定します。
     * @param lastTraffic double
     */
    public void setLastTraffic(double lastTraffic) {
        this.mLastTraffic = lastTraffic;
    }

}
