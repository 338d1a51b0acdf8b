package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * [構造化された郵便]
 */
public class ContactStructuredPostal implements IDataMapper {

    // フォーマット後の住所
    public static final String MAP_KEY_FORMATTED_ADDRESS = "formatted_address";
    // 種類
    public static final String MAP_KEY_TYPE = "type";
    // ラベル
    public static final String MAP_KEY_LABEL = "label";
    // 番地
    public static final String MAP_KEY_STREET = "street";
    // 私書箱
    public static final String MAP_KEY_POBOX = "pobox";
    // 小地域
    public static final String MAP_KEY_NEIGHBORHOOD = "neighborhood";
    // 市区
    public static final String MAP_KEY_CITY = "city";
    // 自治体
    public static final String MAP_KEY_REGION = "region";
    // 郵便番号
    public static final String MAP_KEY_POSTCODE = "postcode";
    // 国
    public static final String MAP_KEY_COUNTRY = "country";

    /** フォーマット後の住所 */
    private String mFormattedAddress;
    /** 種類 */
    private Type mType;
    /** ラベル */
    private String mLabel;
    /** 番地 */
    private String mStreet;
    /** 私書箱 */
    private String mPobox;
    /** 小地域 */
    private String mNeighborhood;
    /** 市区 */
    private String mCity;
    /** 自治体 */
    private String mRegion;
    /** 郵便番号 */
    private String mPostcode;
    /** 国 */
    private String mCountry;

    /**
     * Every field is reassigned here, so calling this on a reused instance keeps nothing from an
     * earlier map.
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        mFormattedAddress = DataMapUtil.getString(map, MAP_KEY_FORMATTED_ADDRESS, null);
        // The qualified name refers to this class's own nested Type, whose keys are custom, home,
        // work and other. ContactRelation.Type is a separate class with different keys.
        mType = DataMapUtil.getDataMap(map, MAP_KEY_TYPE, null, ContactStructuredPostal.Type.class);
        mLabel =DataMapUtil.getString(map, MAP_KEY_LABEL, null);
        mStreet = DataMapUtil.getString(map, MAP_KEY_STREET, null);
        mPobox = DataMapUtil.getString(map, MAP_KEY_POBOX, null);
        mNeighborhood = DataMapUtil.getString(map, MAP_KEY_NEIGHBORHOOD, null);
        mCity = DataMapUtil.getString(map, MAP_KEY_CITY, null);
        mRegion = DataMapUtil.getString(map, MAP_KEY_REGION, null);
        mPostcode = DataMapUtil.getString(map, MAP_KEY_POSTCODE, null);
        mCountry = DataMapUtil.getString(map, MAP_KEY_COUNTRY, null);
    }

    /**
     * Builds a new map on every call. It uses the same key constants that setFromDataMap reads, so
     * the result can be fed back into it.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        // フォーマット後の住所
        DataMapUtil.putString(map, MAP_KEY_FORMATTED_ADDRESS, mFormattedAddress);
        // 種類
        DataMapUtil.putDataMap(map, MAP_KEY_TYPE, mType);
        // ラベル
        DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);
        // 番地
        DataMapUtil.putString(map, MAP_KEY_STREET, mStreet);
        // 私書箱
        DataMapUtil.putString(map, MAP_KEY_POBOX, mPobox);
        // 小地域
        DataMapUtil.putString(map, MAP_KEY_NEIGHBORHOOD, mNeighborhood);
        // 市区
        DataMapUtil.putString(map, MAP_KEY_CITY, mCity);
        // 自治体
        DataMapUtil.putString(map, MAP_KEY_REGION, mRegion);
        // 郵便番号
        DataMapUtil.putString(map, MAP_KEY_POSTCODE, mPostcode);
        // 国
        DataMapUtil.putString(map, MAP_KEY_COUNTRY, mCountry);

        return map;
    }

    /**
     * [構造化された郵便の種類]
     */
    public static class Type implements IDataMapper {
        /**
         * The order of these keys is the order of the if chains below and of the codes 0 to 3 in
         * getStructuredPostalType. An earlier key always takes precedence over a later one.
         */
        public static final String MAP_KEY_CUSTOM = "custom";
        public static final String MAP_KEY_HOME = "home";
        public static final String MAP_KEY_WORK = "work";
        public static final String MAP_KEY_OTHER = "other";

        /** カスタム */
        private Boolean mCustom;
        /** ホーム */
        private Boolean mHome;
        /** ワーク */
        private Boolean mWork;
        /** その他 */
        private Boolean mOther;

        /**
         * Clears all four flags first, so a reused Type never keeps a flag from an earlier map
         * next to a new one. An empty map leaves all flags null.
         */
        @Override
        public void setFromDataMap(Map<String, Object> map) {
            mCustom = null;
            mHome = null;
            mWork = null;
            mOther = null;

            // Only whether a key is present matters; its value is ignored. If several keys are
            // present, the first in this order is kept. For example, {"work":{}, "home":{}} gives
            // mHome = true and leaves mWork null.
            if        (map.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = true;
            } else if (map.containsKey(MAP_KEY_HOME)) {
                mHome = true;
            } else if (map.containsKey(MAP_KEY_WORK)) {
                mWork = true;
            } else if (map.containsKey(MAP_KEY_OTHER)) {
                mOther = true;
            }
        }

