/*
 * Maps one phone entry of a contact between a string-keyed data map and typed fields: number,
 * label, a primary flag and a nested Type. setFromDataMap overwrites each field from the map, and
 * toDataMap writes them into a new HashMap under the same key constants. The nested Type keeps the
 * phone kind as twenty-one nullable flags, one for each key under "type". Its reader, writer and
 * getPhoneType all test the flags in one fixed order, so the first non-null flag in that order
 * decides the kind. setPhoneType maps an Android phone type code onto a flag, but unlike the
 * reader it leaves the other flags as they are.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 電話オブジェクト
 */
public class ContactPhone implements IDataMapper {

    /**
     * setFromDataMap reads these keys and toDataMap writes them, so renaming one changes the map
     * format in both directions.
     */
    public static final String MAP_KEY_NUMBER = "number";
    public static final String MAP_KEY_TYPE = "type";
    public static final String MAP_KEY_LABEL = "label";
    public static final String MAP_KEY_IS_PRIMARY = "is_primary";

    /** 電話番号 */
    private String mNumber;
    /** 種類を表現するオブジェクト */
    private Type mType;
    /** ラベル */
    private String mLabel;
    /** 主電話 */
    private Boolean mIsPrimary;

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Every field is reassigned with null as the default, so a key missing from the map
        // replaces a value set earlier through a setter.
        mNumber = DataMapUtil.getString(map, MAP_KEY_NUMBER, null);
        // The nested value under "type" is read as a ContactPhone.Type through the class passed
        // here, with null as the default.
        mType = DataMapUtil.getDataMap(map, MAP_KEY_TYPE, null, ContactPhone.Type.class);
        mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
        // Unlike the string fields, this value is cast directly. Whatever getObject returns for
        // "is_primary" must be a Boolean or null, or the cast throws ClassCastException.
        mIsPrimary = (Boolean) DataMapUtil.getObject(map, MAP_KEY_IS_PRIMARY, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // The result is a fresh HashMap on each call. mIsPrimary is passed as stored and may be
        // null, not the false that isPrimary reports.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_NUMBER, mNumber);
        DataMapUtil.putDataMap(map, MAP_KEY_TYPE, mType);
        DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);
        DataMapUtil.putObject(map, MAP_KEY_IS_PRIMARY, mIsPrimary);
        return map;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * Returns null when no type was read or set, so callers need a null check before calling
     * getPhoneType on it.
     */
    public ContactPhone.Type getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * A missing or null is_primary reads as false, so this getter cannot tell "not primary" from
     * "not given".
     */
    public boolean isPrimary() {
        return (mIsPrimary != null) ? mIsPrimary : false;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    /**
     * The Type is kept by reference, not copied, so later changes to it through the caller's
     * reference affect this object.
     */
    public void setType(ContactPhone.Type type) {
        mType = type;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * Accepts null, after which isPrimary returns false.
     */
    public void setIsPrimary(Boolean isPrimary) {
        mIsPrimary = isPrimary;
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
        public static final String MAP_KEY_HOME = "home";
        public static final String MAP_KEY_MOBILE = "mobile";
        public static final String MAP_KEY_WORK = "work";
        public static final String MAP_KEY_FAX_WORK = "fax_work";
        public static final String MAP_KEY_FAX_HOME = "fax_home";
        public static final String MAP_KEY_PAGER = "pager";
        public static final String MAP_KEY_OTHER = "other";
        public static final String MAP_KEY_CALLBACK = "callback";
        public static final String MAP_KEY_CAR = "car";
        public static final String MAP_KEY_COMPANY_MAIN = "company_main";
        public static final String MAP_KEY_ISDN = "isdn";
        public static final String MAP_KEY_MAIN = "main";
        public static final String MAP_KEY_OTHER_FAX = "other_fax";
        public static final String MAP_KEY_RADIO = "radio";
        public static final String MAP_KEY_TELEX = "telex";
        public static final String MAP_KEY_TTY_TDD = "tty_tdd";
        public static final String MAP_KEY_WORK_MOBILE = "work_mobile";
        public static final String MAP_KEY_WORK_PAGER = "wokr_pager";
        public static final String MAP_KEY_ASSISTANT = "assistant";
        public static final String MAP_KEY_MMS = "mms";
        public static final String MAP_KEY_CUSTOM = "custom";

        /**
         * After setFromDataMap at most one flag is non-null. Setters can leave several set, and
         * then the field order here decides which one is reported and written, because every chain
         * in this class tests the flags in this order.
         */
        private Boolean mCustom;
        private Boolean mHome;
        private Boolean mMobile;
        private Boolean mWork;
        private Boolean mFaxWork;
        private Boolean mFaxHome;
        private Boolean mPager;
        private Boolean mOther;
        private Boolean mCallback;
        private Boolean mCar;
        private Boolean mCompanyMain;
        private Boolean mIsdn;
        private Boolean mMain;
        private Boolean mOtherFax;
        private Boolean mRadio;
        private Boolean mTelex;
        private Boolean mTtyTdd;
        private Boolean mWorkMobile;
        private Boolean mWorkPager;
        private Boolean mAssistant;
        private Boolean mMms;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // All flags are cleared before the lookup so a flag left from an earlier read or
            // setter cannot outrank the new key. For example, an instance with home set that then
            // reads {"mobile": {}} would otherwise still report home, because home is tested
            // before mobile.
            mCustom = null;
            mHome = null;
            mMobile = null;
            mWork = null;
            mFaxWork = null;
            mFaxHome = null;
            mPager = null;
            mOther = null;
            mCallback = null;
            mCar = null;
            mCompanyMain = null;
            mIsdn = null;
            mMain = null;
            mOtherFax = null;
            mRadio = null;
            mTelex = null;
            mTtyTdd = null;
            mWorkMobile = null;
            mWorkPager = null;
            mAssistant = null;
            mMms = null;

            // The first present key in the order custom, home, mobile and so on wins, so {"work":
            // {}, "mobile": {}} sets only mMobile, because mobile is tested before work. An empty
            // map, or one with none of these keys, leaves every flag null. A null map makes
            // containsKey throw NullPointerException.
            if (map.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = true;
            } else if (map.containsKey(MAP_KEY_HOME)) {
                mHome = true;
            } else if (map.containsKey(MAP_KEY_MOBILE)) {
                mMobile = true;
            } else if (map.containsKey(MAP_KEY_WORK)) {
                mWork = true;
            } else if (map.containsKey(MAP_KEY_FAX_WORK)) {
                mFaxWork = true;
            } else if (map.containsKey(MAP_KEY_FAX_HOME)) {
                mFaxHome = true;
            } else if (map.containsKey(MAP_KEY_PAGER)) {
                mPager = true;
            } else if (map.containsKey(MAP_KEY_OTHER)) {
                mOther = true;
            } else if (map.containsKey(MAP_KEY_CALLBACK)) {
                mCallback = true;
            } else if (map.containsKey(MAP_KEY_CAR)) {
                mCar = true;
            } else if (map.containsKey(MAP_KEY_COMPANY_MAIN)) {
                mCompanyMain = true;
            } else if (map.containsKey(MAP_KEY_ISDN)) {
                mIsdn = true;
            } else if (map.containsKey(MAP_KEY_MAIN)) {
                mMain = true;
            } else if (map.containsKey(MAP_KEY_OTHER_FAX)) {
                mOtherFax = true;
            } else if (map.containsKey(MAP_KEY_RADIO)) {
                mRadio = true;
            } else if (map.containsKey(MAP_KEY_TELEX)) {
                mTelex = true;
            } else if (map.containsKey(MAP_KEY_TTY_TDD)) {
                mTtyTdd = true;
            } else if (map.containsKey(MAP_KEY_WORK_MOBILE)) {
                mWorkMobile = true;
            } else if (map.containsKey(MAP_KEY_WORK_PAGER)) {
                mWorkPager = true;
            } else if (map.containsKey(MAP_KEY_ASSISTANT)) {
                mAssistant = true;
            } else if (map.containsKey(MAP_KEY_MMS)) {
                // mms is the last choice. Keys outside this list are ignored without error.
                mMms = true;
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            // Writes at most one key, chosen in the same order as the reader, so a map that is
            // read and written back keeps only the winning key: {"work": {}, "mobile": {}} comes
            // back as {"mobile": {}}. Only null-ness is tested, so a flag set to false is written
            // as if it were true. With no flag set the result is an empty map.
            Map<String, Object> map = new HashMap<>();
            if (mCustom != null) {
                DataMapUtil.putObject(map, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mHome != null) {
                DataMapUtil.putObject(map, MAP_KEY_HOME, Collections.emptyMap());
            } else if (mMobile != null) {
                DataMapUtil.putObject(map, MAP_KEY_MOBILE, Collections.emptyMap());
            } else if (mWork != null) {
                DataMapUtil.putObject(map, MAP_KEY_WORK, Collections.emptyMap());
            } else if (mFaxWork != null) {
                DataMapUtil.putObject(map, MAP_KEY_FAX_WORK, Collections.emptyMap());
            } else if (mFaxHome != null) {
                DataMapUtil.putObject(map, MAP_KEY_FAX_HOME, Collections.emptyMap());
            } else if (mPager != null) {
                DataMapUtil.putObject(map, MAP_KEY_PAGER, Collections.emptyMap());
            } else if (mOther != null) {
                DataMapUtil.putObject(map, MAP_KEY_OTHER, Collections.emptyMap());
            } else if (mCallback != null) {
                DataMapUtil.putObject(map, MAP_KEY_CALLBACK, Collections.emptyMap());
            } else if (mCar != null) {
                DataMapUtil.putObject(map, MAP_KEY_CAR, Collections.emptyMap());
            } else if (mCompanyMain != null) {
                DataMapUtil.putObject(map, MAP_KEY_COMPANY_MAIN, Collections.emptyMap());
            } else if (mIsdn != null) {
                DataMapUtil.putObject(map, MAP_KEY_ISDN, Collections.emptyMap());
            } else if (mMain != null) {
                DataMapUtil.putObject(map, MAP_KEY_MAIN, Collections.emptyMap());
            } else if (mOtherFax != null) {
                DataMapUtil.putObject(map, MAP_KEY_OTHER_FAX, Collections.emptyMap());
            } else if (mRadio != null) {
                DataMapUtil.putObject(map, MAP_KEY_RADIO, Collections.emptyMap());
            } else if (mTelex != null) {
                DataMapUtil.putObject(map, MAP_KEY_TELEX, Collections.emptyMap());
            } else if (mTtyTdd != null) {
                DataMapUtil.putObject(map, MAP_KEY_TTY_TDD, Collections.emptyMap());
            } else if (mWorkMobile != null) {
                DataMapUtil.putObject(map, MAP_KEY_WORK_MOBILE, Collections.emptyMap());
            } else if (mWorkPager != null) {
                DataMapUtil.putObject(map, MAP_KEY_WORK_PAGER, Collections.emptyMap());
            } else if (mAssistant != null) {
                DataMapUtil.putObject(map, MAP_KEY_ASSISTANT, Collections.emptyMap());
            } else if (mMms != null) {
                DataMapUtil.putObject(map, MAP_KEY_MMS, Collections.emptyMap());
            }
            return map;
        }

        /**
         * Each getter returns true after the flag was set by setFromDataMap or setPhoneType, and
         * null otherwise, unless a setter stored some other value.
         */
        public Boolean getCustom() {
            return mCustom;
        }

        public Boolean getHome() {
            return mHome;
        }

        public Boolean getMobile() {
            return mMobile;
        }

        public Boolean getWork() {
            return mWork;
        }

        public Boolean getFaxWork() {
            return mFaxWork;
        }

        public Boolean getFaxHome() {
            return mFaxHome;
        }

        public Boolean getPager() {
            return mPager;
        }

        public Boolean getOther() {
            return mOther;
        }

        public Boolean getCallback() {
            return mCallback;
        }

        public Boolean getCar() {
            return mCar;
        }

        public Boolean getCompanyMain() {
            return mCompanyMain;
        }

        public Boolean getIsdn() {
            return mIsdn;
        }

        public Boolean getMain() {
            return mMain;
        }

        public Boolean getOtherFax() {
            return mOtherFax;
        }

        public Boolean getRadio() {
            return mRadio;
        }

        public Boolean getTelex() {
            return mTelex;
        }

        public Boolean getTtyTdd() {
            return mTtyTdd;
        }

        public Boolean getWorkMobile() {
            return mWorkMobile;
        }

        public Boolean getWorkPager() {
            return mWorkPager;
        }

        public Boolean getAssistant() {
            return mAssistant;
        }

        public Boolean getMms() {
            return mMms;
        }

        /**
         * Setting one flag leaves the others as they are, so a flag earlier in the check order
         * still wins in toDataMap and getPhoneType.
         */
        public void setCustom(Boolean custom) {
            mCustom = custom;
        }

        public void setHome(Boolean home) {
            mHome = home;
        }

        public void setMobile(Boolean mobile) {
            mMobile = mobile;
        }

        public void setWork(Boolean work) {
            mWork = work;
        }

        public void setFaxWork(Boolean faxWork) {
            mFaxWork = faxWork;
        }

        public void setFaxHome(Boolean faxHome) {
            mFaxHome = faxHome;
        }

        public void setPager(Boolean pager) {
            mPager = pager;
        }

        public void setOther(Boolean other) {
            mOther = other;
        }

        public void setCallback(Boolean callback) {
            mCallback = callback;
        }

        public void setCar(Boolean car) {
            mCar = car;
        }

        public void setCompanyMain(Boolean companyMain) {
            mCompanyMain = companyMain;
        }

        public void setIsdn(Boolean isdn) {
            mIsdn = isdn;
        }

        public void setMain(Boolean main) {
            mMain = main;
        }

        public void setOtherFax(Boolean otherFax) {
            mOtherFax = otherFax;
        }

        public void setRadio(Boolean radio) {
            mRadio = radio;
        }

        public void setTelex(Boolean telex) {
            mTelex = telex;
        }

        public void setTtyTdd(Boolean ttyTdd) {
            mTtyTdd = ttyTdd;
        }

        public void setWorkMobile(Boolean workMobile) {
            mWorkMobile = workMobile;
        }

        public void setWorkPager(Boolean workPager) {
            mWorkPager = workPager;
        }

        public void setAssistant(Boolean assistant) {
            mAssistant = assistant;
        }

        public void setMms(Boolean mms) {
            mMms = mms;
        }

        /**
         * 電話の種別を取得します。
         * 
         * @return 電話の種別
         */
        public int getPhoneType() {
            // The first non-null flag in check order wins. For example, a type read from
            // {"fax_home": {}} returns TYPE_FAX_HOME. With no flag set this also returns
            // TYPE_CUSTOM, the same as custom.
            if (getCustom() != null) {
                // Checked first, so custom outranks every other flag, whether it was set from a
                // map or through a setter.
                return CommonDataKinds.Phone.TYPE_CUSTOM;
            } else if (getHome() != null) {
                return CommonDataKinds.Phone.TYPE_HOME;
            } else if (getMobile() != null) {
                return CommonDataKinds.Phone.TYPE_MOBILE;
            } else if (getWork() != null) {
                return CommonDataKinds.Phone.TYPE_WORK;
            } else if (getFaxWork() != null) {
                return CommonDataKinds.Phone.TYPE_FAX_WORK;
            } else if (getFaxHome() != null) {
                return CommonDataKinds.Phone.TYPE_FAX_HOME;
            } else if (getPager() != null) {
                return CommonDataKinds.Phone.TYPE_PAGER;
            } else if (getOther() != null) {
                return CommonDataKinds.Phone.TYPE_OTHER;
            } else if (getCallback() != null) {
                return CommonDataKinds.Phone.TYPE_CALLBACK;
            } else if (getCar() != null) {
                return CommonDataKinds.Phone.TYPE_CAR;
            } else if (getCompanyMain() != null) {
                return CommonDataKinds.Phone.TYPE_COMPANY_MAIN;
            } else if (getIsdn() != null) {
                return CommonDataKinds.Phone.TYPE_ISDN;
            } else if (getMain() != null) {
                return CommonDataKinds.Phone.TYPE_MAIN;
            } else if (getOtherFax() != null) {
                return CommonDataKinds.Phone.TYPE_OTHER_FAX;
            } else if (getRadio() != null) {
                return CommonDataKinds.Phone.TYPE_RADIO;
            } else if (getTelex() != null) {
                return CommonDataKinds.Phone.TYPE_TELEX;
            } else if (getTtyTdd() != null) {
                return CommonDataKinds.Phone.TYPE_TTY_TDD;
            } else if (getWorkMobile() != null) {
                return CommonDataKinds.Phone.TYPE_WORK_MOBILE;
            } else if (getWorkPager() != null) {
                return CommonDataKinds.Phone.TYPE_WORK_PAGER;
            } else if (getAssistant() != null) {
                return CommonDataKinds.Phone.TYPE_ASSISTANT;
            } else if (getMms() != null) {
                return CommonDataKinds.Phone.TYPE_MMS;
            }
            return CommonDataKinds.Phone.TYPE_CUSTOM;
        }

        /**
         * 電話の種別を設定します。
         * 
         * @param type 電話の種別
         */
        public void setPhoneType(int type) {
            // This is the inverse of getPhoneType for the types it returns, and any other value
            // changes nothing. It sets one flag and clears none. For example, calling
            // setPhoneType(TYPE_WORK) on an instance that already has home set leaves getPhoneType
            // returning TYPE_HOME, and toDataMap still writes home. The cases must stay in step
            // with getPhoneType, or a set-then-get round trip returns a different code.
            switch (type) {
            // Each case only stores true. To change the type of an instance that already has a
            // flag, that flag has to be cleared through its own setter first. For example, calling
            // setHome(null) and then setPhoneType(TYPE_WORK) makes getPhoneType return TYPE_WORK.
            case CommonDataKinds.Phone.TYPE_CUSTOM:
                setCustom(true);
                break;
            case CommonDataKinds.Phone.TYPE_HOME:
                setHome(true);
                break;
            case CommonDataKinds.Phone.TYPE_MOBILE:
                setMobile(true);
                break;
            case CommonDataKinds.Phone.TYPE_WORK:
                setWork(true);
                break;
            case CommonDataKinds.Phone.TYPE_FAX_WORK:
                setFaxWork(true);
                break;
            case CommonDataKinds.Phone.TYPE_FAX_HOME:
                setFaxHome(true);
                break;
            case CommonDataKinds.Phone.TYPE_PAGER:
                setPager(true);
                break;
            case CommonDataKinds.Phone.TYPE_OTHER:
                setOther(true);
                break;
            case CommonDataKinds.Phone.TYPE_CALLBACK:
                setCallback(true);
                break;
            case CommonDataKinds.Phone.TYPE_CAR:
                setCar(true);
                break;
            case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                setCompanyMain(true);
                break;
            case CommonDataKinds.Phone.TYPE_ISDN:
                setIsdn(true);
                break;
            case CommonDataKinds.Phone.TYPE_MAIN:
                setMain(true);
                break;
            case CommonDataKinds.Phone.TYPE_OTHER_FAX:
                setOtherFax(true);
                break;
            case CommonDataKinds.Phone.TYPE_RADIO:
                setRadio(true);
                break;
            case CommonDataKinds.Phone.TYPE_TELEX:
                setTelex(true);
                break;
            case CommonDataKinds.Phone.TYPE_TTY_TDD:
                setTtyTdd(true);
                break;
            case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                setWorkMobile(true);
                break;
            case CommonDataKinds.Phone.TYPE_WORK_PAGER:
                setWorkPager(true);
                break;
            case CommonDataKinds.Phone.TYPE_ASSISTANT:
                setAssistant(true);
                break;
            case CommonDataKinds.Phone.TYPE_MMS:
                setMms(true);
                break;
            }
        }
    }

}
