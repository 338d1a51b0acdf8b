/*
 * Result of get_app_detail, holding four strings and a size. Its only constructor takes a map, so
 * each instance starts from the returned data and can then be changed through the setters or
 * written back with toDataMap.
 */
package jp.co.telvezo.bizagent.webapi.appmanager;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class GetAppDetailResult implements IDataMapper {

    // WebAPIに対応するキー
    public static final String MAP_KEY_PACKAGE_NAME = "package_name";
    public static final String MAP_KEY_APK_URL = "apk_url";
    public static final String MAP_KEY_EULA = "eula";
    public static final String MAP_KEY_APP_DESCRIPTION = "app_description";
    public static final String MAP_KEY_BINARY_SIZE = "binary_size";

    private String mPackageName = null;
    private String mApkUrl = null;
    private String mEula = null;
    private String mAppDescription = null;
    /**
     * Primitive double, so a missing size reads as 0.0 rather than null.
     */
    private double mBinarySize = 0;

    /**
     * The only constructor; AppManagerApi's parser calls it with the map the remote method
     * returned.
     */
    public GetAppDetailResult(final Map<String, Object> setting) {
        this.setFromDataMap(setting);
    }

    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {
        this.mPackageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
        this.mApkUrl = DataMapUtil.getString(dataMap, MAP_KEY_APK_URL, null);
        this.mEula = DataMapUtil.getString(dataMap, MAP_KEY_EULA, null);
        this.mAppDescription = DataMapUtil.getString(dataMap, MAP_KEY_APP_DESCRIPTION, null);
        // With no binary_size value the default 0 is used, so a result of 0.0 cannot tell "no
        // size" from a real zero.
        this.mBinarySize = DataMapUtil.getPrimitiveDouble(dataMap, MAP_KEY_BINARY_SIZE, 0);
    }

    @Override
    public Map<String, Object> toDataMap() {
        final HashMap<String, Object> dataMap = new HashMap<>();

        DataMapUtil.putString(dataMap, MAP_KEY_PACKAGE_NAME, this.mPackageName);
        DataMapUtil.putString(dataMap, MAP_KEY_APK_URL, this.mApkUrl);
        DataMapUtil.putString(dataMap, MAP_KEY_EULA, this.mEula);
        DataMapUtil.putString(dataMap, MAP_KEY_APP_DESCRIPTION, this.mAppDescription);
        // Always written as a number; 0.0 appears even when the size was never received.
        DataMapUtil.putPrimitiveDouble(dataMap, MAP_KEY_BINARY_SIZE, this.mBinarySize);
        return dataMap;
    }

    /** setter */
    public void setPackageName(final String packageName) {
        mPackageName = packageName;
    }
    public String getPackageName() {
        return mPackageName;
    }

    public void setApkUrl(final String apkUrl) {
        mApkUrl = apkUrl;
    }
    public String getApkUrl() {
        return mApkUrl;
    }

    public void setEula(final String eula) {
        mEula = eula;
    }
    public String getEula() {
        return mEula;
    }

    public void setAppDescription(final String appDescription) {
        this.mAppDescription = appDescription;
    }
    public String getAppDescription() {
        return mAppDescription;
    }

    /**
     * The Double argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setBinarySize(final Double binarySize) {
        this.mBinarySize = binarySize;
    }
    /**
     * The primitive is autoboxed on return, so this getter never returns null.
     */
    public Double getBinarySize() {
        return mBinarySize;
    }

}