        /**
         * Writes at most one key, for the first flag that is not null, with an empty map as its
         * value. With no flag set, the result is an empty map. Boolean.FALSE counts as set, the
         * same as true.
         */
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            if        (mCustom != null) {
                // カスタム
                DataMapUtil.putObject(map, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mHome != null) {
                // ホーム
                DataMapUtil.putObject(map, MAP_KEY_HOME, Collections.emptyMap());
            } else if (mWork != null) {
                // ワーク
                DataMapUtil.putObject(map, MAP_KEY_WORK, Collections.emptyMap());
            } else if (mOther != null) {
                // その他
                DataMapUtil.putObject(map, MAP_KEY_OTHER, Collections.emptyMap());
            }

            return map;
        }

        /**
         * mCustom
         *
         * @return mCustom
         */
        public Boolean getCustom() {
            return mCustom;
        }

        /**
         * mHome
         *
         * @return mHome
         */
        public Boolean getHome() {
            return mHome;
        }

        /**
         * mWork
         *
         * @return mWork
         */
        public Boolean getWork() {
            return mWork;
        }

        /**
         * mOther
         *
         * @return mOther
         */
        public Boolean getOther() {
            return mOther;
        }

        /**
         * mCustom
         *
         * @param custom セットする mCustom
         */
        public void setCustom(Boolean custom) {
            mCustom = custom;
        }

        /**
         * mHome
         *
         * @param home セットする mHome
         */
        public void setHome(Boolean home) {
            mHome = home;
        }

        /**
         * mWork
         *
         * @param work セットする mWork
         */
        public void setWork(Boolean work) {
            mWork = work;
        }

        /**
         * mOther
         *
         * @param other セットする mOther
         */
        public void setOther(Boolean other) {
            mOther = other;
        }

        /**
         * 郵便の種類を取得する
         */
        public int getStructuredPostalType() {
            // The first non-null flag in key order wins.
            if (getCustom() != null) {
                return CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
            } else if (getHome() != null) {
                return CommonDataKinds.StructuredPostal.TYPE_HOME;
            } else if (getWork() != null) {
                return CommonDataKinds.StructuredPostal.TYPE_WORK;
            } else if (getOther() != null) {
                return CommonDataKinds.StructuredPostal.TYPE_OTHER;
            }
            // A Type with no flag set also returns TYPE_CUSTOM, so that result does not tell custom
            // apart from an unset type.
            return CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
        }

        /**
         * 郵便の種類を格納する
         */
        public void setStructuredPostalType(int type) {
            // Uses the same codes as getStructuredPostalType. Other flags are not cleared, so an
            // earlier flag that is already set still wins: with mHome set,
            // setStructuredPostalType(TYPE_WORK) still reads back as TYPE_HOME. Any other value
            // changes nothing.
            switch (type) {
            case CommonDataKinds.StructuredPostal.TYPE_CUSTOM: // カスタム
                setCustom(true);
                break;
            case CommonDataKinds.StructuredPostal.TYPE_HOME: // 自宅
                setHome(true);
                break;
            case CommonDataKinds.StructuredPostal.TYPE_WORK: // 仕事
                setWork(true);
                break;
            case CommonDataKinds.StructuredPostal.TYPE_OTHER: // その他
                setOther(true);
                break;
            }
        }
    }

    /**
     * mFormattedAddress
     *
     * @return mFormattedAddress
     */
    public String getFormattedAddress() {
        return mFormattedAddress;
    }

    /**
     * mType
     *
     * @return mType
     */
    public Type getType() {
        return mType;
    }

    /**
     * mLabel
     *
     * @return mLabel
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * mStreet
     *
     * @return mStreet
     */
    public String getStreet() {
        return mStreet;
    }

    /**
     * mPobox
     *
     * @return mPobox
     */
    public String getPobox() {
        return mPobox;
    }

    /**
     * mNeighborhood
     *
     * @return mNeighborhood
     */
    public String getNeighborhood() {
        return mNeighborhood;
    }

    /**
     * mCity
     *
     * @return mCity
     */
    public String getCity() {
        return mCity;
    }

    /**
     * mRegion
     *
     * @return mRegion
     */
    public String getRegion() {
        return mRegion;
    }

    /**
     * mPostcode
     *
     * @return mPostcode
     */
    public String getPostcode() {
        return mPostcode;
    }

    /**
     * mCountry
     *
     * @return mCountry
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * mFormattedAddress
     *
     * @param formattedAddress セットする mFormattedAddress
     */
    public void setFormattedAddress(String formattedAddress) {
        mFormattedAddress = formattedAddress;
    }

    /**
     * mType
     *
     * @param type セットする mType
     */
    public void setType(Type type) {
        mType = type;
    }

    /**
     * mLabel
     *
     * @param label セットする mLabel
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * mStreet
     *
     * @param street セットする mStreet
     */
    public void setStreet(String street) {
        mStreet = street;
    }

    /**
     * mPobox
     *
     * @param pobox セットする mPobox
     */
    public void setPobox(String pobox) {
        mPobox = pobox;
    }

    /**
     * mNeighborhood
     *
     * @param neighborhood セットする mNeighborhood
     */
    public void setNeighborhood(String neighborhood) {
        mNeighborhood = neighborhood;
    }

    /**
     * mCity
     *
     * @param city セットする mCity
     */
    public void setCity(String city) {
        mCity = city;
    }

    /**
     * mRegion
     *
     * @param region セットする mRegion
     */
    public void setRegion(String region) {
        mRegion = region;
    }

    /**
     * mPostcode
     *
     * @param postcode セットする mPostcode
     */
    public void setPostcode(String postcode) {
        mPostcode = postcode;
    }

    /**
     * mCountry
     *
     * @param country セットする mCountry
     */
    public void setCountry(String country) {
        mCountry = country;
    }
}
