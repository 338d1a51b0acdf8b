/*
 * Carries the server's reply to get_connect_regulation as one boolean stored under
 * download_continuation. FileDistributionApi's parser builds it through the map constructor.
 * toDataMap turns it back into a new map with the same key.
 */
package jp.co.telvezo.bizagent.webapi.filedist;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * サーバのコネクション状態です。
 */
public class GetConnectRegulationResult implements IDataMapper {
    /** マップのキー: ダウンロード継続 */
    public static final String MAP_KEY_DOWNLOAD_CONTINUATION = "download_continuation";

    /** サーバのコネクション状態 */
    private boolean mDownloadContinuation;

    /**
     * コンストラクタです。
     */
    public GetConnectRegulationResult() {
        super();
    }

    /**
     * コンストラクタです。
     * @param dataMap {@link Map}
     */
    public GetConnectRegulationResult(Map<String, Object> dataMap) {
        // The no-argument constructor leaves the flag at Java's default of false; this one fills
        // it straight from the reply map.
        setFromDataMap(dataMap);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.webapi.IDataMapper#setFromDataMap(java.util. Map )
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // false is the fallback value passed to getPrimitiveBoolean when reading
        // download_continuation.
        mDownloadContinuation = DataMapUtil.getPrimitiveBoolean(map,
                MAP_KEY_DOWNLOAD_CONTINUATION, false);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.webapi.IDataMapper#toDataMap()
     */
    @Override
    public Map<String, Object> toDataMap() {
        // A fresh map per call, holding only the one key that setFromDataMap reads.
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_DOWNLOAD_CONTINUATION, mDownloadContinuation);
        return map;
    }

    /**
     * サーバのコネクション状態を返します。
     * @return サーバのコネクション状態
     */
    public boolean isDownloadContinuation() {
        return mDownloadContinuation;
    }

    /**
     * サーバのコネクション状態を設定します。
     * @param downloadContinuation サーバのコネクション状態
     */
    public void setDownloadConnection(boolean downloadContinuation) {
        // Writes the same field that isDownloadContinuation reads and that toDataMap sends as
        // download_continuation.
        this.mDownloadContinuation = downloadContinuation;
    }

}
