/*
 * Holds one location fix (time, latitude, longitude, accuracy and provider) and converts it to and
 * from a flat map. Every field is a boxed or reference type, so each can be null, and
 * setFromDataMap casts whatever DataMapUtil.getObject returns for a key to that field's type. The
 * key constants are public, so other code can read or build the raw map directly.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * [Name]位置情報設定<br>
 * [GUID]{32656E86-ABA4-4D8F-A3C3-28CEFC2B7AF0}<br><br>
 * 位置情報設定を提供する。<br>
 */
public class LocationStatus implements IDataMapper{

    /**
     * [GUID]位置情報設定GUID.<br><br>
     * 本クラス固有のGUIDを定義する<br><br>
     */
    public final static String GUID                   = "{32656E86-ABA4-4D8F-A3C3-28CEFC2B7AF0}";             //  位置情報設定

    // ↓↓↓ [定義] 本クラス直下MapのKey値 -------------------------------------------------------------
    /**
     *[Name]位置情報Key.<br><br>
     * 位置情報情報のMap Key値を定義する<br><br>
     */
    public final static String MAP_KEY_TIME = "time";
    /**
     *[Name]位置情報Key.<br><br>
     * 位置情報情報のMap Key値を定義する<br><br>
     */
    public final static String MAP_KEY_LATITUDE = "latitude";
    /**
     *[Name]位置情報Key.<br><br>
     * 位置情報情報のMap Key値を定義する<br><br>
     */
    public final static String MAP_KEY_LONGITUDE = "longitude";
    /**
     *[Name]位置情報Key.<br><br>
     * 位置情報情報のMap Key値を定義する<br><br>
     */
    public final static String MAP_KEY_ACCURACY = "accuracy";
    /**
     *[Name]ProviderKey.<br><br>
     * Providerのラベルを定義する<br><br>
     */
    public final static String MAP_KEY_PROVIDER = "provider";

    /**
     * Boxed types let an absent value stay null instead of becoming 0 or a default time.
     */
    private Date   mTime;
    private Double mLatitude;
    private Double mLongitude;
    private Double mAccuracy;
    private String mProvider;

    public LocationStatus(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    public LocationStatus() {
        super();
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The casts need exact types. A latitude stored as an Integer or Float makes the Double
        // cast throw ClassCastException, and a time stored as a Long rather than a java.util.Date
        // fails the same way.
        mTime = (Date) DataMapUtil.getObject(dataMap, MAP_KEY_TIME, null);
        mLatitude = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_LATITUDE, null);
        mLongitude = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_LONGITUDE, null);
        mAccuracy = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_ACCURACY, null);
        mProvider = (String) DataMapUtil.getObject(dataMap, MAP_KEY_PROVIDER, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Every field is passed to putObject, including null ones; what happens to a null is
        // decided inside DataMapUtil.
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putObject(dataMap,MAP_KEY_TIME,mTime);
        DataMapUtil.putObject(dataMap,MAP_KEY_LATITUDE,mLatitude);
        DataMapUtil.putObject(dataMap,MAP_KEY_LONGITUDE,mLongitude);
        DataMapUtil.putObject(dataMap,MAP_KEY_ACCURACY,mAccuracy);
        DataMapUtil.putObject(dataMap,MAP_KEY_PROVIDER,mProvider);
        return dataMap;
    }

    /**
     * 位置情報取得時刻の有無を返す.<br>
     * 位置情報取得時刻の有無を例外を出さずに取得する。<br>
     * @return 位置情報取得時刻の有無
     */
    public Date getTime() {
        // Returns the stored reference; the getters here, like the setters, neither copy nor check
        // the value.
        return mTime;
    }

    /**
     * 緯度の有無を返す.<br>
     * 緯度の有無を例外を出さずに取得する。<br>
     * @return 緯度の有無
     */
    public Double getLatitude() {
        return mLatitude;
    }

    /**
     * 経度の有無を返す.<br>
     * 経度の有無を例外を出さずに取得する。<br>
     * @return 経度の有無
     */
    public Double getLongitude() {
        return mLongitude;
    }

    /**
     * 精度の有無を返す.<br>
     * 精度の有無を例外を出さずに取得する。<br>
     * @return 精度の有無
     */
    public Double getAccuracy() {
        return mAccuracy;
    }

    /**
     * 位置情報取得の有無を設定する.<br>
     * 位置情報取得の有無を例外を出さずに設定する。<br>
     * @param time 位置情報取得時刻
     */
    public void setTime(Date time) {
        mTime = time;
    }

    /**
     * 緯度を設定する.<br>
     * 緯度の有無を例外を出さずに設定する。<br>
     * @param latitude 緯度の有無
     */
    public void setLatitude(Double latitude) {
        mLatitude = latitude;
    }

    /**
     * 経度を設定する.<br>
     * 経度の有無を例外を出さずに設定する。<br>
     * @param longitude 経度の有無
     */
    public void setLongitude(Double longitude) {
        mLongitude = longitude;
    }

    /**
     * 精度を設定する.<br>
     * 精度の有無を例外を出さずに設定する。<br>
     * @param accuracy 精度の有無
     */
    public void setAccuracy(Double accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * Providerを設定する.<br>
     * @param provider プロバイダ
     */
    public void setProvider(String provider) {
        // Provider has a setter but no getter, so after setProvider its value is visible only in
        // the map returned by toDataMap.
        mProvider = provider;
    }
}
