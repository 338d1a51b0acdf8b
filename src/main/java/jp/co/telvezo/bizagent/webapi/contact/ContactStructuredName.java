/*
 * Holds the parts of one contact name as strings: a display name, given, middle and family names,
 * a prefix, a suffix and three phonetic name parts. It copies them to and from a string-keyed data
 * map under fixed keys. setFromDataMap reassigns all nine fields from the map, toDataMap builds a
 * fresh map from all nine, and the getters and setters only read or assign a single field. No
 * field is derived from another: setting the given or family name leaves the display name as it
 * was.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * [構造化された名前]
 *
 */
public class ContactStructuredName implements IDataMapper {
    // 表示名
    public static final String MAP_KEY_DISPLAY_NAME = "display_name";
    // 下の名前
    public static final String MAP_KEY_GIVEN_NAME = "given_name";
    // 上の名前
    public static final String MAP_KEY_FAMILY_NAME = "family_name";
    // 前つづり
    public static final String MAP_KEY_PREFIX = "prefix";
    // 中の名前
    public static final String MAP_KEY_MIDDLE_NAME = "middle_name";
    // 後つづり
    public static final String MAP_KEY_SUFFIX = "suffix";
    // フリガナ下の名前
    public static final String MAP_KEY_PHONETIC_GIVEN_NAME = "phonetic_given_name";
    // フリガナ中の名前
    public static final String MAP_KEY_PHONETIC_MIDDLE_NAME = "phonetic_middle_name";
    // フリガナ上の名前
    public static final String MAP_KEY_PHONETIC_FAMILY_NAME = "phonetic_family_name";

    /** 表示名 */
    private String mDisplayName;
    /** 下の名前 */
    private String mGivenName;
    /** 上の名前 */
    private String mFamilyName;
    /** 前つづり */
    private String mPrefix;
    /** 中の名前 */
    private String mMiddleName;
    /** 後つづり */
    private String mSuffix;
    /** フリガナ下の名前 */
    private String mPhoneticGivenName;
    /** フリガナ中の名前 */
    private String mPhoneticMiddleName;
    /** フリガナ上の名前 */
    private String mPhoneticFamilyName;

    /**
     * Each of the nine fields is overwritten on every call, with null passed as the default.
     * Values set earlier through setters are replaced, not merged with the map's content.
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        mDisplayName = DataMapUtil.getString(map, MAP_KEY_DISPLAY_NAME, null);
        mGivenName = DataMapUtil.getString(map, MAP_KEY_GIVEN_NAME, null);
        mFamilyName = DataMapUtil.getString(map, MAP_KEY_FAMILY_NAME, null);
        mPrefix = DataMapUtil.getString(map, MAP_KEY_PREFIX, null);
        mMiddleName = DataMapUtil.getString(map, MAP_KEY_MIDDLE_NAME, null);
        mSuffix = DataMapUtil.getString(map, MAP_KEY_SUFFIX, null);
        // The three phonetic parts are read under their own keys, apart from the plain name parts,
        // so a map may carry one kind without the other.
        mPhoneticGivenName = DataMapUtil.getString(map, MAP_KEY_PHONETIC_GIVEN_NAME, null);
        mPhoneticMiddleName = DataMapUtil.getString(map, MAP_KEY_PHONETIC_MIDDLE_NAME, null);
        mPhoneticFamilyName = DataMapUtil.getString(map, MAP_KEY_PHONETIC_FAMILY_NAME, null);
    }

    /**
     * Builds a new map on every call, so the caller owns the result. Its keys are the same
     * constants that setFromDataMap reads, so the two stay paired by key name.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();

        // 表示名
        DataMapUtil.putString(map, MAP_KEY_DISPLAY_NAME, mDisplayName);
        // 下の名前
        DataMapUtil.putString(map, MAP_KEY_GIVEN_NAME, mGivenName);
        // 上の名前
        DataMapUtil.putString(map, MAP_KEY_FAMILY_NAME, mFamilyName);
        // 前つづり
        DataMapUtil.putString(map, MAP_KEY_PREFIX, mPrefix);
        // 中の名前
        DataMapUtil.putString(map, MAP_KEY_MIDDLE_NAME, mMiddleName);
        // 後つづり
        DataMapUtil.putString(map, MAP_KEY_SUFFIX, mSuffix);
        // フリガナ下の名前
        DataMapUtil.putString(map, MAP_KEY_PHONETIC_GIVEN_NAME, mPhoneticGivenName);
        // フリガナ中の名前
        DataMapUtil.putString(map, MAP_KEY_PHONETIC_MIDDLE_NAME, mPhoneticMiddleName);
        // フリガナ上の名前
        DataMapUtil.putString(map, MAP_KEY_PHONETIC_FAMILY_NAME, mPhoneticFamilyName);

        return map;
    }

    /**
     * mDisplayName
     *
     * @return mDisplayName
     */
    public String getDisplayName() {
        // Returns only the stored value. It is not built from the given and family names, even
        // when it is null and they are not.
        return mDisplayName;
    }

