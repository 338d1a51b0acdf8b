/*
 * Maps one contact event (start date, type and label) to and from a JSON-parsed map, and converts
 * its type between the JSON form and Android's CommonDataKinds.Event type numbers. The start date
 * is kept as a plain string. The type is a nested object whose one key names the kind, like
 * {"birthday": {}}. The inner Type class keeps a Boolean flag per kind and reads, writes and
 * numbers them in the fixed order custom, anniversary, other, birthday, so the earliest non-null
 * flag wins.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class ContactEvent implements IDataMapper {

    //Constants
    /** json基底キー明. */
    public static final String MAP_KEY_START_DATE = "start_date";
    /** json基底キー明. */
    public static final String MAP_KEY_TYPE = "type";
    /** json基底キー明. */
    public static final String MAP_KEY_LABEL = "label";


    //Variables
    /** 開始日. */
    private String mStartDate;
    /** 種別. */
    private Type mType;
    /** ラベル. */
    private String mLabel;


    //ctor
    /**
     * Constructor.
     */
    public ContactEvent() {
    }


    // override
    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {

        // The start date is stored as a string with no date parsing here.
        mStartDate = DataMapUtil.getString(dataMap, MAP_KEY_START_DATE, null);
        // The type is a nested map read with getDataMap and Type.class, the same way ContactEmail
        // reads its type.
        mType = DataMapUtil.getDataMap(dataMap, MAP_KEY_TYPE, null, Type.class);
        mLabel = DataMapUtil.getString(dataMap, MAP_KEY_LABEL, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putString(dataMap, MAP_KEY_START_DATE, mStartDate);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_TYPE, mType);
        DataMapUtil.putString(dataMap, MAP_KEY_LABEL, mLabel);

        return dataMap;
    }


    //Properties
    /**
     * 開始日を取得します.
     * @return 開始日.
     */
    public String getStartDate() {
        return mStartDate;
    }

    public Type getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setStartDate(final String startDate) {
        mStartDate = startDate;
    }


    public void setType(final Type type) {
        mType = type;
    }


    public void setLabel(final String label) {
        mLabel = label;
    }


    /**
     * 種別を表現するクラス
     * 種別を示す key名の一つを持っている
     */
    public static class Type implements IDataMapper {
        //Constants
        /** json基底キー明. */
        public static final String MAP_KEY_CUSTOM = "custom";
        /** json基底キー明. */
        public static final String MAP_KEY_ANNIVERSARY = "anniversary";
        /** json基底キー明. */
        public static final String MAP_KEY_OTHER = "other";
        /** json基底キー明. */
        public static final String MAP_KEY_BIRTHDAY = "birthday";

        //Variables
        /** 種別カスタム. */
        private Boolean mCustom = null;
        /** 記念日. */
        private Boolean mAnniversary = null;
        /** その他. */
        private Boolean mOther = null;
        /** 誕生日. */
        private Boolean mBirthday = null;


        //override
        @Override
        public void setFromDataMap(final Map<String, Object> dataMap) {
            // Resetting all four flags first keeps a reused instance from holding two kinds at
            // once after a new map is read.
            mCustom = null;
            mAnniversary = null;
            mOther = null;
            mBirthday = null;

            // Only key presence counts. A map holding both anniversary and birthday sets just
            // anniversary. A map with none of the four keys leaves all flags null, so toDataMap
            // later writes an empty map.
            if (dataMap.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = true;
            } else if (dataMap.containsKey(MAP_KEY_ANNIVERSARY)) {
                mAnniversary = true;
            } else if (dataMap.containsKey(MAP_KEY_OTHER)) {
                mOther = true;
            } else if (dataMap.containsKey(MAP_KEY_BIRTHDAY)) {
                mBirthday = true;
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();

            // Checks non-null, not true, so setBirthday(false) still writes {"birthday": {}}; only
            // the first non-null flag in the chain is emitted.
            if (mCustom != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mAnniversary != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_ANNIVERSARY, Collections.emptyMap());
            } else if (mOther != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_OTHER, Collections.emptyMap());
            } else if (mBirthday != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_BIRTHDAY, Collections.emptyMap());
            }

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

        public Boolean getAnniversary() {
            return mAnniversary;
        }

        public Boolean getOther() {
            return mOther;
        }

        public Boolean getBirthday() {
            return mBirthday;
        }


        public void setCustom(final Boolean custom) {
            mCustom = custom;
        }

        public void setAnniversary(final Boolean anniversary) {
            mAnniversary = anniversary;
        }

        public void setOther(final Boolean other) {
            mOther = other;
        }

        public void setBirthday(final Boolean birthday) {
            mBirthday = birthday;
        }

        /**
         * 種別を数値で取得します.
         * @return 0:カスタム 1:記念日 2:その他 3:誕生日.
         */
        public int getEventType() {
            // With both other and birthday set, the chain returns TYPE_OTHER, matching the key
            // toDataMap would write.
            if (getCustom() != null) {
                return CommonDataKinds.Event.TYPE_CUSTOM;
            } else if (getAnniversary() != null) {
                return CommonDataKinds.Event.TYPE_ANNIVERSARY;
            } else if (getOther() != null) {
                return CommonDataKinds.Event.TYPE_OTHER;
            } else if (getBirthday() != null) {
                return CommonDataKinds.Event.TYPE_BIRTHDAY;
            }

            // Also returned when no flag is set, so TYPE_CUSTOM stands for both custom and no type.
            return CommonDataKinds.Event.TYPE_CUSTOM;
        }

        /**
         * Adds one flag without clearing the rest, so on an instance already set to custom,
         * setEventType(TYPE_BIRTHDAY) still reads back as custom. Type numbers outside the four
         * handled constants change nothing.
         */
        public  void setEventType(final int type) {
            switch (type) {
                case CommonDataKinds.Event.TYPE_CUSTOM:
                    setCustom(true);
                    break;
                case CommonDataKinds.Event.TYPE_ANNIVERSARY:
                    setAnniversary(true);
                    break;
                case CommonDataKinds.Event.TYPE_OTHER:
                    setOther(true);
                    break;
                case CommonDataKinds.Event.TYPE_BIRTHDAY:
                    setBirthday(true);
                    break;
                default:
                    break;
            }


        }


    }

}
