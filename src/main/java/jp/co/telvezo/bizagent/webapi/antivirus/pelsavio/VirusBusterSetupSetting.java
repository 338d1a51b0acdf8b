/*
 * Holds a setup record of six values and converts it to and from a string-keyed map through
 * IDataMapper. setFromDataMap reads each value from its key with DataMapUtil, falling back to null
 * or false, and toDataMap writes the same six keys into a new HashMap. The map constructor fills
 * the fields at once. The no-argument constructor leaves them at their Java defaults for the
 * setters to fill.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class VirusBusterSetupSetting implements IDataMapper {

    /**
     * Public constant identifier for this setting type; no method in this class reads it.
     */
    public static final String GUID = "{92FCF851-9B0D-487B-9B02-031AB8B99516}";

    // WebAPIに対応するキー
    private static final String MAP_KEY_AUTHENTICATION_KEY = "authentication_key";
    private static final String MAP_KEY_LICENSED = "licensed";
    private static final String MAP_KEY_LABEL = "label";
    private static final String MAP_KEY_PACKAGE_NAME = "package_name";
    private static final String MAP_KEY_VERSION_CODE = "version_code";
    private static final String MAP_KEY_URL = "url";

    /**
     * Kept as a raw byte array, not a string, and moved between map and field as an object.
     */
    private byte[] mAuthenticationKey;
    private boolean mLicensed;
    private String mLabel;
    private String mPackageName;
    /**
     * Boxed Integer, so an absent version code stays null rather than turning into 0.
     */
    private Integer mVersionCode;
    private String mUrl;

    public VirusBusterSetupSetting() {}
    public VirusBusterSetupSetting(final Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {
        // Read with getObject rather than getString, so no text conversion is applied; the value
        // held under the key is assigned to the byte[] field as it stands.
        this.mAuthenticationKey = DataMapUtil.getObject(dataMap, MAP_KEY_AUTHENTICATION_KEY, null);
        // Falls back to false when the map gives no value, so an unparsed or partial map never
        // reads as licensed.
        this.mLicensed = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_LICENSED, false);
        this.mLabel = DataMapUtil.getString(dataMap, MAP_KEY_LABEL, null);
        this.mPackageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
        this.mVersionCode = DataMapUtil.getObject(dataMap, MAP_KEY_VERSION_CODE, null);
        this.mUrl = DataMapUtil.getString(dataMap, MAP_KEY_URL, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is built on every call, so adding to or removing keys from the returned map
        // does not touch this object's fields.
        final HashMap<String, Object> dataMap = new HashMap<>();

        DataMapUtil.putObject(dataMap, MAP_KEY_AUTHENTICATION_KEY, this.mAuthenticationKey);
        DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_LICENSED, this.mLicensed);
        DataMapUtil.putString(dataMap, MAP_KEY_LABEL, this.mLabel);
        DataMapUtil.putString(dataMap, MAP_KEY_PACKAGE_NAME, this.mPackageName);
        DataMapUtil.putObject(dataMap, MAP_KEY_VERSION_CODE, this.mVersionCode);
        DataMapUtil.putString(dataMap, MAP_KEY_URL, this.mUrl);
        return dataMap;
    }

    /**
     * Returns the stored array itself, so any change the caller makes to its elements shows
     * through in this object.
     */
    public byte[] getAuthenticationKey() {
        return mAuthenticationKey;
    }

    /** setter */
    public void setAuthenticationKey(final byte[] authenticationKey) {
        this.mAuthenticationKey = authenticationKey;
    }
    public boolean isLicensed() {
        return mLicensed;
    }
    public void setLicensed(final boolean licensed) {
        this.mLicensed = licensed;
    }
    public String getLabel() {
        return mLabel;
    }
    public void setLabel(final String label) {
        this.mLabel = label;
    }
    public String getPackageName() {
        return mPackageName;
    }
    public void setPackageName(final String packageName) {
        this.mPackageName = packageName;
    }
    public Integer getVersionCode() {
        return mVersionCode;
    }
    public void setVersionCode(final Integer versionCode) {
        this.mVersionCode = versionCode;
    }
    public String getUrl() {
        return mUrl;
    }
    public void setUrl(final String url) {
        this.mUrl = url;
    }
}