    /**
     * mGivenName
     *
     * @return mGivenName
     */
    public String getGivenName() {
        return mGivenName;
    }

    /**
     * mFamilyName
     *
     * @return mFamilyName
     */
    public String getFamilyName() {
        return mFamilyName;
    }

    /**
     * mPrefix
     *
     * @return mPrefix
     */
    public String getPrefix() {
        return mPrefix;
    }

    /**
     * mMiddleName
     *
     * @return mMiddleName
     */
    public String getMiddleName() {
        return mMiddleName;
    }

    /**
     * mSuffix
     *
     * @return mSuffix
     */
    public String getSuffix() {
        return mSuffix;
    }

    /**
     * mPhoneticGivenName
     *
     * @return mPhoneticGivenName
     */
    public String getPhoneticGivenName() {
        return mPhoneticGivenName;
    }

    /**
     * mPhoneticMiddleName
     *
     * @return mPhoneticMiddleName
     */
    public String getPhoneticMiddleName() {
        return mPhoneticMiddleName;
    }

    /**
     * mPhoneticFamilyName
     *
     * @return mPhoneticFamilyName
     */
    public String getPhoneticFamilyName() {
        return mPhoneticFamilyName;
    }

    /**
     * mDisplayName
     *
     * @param displayName セットする mDisplayName
     */
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * mGivenName
     *
     * @param givenName セットする mGivenName
     */
    public void setGivenName(String givenName) {
        // Changes only the given name; the display name and the phonetic given name are not
        // updated with it.
        mGivenName = givenName;
    }

    /**
     * mFamilyName
     *
     * @param familyName セットする mFamilyName
     */
    public void setFamilyName(String familyName) {
        mFamilyName = familyName;
    }

    /**
     * mPrefix
     *
     * @param prefix セットする mPrefix
     */
    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    /**
     * mMiddleName
     *
     * @param middleName セットする mMiddleName
     */
    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    /**
     * mSuffix
     *
     * @param suffix セットする mSuffix
     */
    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }

    /**
     * mPhoneticGivenName
     *
     * @param phoneticGivenName セットする mPhoneticGivenName
     */
    public void setPhoneticGivenName(String phoneticGivenName) {
        // Stored apart from mGivenName, with no check that the two belong together.
        mPhoneticGivenName = phoneticGivenName;
    }

    /**
     * mPhoneticMiddleName
     *
     * @param phoneticMiddleName セットする mPhoneticMiddleName
     */
    public void setPhoneticMiddleName(String phoneticMiddleName) {
        mPhoneticMiddleName = phoneticMiddleName;
    }

    /**
     * mPhoneticFamilyName
     *
     * @param phoneticFamilyName セットする mPhoneticFamilyName
     */
    public void setPhoneticFamilyName(String phoneticFamilyName) {
        mPhoneticFamilyName = phoneticFamilyName;
    }
}
