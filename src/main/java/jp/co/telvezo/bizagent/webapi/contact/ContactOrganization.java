/*
 * Maps one organization entry of a contact between a string-keyed data map and typed fields, and
 * back. setFromDataMap overwrites every field from the map, and toDataMap builds a new HashMap
 * under the same key constants, so the two methods share one key set and stay symmetric. The
 * nested Type class holds the organization kind as nullable flags, set by the presence of a key
 * under "type". It converts those flags to and from the Android organization type codes.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 組織オブジェクト
 */
public class ContactOrganization implements IDataMapper {

    /**
     * setFromDataMap reads these keys and toDataMap writes them, so renaming one changes the map
     * format in both directions.
     */
    public static final String MAP_KEY_COMPANY = "company";
    public static final String MAP_KEY_TYPE = "type";
    public static final String MAP_KEY_LABEL = "label";
    public static final String MAP_KEY_TITLE = "title";
    public static final String MAP_KEY_DEPARTMENT = "department";
    public static final String MAP_KEY_JOB_DESCRIPTION = "job_description";
    public static final String MAP_KEY_SYMBOL = "symbol";
    public static final String MAP_KEY_PHONETIC_NAME = "phonetic_name";
    public static final String MAP_KEY_OFFICE_LOCATION = "office_location";
    public static final String MAP_KEY_PHONETIC_NAME_STYLE = "phonetic_name_style";

    /** 会社 */
    private String mCompany;
    /** 組織の種類を表現するオブジェクト */
    private Type mType;
    /** カスタムラベル */
    private String mLabel;
    /** タイトル */
    private String mTitle;
    /** 部署 */
    private String mDepartment;
    /** 職務概要 */
    private String mJobDescription;
    /** シンボルまたはコード */
    private String mSymbol;
    /** 発音どおり名前を表現する文字列 */
    private String mPhoneticName;
    /** 勤務場所 */
    private String mOfficeLocation;
    /** phonetic_nameの表現方法 */
    private String mPhoneticNameStyle;

