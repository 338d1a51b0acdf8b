/*
 * Maps one email entry (address, type, label and primary flag) to and from a JSON-parsed map, and
 * converts its type between the JSON form and Android's CommonDataKinds.Email type numbers. The
 * type is a nested object whose single key names the kind, such as {"work": {}}. The inner Type
 * class keeps one Boolean flag per kind and turns it into that key or into an Android type number.
 * Each method that reads the flags checks them in the fixed order custom, home, work, other,
 * mobile. A missing primary flag reads as false.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class ContactEmail implements IDataMapper {

    /**
     * Holds at most one meaningful kind: any non-null flag counts as set, whatever its Boolean
     * value, and when several are non-null the earliest in the order custom, home, work, other,
     * mobile wins.
     */
    public static class Type implements IDataMapper {

        //Constants
        /** json基底キー明. */
        public static final String MAP_KEY_CUSTOM = "custom";
        /** json基底キー明. */
        public static final String MAP_KEY_HOME = "home";
        /** json基底キー明. */
        public static final String MAP_KEY_WORK= "work";
        /** json基底キー明. */
        public static final String MAP_KEY_OTHER = "other";
        /** json基底キー明. */
        public static final String MAP_KEY_MOBILE = "mobile";

        //Variables
        /** 種別カスタム. */
        private Boolean mCustom = null;
        /** 自宅. */
        private Boolean mHome = null;
        /** 勤務先. */
        private Boolean mWork = null;
        /** その他. */
        private Boolean mOther = null;
        /** モバイル. */
        private Boolean mMobile = null;


        @Override
        public void setFromDataMap(final Map<String, Object> dataMap) {
            // Clearing all flags first means a reused instance cannot keep a kind from an earlier
            // map.
            mCustom = null;
            mHome = null;
            mWork = null;
            mOther = null;
            mMobile = null;

            // Only key presence matters, not the value under it. With both home and work present,
            // only home is set because the else-if chain stops at the first match. A map with none
            // of the keys leaves every flag null.
            if (dataMap.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = true;
            } else if (dataMap.containsKey(MAP_KEY_HOME)) {
                mHome = true;
            } else if (dataMap.containsKey(MAP_KEY_WORK)) {
                mWork = true;
            } else if (dataMap.containsKey(MAP_KEY_OTHER)) {
                mOther = true;
            } else if (dataMap.containsKey(MAP_KEY_MOBILE)) {
                mMobile = true;
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();

            // Tests for non-null rather than true, so setHome(false) still emits {"home": {}}; the
            // kind is written as a key mapped to an empty map, matching what setFromDataMap looks
            // for.
            if (mCustom != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mHome != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_HOME, Collections.emptyMap());
            } else if (mWork != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_WORK, Collections.emptyMap());
            } else if (mOther != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_OTHER, Collections.emptyMap());
            } else if (mMobile != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_MOBILE, Collections.emptyMap());
            }

            // With no flag set the result is an empty map.
            return dataMap;
        }

        //Properties
        /**
         * 種別カスタムを取得します.
         * @return 種別カスタム.
         */
        public Boolean getCustom() {
            return mCustom;
        }

        public Boolean getHome() {
            return mHome;
        }

        public Boolean getWork() {
            return mWork;
        }

        public Boolean getOther() {
            return mOther;
        }

        public Boolean getMobile() {
            return mMobile;
        }

        public void setCustom(final Boolean custom) {
            mCustom = custom;
        }

        public void setHome(final Boolean home) {
            mHome = home;
        }

        public void setWork(final Boolean work) {
            mWork = work;
        }

        public void setOther(final Boolean other) {
            mOther = other;
        }

        public void setMobile(final Boolean mobile) {
            mMobile = mobile;
        }

        /**
         * 種別を数値で取得します.
         * @return 0:カスタム 1:自宅 2:勤務先 3:その他 4:モバイル.
         */
        public  int getEmailType() {
            // Follows the same priority as toDataMap, so with custom and work both set the result
            // is TYPE_CUSTOM.
            if (getCustom() != null) {
                return CommonDataKinds.Email.TYPE_CUSTOM;
            } else if (getHome() != null) {
                return CommonDataKinds.Email.TYPE_HOME;
            } else if (getWork() != null) {
                return CommonDataKinds.Email.TYPE_WORK;
            } else if (getOther() != null) {
                return CommonDataKinds.Email.TYPE_OTHER;
            } else if (getMobile() != null) {
                return CommonDataKinds.Email.TYPE_MOBILE;
            }

            // Also returned when no flag is set, so TYPE_CUSTOM cannot tell custom apart from no
            // type.
            return CommonDataKinds.Email.TYPE_CUSTOM;
        }

        /**
         * Only sets the matching flag and never clears the others. Calling it with TYPE_HOME on an
         * instance whose custom flag is already set still yields custom from getEmailType and
         * toDataMap, so a fresh Type or a setFromDataMap reset is needed first. Numbers outside
         * the five handled constants leave the instance unchanged.
         */
        public  void setEmailType(final int type) {
            switch (type) {
                case CommonDataKinds.Email.TYPE_CUSTOM:
                    setCustom(true);
                    break;
                case CommonDataKinds.Email.TYPE_HOME:
                    setHome(true);
                    break;
                case CommonDataKinds.Email.TYPE_WORK:
                    setWork(true);
                    break;
                case CommonDataKinds.Email.TYPE_OTHER:
                    setOther(true);
                    break;
                case CommonDataKinds.Email.TYPE_MOBILE:
                    setMobile(true);
                    break;
                default:
                    break;
            }
        }
    }

    //Constants
    /** json基底キー明. */
    public static final String MAP_KEY_ADDRESS = "address";
    /** json基底キー明. */
    public static final String MAP_KEY_TYPE = "type";
    /** json基底キー明. */
    public static final String MAP_KEY_LABEL = "label";
    /** json基底キー明. */
    public static final String MAP_KEY_IS_PRIMARY = "is_primary";


    //Variables
    /** E-mailアドレス. */
    private String mAddress;
    /** 種別. */
    private Type mType;
    /** ラベル. */
    private String mLabel;
    /** プライマリフラグ. */
    private Boolean mIsPrimary;

    //override
    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {

        mAddress = DataMapUtil.getString(dataMap, MAP_KEY_ADDRESS, null);
        // The type is a nested map, so it is read with getDataMap and Type.class rather than as a
        // string.
        mType = DataMapUtil.getDataMap(dataMap, MAP_KEY_TYPE, null, Type.class);
        mLabel = DataMapUtil.getString(dataMap, MAP_KEY_LABEL, null);
        // is_primary is kept as a Boolean so an absent value can stay null here; isPrimary turns
        // that null into false.
        mIsPrimary = DataMapUtil.getObject(dataMap, MAP_KEY_IS_PRIMARY, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putString(dataMap, MAP_KEY_ADDRESS, mAddress);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_TYPE, mType);
        DataMapUtil.putString(dataMap, MAP_KEY_LABEL, mLabel);
        DataMapUtil.putObject(dataMap, MAP_KEY_IS_PRIMARY, mIsPrimary);
        return dataMap;
    }

    //Properties
    /**
     * E-mailアドレスを取得します.
     * @return E-mailアドレス.
     */
    public String getAddress() {
        return mAddress;
    }

    public Type getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Null means the flag was never given and is treated as not primary; toDataMap passes the raw
     * field, not this result.
     */
    public boolean isPrimary() {
        return mIsPrimary != null ? mIsPrimary : false;
    }

    public void setAddress(final String address) {
        mAddress = address;
    }

    public void setType(final Type type) {
        mType = type;
    }

    public void setLabel(final String label) {
        mLabel = label;
    }

    public void setIsPrimary(final Boolean isPrimary) {
        mIsPrimary = isPrimary;
    }


}