    /** {@inheritDoc} */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Every field is reassigned with null as the default, so a key missing from the map
        // replaces any value set earlier through a setter.
        mCompany = DataMapUtil.getString(map, MAP_KEY_COMPANY, null);
        // The nested value under "type" is read as a ContactOrganization.Type through the class
        // passed here, with null as the default.
        mType = DataMapUtil.getDataMap(map, MAP_KEY_TYPE, null, ContactOrganization.Type.class);
        mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
        mTitle = DataMapUtil.getString(map, MAP_KEY_TITLE, null);
        mDepartment = DataMapUtil.getString(map, MAP_KEY_DEPARTMENT, null);
        mJobDescription = DataMapUtil.getString(map, MAP_KEY_JOB_DESCRIPTION, null);
        mSymbol = DataMapUtil.getString(map, MAP_KEY_SYMBOL, null);
        mPhoneticName = DataMapUtil.getString(map, MAP_KEY_PHONETIC_NAME, null);
        mOfficeLocation = DataMapUtil.getString(map, MAP_KEY_OFFICE_LOCATION, null);
        mPhoneticNameStyle = DataMapUtil.getString(map, MAP_KEY_PHONETIC_NAME_STYLE, null);
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> toDataMap() {
        // The result is a fresh HashMap on each call, filled from the current fields.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_COMPANY, mCompany);
        DataMapUtil.putDataMap(map, MAP_KEY_TYPE, mType);
        DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);
        DataMapUtil.putString(map, MAP_KEY_TITLE, mTitle);
        DataMapUtil.putString(map, MAP_KEY_DEPARTMENT, mDepartment);
        DataMapUtil.putString(map, MAP_KEY_JOB_DESCRIPTION, mJobDescription);
        DataMapUtil.putString(map, MAP_KEY_SYMBOL, mSymbol);
        DataMapUtil.putString(map, MAP_KEY_PHONETIC_NAME, mPhoneticName);
        DataMapUtil.putString(map, MAP_KEY_OFFICE_LOCATION, mOfficeLocation);
        DataMapUtil.putString(map, MAP_KEY_PHONETIC_NAME_STYLE, mPhoneticNameStyle);
        return map;
    }

    public String getCompany() {
        return mCompany;
    }

    /**
     * Returns null when the map had no type entry and no type was set, so callers must check
     * before calling getOrganizationType on it.
     */
    public ContactOrganization.Type getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public String getJobDescription() {
        return mJobDescription;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public String getPhoneticName() {
        return mPhoneticName;
    }

    public String getOfficeLocation() {
        return mOfficeLocation;
    }

    public String getPhoneticNameStyle() {
        return mPhoneticNameStyle;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public void setType(ContactOrganization.Type type) {
        mType = type;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    public void setJobDescription(String jobDescription) {
        mJobDescription = jobDescription;
    }

    public void setSymbol(String symbol) {
        mSymbol = symbol;
    }

    public void setPhoneticName(String phoneticName) {
        mPhoneticName = phoneticName;
    }

    public void setOfficeLocation(String officeLocation) {
        mOfficeLocation = officeLocation;
    }

    public void setPhoneticNameStyle(String phoneticNameStyle) {
        mPhoneticNameStyle = phoneticNameStyle;
    }

    /**
     * 'type'キーのダミー型<br>
     * getter/setterはnullかtrueのみ想定。
     */
    public static class Type implements IDataMapper {

        /**
         * Only whether one of these keys is present counts when reading, and its value is ignored.
         * When writing, the chosen key gets an empty map as its value.
         */
        public static final String MAP_KEY_WORK = "work";
        public static final String MAP_KEY_OTHER = "other";
        public static final String MAP_KEY_CUSTOM = "custom";

        /**
         * After setFromDataMap at most one flag is non-null. Setters can leave several set, and
         * then the order custom, work, other used by every chain in this class decides which flag
         * is reported and written.
         */
        private Boolean mCustom;
        private Boolean mWork;
        private Boolean mOther;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // All three are reset first so a flag left from an earlier read or setter cannot
            // outrank the new key. For example, a reused instance with custom still set would
            // otherwise report custom after reading {"work": {}}.
            mCustom = null;
            mWork = null;
            mOther = null;

            // The first present key in the order custom, work, other wins, so {"work": {},
            // "other": {}} sets only mWork. An empty map leaves all three flags null. A null map
            // makes containsKey throw NullPointerException.
            if (map.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = true;
            } else if (map.containsKey(MAP_KEY_WORK)) {
                mWork = true;
            } else if (map.containsKey(MAP_KEY_OTHER)) {
                mOther = true;
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            // Writes at most one key, chosen in the same order as the reader, so reading {"other":
            // {}} and writing it back gives {"other": {}}. Only null-ness is tested, so a flag set
            // to false is written as if it were true. With no flag set the result is an empty map.
            Map<String, Object> map = new HashMap<>();
            if (mCustom != null) {
                DataMapUtil.putObject(map, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mWork != null) {
                DataMapUtil.putObject(map, MAP_KEY_WORK, Collections.emptyMap());
            } else if (mOther != null) {
                DataMapUtil.putObject(map, MAP_KEY_OTHER, Collections.emptyMap());
            }
            return map;
        }

        public Boolean getCustom() {
            return mCustom;
        }

        public Boolean getWork() {
            return mWork;
        }

        public Boolean getOther() {
            return mOther;
        }

        /**
         * Setting one flag leaves the other two as they are, and custom still outranks work and
         * other in the chains.
         */
        public void setCustom(Boolean custom) {
            mCustom = custom;
        }

        public void setWork(Boolean work) {
            mWork = work;
        }

        public void setOther(Boolean other) {
            mOther = other;
        }

        /**
         * 組織の種別を取得します。
         * 
         * @return 組織の種別
         */
        public int getOrganizationType() {
            // With no flag set this also returns TYPE_CUSTOM, so that case cannot be told apart
            // from custom.
            if (getCustom() != null) {
                // Checked first, so custom outranks the other flags however they were set.
                return CommonDataKinds.Organization.TYPE_CUSTOM;
            } else if (getWork() != null) {
                return CommonDataKinds.Organization.TYPE_WORK;
            } else if (getOther() != null) {
                return CommonDataKinds.Organization.TYPE_OTHER;
            }
            return CommonDataKinds.Organization.TYPE_CUSTOM;
        }

        /**
         * 組織の種別を設定します。
         * 
         * @param type 組織の種別
         */
        public void setOrganizationType(int type) {
            // This sets one flag and clears the other two, so getOrganizationType and toDataMap
            // report the given type. Any other value changes nothing.
            switch (type) {
            case CommonDataKinds.Organization.TYPE_CUSTOM:
                setCustom(true);
                setWork(null);
                setOther(null);
                break;
            case CommonDataKinds.Organization.TYPE_WORK:
                setCustom(null);
                setWork(true);
                setOther(null);
                break;
            case CommonDataKinds.Organization.TYPE_OTHER:
                setCustom(null);
                setWork(null);
            	setOther(true);
                break;
            }
        }
    }

}
