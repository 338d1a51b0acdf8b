/*
 * Maps one instant-messaging entry of a contact between a string-keyed data map and typed fields.
 * setFromDataMap reads the data, label and custom protocol as strings and hands the "type" and
 * "protocol" sub-maps to the nested Type and Protocol mappers, and toDataMap writes the same keys
 * back. Type and Protocol each keep one Boolean per choice and write the chosen one as a key whose
 * value is an empty map. They also convert to and from the CommonDataKinds.Im TYPE_* and
 * PROTOCOL_* integers, where the first non-null flag wins and custom is the fallback. Protocol
 * numbers come from static fields filled once in the class's static initializer, and these fields
 * also key a table of display names.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * There is no constructor logic, so a new instance has every field null until setFromDataMap or
 * the setters fill it.
 */
@SuppressWarnings("ucd")
public class ContactIm implements IDataMapper {
    /**
     * These are read by Protocol.getProtocolType and by Protocol's name table. Because they are
     * non-final they are not compile-time constants, so the first read from Protocol triggers this
     * class's static initializer before the value is used.
     */
    private static int PROTOCOL_AIM;
    private static int PROTOCOL_MSN;
    private static int PROTOCOL_YAHOO;
    private static int PROTOCOL_SKYPE;
    private static int PROTOCOL_QQ;
    private static int PROTOCOL_GOOGLE_TALK;
    private static int PROTOCOL_ICQ;
    private static int PROTOCOL_JABBER;
    private static int PROTOCOL_NETMEETING;

    static {
        // Runs once when the class is initialized, before any read of these fields, including the
        // reads in Protocol's static name table.
        if (BuildInfomation.isSupportedSApi()) {
            PROTOCOL_AIM = CommonDataKinds.Im.PROTOCOL_AIM;
            PROTOCOL_MSN = CommonDataKinds.Im.PROTOCOL_MSN;
            PROTOCOL_YAHOO = CommonDataKinds.Im.PROTOCOL_YAHOO;
            PROTOCOL_SKYPE = CommonDataKinds.Im.PROTOCOL_SKYPE;
            PROTOCOL_QQ = CommonDataKinds.Im.PROTOCOL_QQ;
            PROTOCOL_GOOGLE_TALK = CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;
            PROTOCOL_ICQ = CommonDataKinds.Im.PROTOCOL_ICQ;
            PROTOCOL_JABBER = CommonDataKinds.Im.PROTOCOL_JABBER;
            PROTOCOL_NETMEETING = CommonDataKinds.Im.PROTOCOL_NETMEETING;
        } else {
            PROTOCOL_AIM = CommonDataKinds.Im.PROTOCOL_AIM;
            PROTOCOL_MSN = CommonDataKinds.Im.PROTOCOL_MSN;
            PROTOCOL_YAHOO = CommonDataKinds.Im.PROTOCOL_YAHOO;
            PROTOCOL_SKYPE = CommonDataKinds.Im.PROTOCOL_SKYPE;
            PROTOCOL_QQ = CommonDataKinds.Im.PROTOCOL_QQ;
            PROTOCOL_GOOGLE_TALK = CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;
            PROTOCOL_ICQ = CommonDataKinds.Im.PROTOCOL_ICQ;
            PROTOCOL_JABBER = CommonDataKinds.Im.PROTOCOL_JABBER;
            PROTOCOL_NETMEETING = CommonDataKinds.Im.PROTOCOL_NETMEETING;
        }
    }

    private String mData;
    /**
     * getDataMap is given null as its default here, and toDataMap hands this value straight to
     * putDataMap.
     */
    private Type mType;
    private String mLabel;
    private Protocol mProtocol;
    /**
     * Read and written independently of mProtocol; nothing in this class ties this text to
     * Protocol's custom flag.
     */
    private String mCustomProtocol;

    /**
     * These keys are shared by setFromDataMap and toDataMap, so renaming one changes the map
     * format in both directions.
     */
    public static final String MAP_KEY_DATA = "data";
    public static final String MAP_KEY_TYPE = "type";
    public static final String MAP_KEY_LABEL = "label";
    public static final String MAP_KEY_PROTOCOL = "protocol";
    public static final String MAP_KEY_CUSTOM_PROTOCOL = "custom_protocol";

    /**
     * Overwrites all five fields on every call, passing null as each default, so earlier state is
     * replaced rather than merged. The "type" and "protocol" sub-maps are parsed by the nested
     * classes passed here.
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        mData = DataMapUtil.getString(map, MAP_KEY_DATA, null);
        mType = DataMapUtil.getDataMap(map, MAP_KEY_TYPE, null, Type.class);
        mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
        mProtocol = DataMapUtil.getDataMap(map, MAP_KEY_PROTOCOL, null, Protocol.class);
        mCustomProtocol = DataMapUtil.getString(map, MAP_KEY_CUSTOM_PROTOCOL, null);
    }

    /**
     * Builds a new map on each call, using the same keys that setFromDataMap reads; the nested
     * Type and Protocol values go through putDataMap.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> ret = new HashMap<String, Object>();
        DataMapUtil.putString(ret, MAP_KEY_DATA, mData);
        DataMapUtil.putDataMap(ret, MAP_KEY_TYPE, mType);
        DataMapUtil.putString(ret, MAP_KEY_LABEL, mLabel);
        DataMapUtil.putDataMap(ret, MAP_KEY_PROTOCOL, mProtocol);
        DataMapUtil.putString(ret, MAP_KEY_CUSTOM_PROTOCOL, mCustomProtocol);

        return ret;
    }

    /* APIここから */

    public String getData() {
        // The accessors below store and return references as they are, with no validation or
        // copying.
        return mData;
    }

    public Type getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    public Protocol getProtocol() {
        return mProtocol;
    }

    public String getCustomProtocol() {
        return mCustomProtocol;
    }

    public void setData(String data) {
        mData = data;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setProtocol(Protocol protocol) {
        mProtocol = protocol;
    }

    public void setCustomProtocol(String customProtocol) {
        mCustomProtocol = customProtocol;
    }

    /* APIここまで */

    public static class Type implements IDataMapper {
        /**
         * There is one flag per IM type. Every method that reads them checks custom, home, work,
         * other in that order, and the first non-null one decides the type.
         */
        private Boolean mCustom;
        private Boolean mHome;
        private Boolean mWork;
        private Boolean mOther;

        public static final String MAP_KEY_CUSTOM = "custom";
        public static final String MAP_KEY_HOME = "home";
        public static final String MAP_KEY_WORK = "work";
        public static final String MAP_KEY_OTHER = "other";

        /**
         * Only the presence of a key matters; its value is ignored. All flags are cleared, then
         * the first key found in priority order is set to TRUE. For example, {"work": {}, "home":
         * {}} leaves only home set, and a map with none of the keys leaves all four null.
         */
        @Override
        @SuppressWarnings("hiding")
        public void setFromDataMap(Map<String, Object> map) {
            mCustom = null;
            mHome = null;
            mWork = null;
            mOther = null;

            if (map.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_HOME)) {
                mHome = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_WORK)) {
                mWork = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_OTHER)) {
                mOther = Boolean.TRUE;
            }
        }

        /**
         * Writes only the highest-priority non-null flag, as its key mapped to an empty map. A
         * flag holding Boolean.FALSE still counts as set. With no flag set, the result is an empty
         * map.
         */
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> ret = new HashMap<String, Object>();

            if (mCustom != null) {
                DataMapUtil.putObject(ret, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mHome != null) {
                DataMapUtil.putObject(ret, MAP_KEY_HOME, Collections.emptyMap());
            } else if (mWork != null) {
                DataMapUtil.putObject(ret, MAP_KEY_WORK, Collections.emptyMap());
            } else if (mOther != null) {
                DataMapUtil.putObject(ret, MAP_KEY_OTHER, Collections.emptyMap());
            }

            return ret;
        }

        /* APIここから */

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

        public void setCustom(Boolean custom) {
            mCustom = custom;
        }

        public void setHome(Boolean home) {
            mHome = home;
        }

        public void setWork(Boolean work) {
            mWork = work;
        }

        public void setOther(Boolean other) {
            mOther = other;
        }

        /**
         * ContactsContract.CommonDataKinds.Imにおける TYPE_* の値を返す
         * @return type value
         */
        public int getImType() {
            // Uses the same priority as toDataMap, and falls back to TYPE_CUSTOM when no flag is
            // set, so an empty Type reads as custom.
            if (getCustom() != null) {
                return CommonDataKinds.Im.TYPE_CUSTOM;
            } else if (getHome() != null) {
                return CommonDataKinds.Im.TYPE_HOME;
            } else if (getWork() != null) {
                return CommonDataKinds.Im.TYPE_WORK;
            } else if (getOther() != null) {
                return CommonDataKinds.Im.TYPE_OTHER;
            }
            return CommonDataKinds.Im.TYPE_CUSTOM;
        }

        /**
         * Sets the matching flag without clearing the others, so the read-back matches only on a
         * Type with no flags set. If custom is already set, setImType(TYPE_HOME) still reads back
         * as TYPE_CUSTOM. Numbers outside the four cases change nothing.
         */
        public void setImType(int type) {
            switch (type) {
                case CommonDataKinds.Im.TYPE_CUSTOM:
                    setCustom(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.TYPE_HOME:
                    setHome(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.TYPE_WORK:
                    setWork(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.TYPE_OTHER:
                    setOther(Boolean.TRUE);
                    break;
            }
        }
    }

    /**
     * Uses the same one-flag-per-choice scheme as Type, over ten choices. Priority follows the
     * field order from custom through NetMeeting in setFromDataMap, toDataMap and getProtocolType
     * alike.
     */
    public static class Protocol implements IDataMapper {
        private Boolean mCustom = null;
        private Boolean mAim = null;
        private Boolean mMsn = null;
        private Boolean mYahoo = null;
        private Boolean mSkype = null;
        private Boolean mQq = null;
        private Boolean mGoogleTalk = null;
        private Boolean mIcq = null;
        private Boolean mJabber = null;
        private Boolean mNetMeeting = null;

        public static final String MAP_KEY_CUSTOM = "custom";
        public static final String MAP_KEY_AIM = "aim";
        public static final String MAP_KEY_MSN = "msn";
        public static final String MAP_KEY_YAHOO = "yahoo";
        public static final String MAP_KEY_SKYPE = "skype";
        public static final String MAP_KEY_QQ = "qq";
        public static final String MAP_KEY_GOOGLE_TALK = "google_talk";
        public static final String MAP_KEY_ICQ = "icq";
        public static final String MAP_KEY_JABBER = "jabber";
        public static final String MAP_KEY_NETMEETING = "netmeeting";

        /**
         * Clears all ten flags, then sets only the first key present in field order, ignoring the
         * values. For example, {"skype": {}, "aim": {}} yields only aim.
         */
        @Override
        @SuppressWarnings("hiding")
        public void setFromDataMap(Map<String, Object> map) {
            mCustom = null;
            mAim = null;
            mMsn = null;
            mYahoo = null;
            mSkype = null;
            mQq = null;
            mGoogleTalk = null;
            mIcq = null;
            mJabber = null;
            mNetMeeting = null;

            if (map.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_AIM)) {
                mAim = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_MSN)) {
                mMsn = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_YAHOO)) {
                mYahoo = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_SKYPE)) {
                mSkype = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_QQ)) {
                mQq = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_GOOGLE_TALK)) {
                mGoogleTalk = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_ICQ)) {
                mIcq = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_JABBER)) {
                mJabber = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_NETMEETING)) {
                mNetMeeting = Boolean.TRUE;
            }
        }

        /**
         * Emits the first non-null flag in field order as a key with an empty-map value, or an
         * empty map when none is set. Boolean.FALSE counts as set.
         */
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> ret = new HashMap<String, Object>();

            if (mCustom != null) {
                DataMapUtil.putObject(ret, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mAim != null) {
                DataMapUtil.putObject(ret, MAP_KEY_AIM, Collections.emptyMap());
            } else if (mMsn != null) {
                DataMapUtil.putObject(ret, MAP_KEY_MSN, Collections.emptyMap());
            } else if (mYahoo != null) {
                DataMapUtil.putObject(ret, MAP_KEY_YAHOO, Collections.emptyMap());
            } else if (mSkype != null) {
                DataMapUtil.putObject(ret, MAP_KEY_SKYPE, Collections.emptyMap());
            } else if (mQq != null) {
                DataMapUtil.putObject(ret, MAP_KEY_QQ, Collections.emptyMap());
            } else if (mGoogleTalk != null) {
                DataMapUtil.putObject(ret, MAP_KEY_GOOGLE_TALK, Collections.emptyMap());
            } else if (mIcq != null) {
                DataMapUtil.putObject(ret, MAP_KEY_ICQ, Collections.emptyMap());
            } else if (mJabber != null) {
                DataMapUtil.putObject(ret, MAP_KEY_JABBER, Collections.emptyMap());
            } else if (mNetMeeting != null) {
                DataMapUtil.putObject(ret, MAP_KEY_NETMEETING, Collections.emptyMap());
            }

            return ret;
        }

        /* APIここから */

        public Boolean getCustom() {
            return mCustom;
        }

        public Boolean getAim() {
            return mAim;
        }

        public Boolean getMsn() {
            return mMsn;
        }

        public Boolean getYahoo() {
            return mYahoo;
        }

        public Boolean getSkype() {
            return mSkype;
        }

        public Boolean getQq() {
            return mQq;
        }

        public Boolean getGoogleTalk() {
            return mGoogleTalk;
        }

        public Boolean getIcq() {
            return mIcq;
        }

        public Boolean getJabber() {
            return mJabber;
        }

        public Boolean getNetMeeting() {
            return mNetMeeting;
        }

        public void setCustom(Boolean custom) {
            mCustom = custom;
        }

        public void setAim(Boolean aim) {
            mAim = aim;
        }

        public void setMsn(Boolean msn) {
            mMsn = msn;
        }

        public void setYahoo(Boolean yahoo) {
            mYahoo = yahoo;
        }

        public void setSkype(Boolean skype) {
            mSkype = skype;
        }

        public void setQq(Boolean qq) {
            mQq = qq;
        }

        public void setGoogleTalk(Boolean googleTalk) {
            mGoogleTalk = googleTalk;
        }

        public void setIcq(Boolean icq) {
            mIcq = icq;
        }

        public void setJabber(Boolean jabber) {
            mJabber = jabber;
        }

        public void setNetMeeting(Boolean netMeeting) {
            mNetMeeting = netMeeting;
        }

        /**
         * ContactsContract.CommonDataKinds.Imにおける PROTOCOL_* の値を返す
         * @return protocol value
         */
        public int getProtocolType() {
            // Returns CommonDataKinds.Im.PROTOCOL_CUSTOM both for the custom flag and when nothing
            // is set. The other nine results come from the outer class's static fields rather than
            // directly from the platform constants.
            if (getCustom() != null) {
                return CommonDataKinds.Im.PROTOCOL_CUSTOM;
            } else if (getAim() != null) {
                return PROTOCOL_AIM;
            } else if (getMsn() != null) {
                return PROTOCOL_MSN;
            } else if (getYahoo() != null) {
                return PROTOCOL_YAHOO;
            } else if (getSkype() != null) {
                return PROTOCOL_SKYPE;
            } else if (getQq() != null) {
                return PROTOCOL_QQ;
            } else if (getGoogleTalk() != null) {
                return PROTOCOL_GOOGLE_TALK;
            } else if (getIcq() != null) {
                return PROTOCOL_ICQ;
            } else if (getJabber() != null) {
                return PROTOCOL_JABBER;
            } else if (getNetMeeting() != null) {
                return PROTOCOL_NETMEETING;
            }
            return CommonDataKinds.Im.PROTOCOL_CUSTOM;
        }

        /**
         * Switches on the CommonDataKinds.Im constants themselves, because case labels need
         * compile-time constants and the outer static fields are not. Like Type.setImType, it adds
         * one flag without clearing the rest, and the default case ignores unknown numbers.
         */
        public void setImProtocol(int protocol) {
            switch (protocol) {
                case CommonDataKinds.Im.PROTOCOL_CUSTOM:
                    setCustom(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_AIM:
                    setAim(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_MSN:
                    setMsn(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_YAHOO:
                    setYahoo(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_SKYPE:
                    setSkype(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_QQ:
                    setQq(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                    setGoogleTalk(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_ICQ:
                    setIcq(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_JABBER:
                    setJabber(Boolean.TRUE);
                    break;

                case CommonDataKinds.Im.PROTOCOL_NETMEETING:
                    setNetMeeting(Boolean.TRUE);
                    break;

                default:
                    break;
            }
        }

        /**
         * Marks the protocol as custom and leaves other flags as they are. Because custom has top
         * priority, getProtocolType then returns PROTOCOL_CUSTOM and toDataMap emits "custom",
         * even if another flag was already set.
         */
        public void setImProtocolSApi() {
            setCustom(Boolean.TRUE);
        }

        /**
         * A read-only lookup from protocol number to display name, keyed by the outer static
         * fields; PROTOCOL_CUSTOM has no entry. It is built in the static block below, whose reads
         * of ContactIm's fields make sure ContactIm's initializer has run, so the keys hold the
         * filled values.
         */
        private static final Map<Integer, String> TABLE_PROTOCOL_STRING;
        static {
            Map<Integer, String> map = new HashMap<Integer, String>();
            map.put(PROTOCOL_AIM, "AIM");
            map.put(PROTOCOL_MSN, "Windows Live");
            map.put(PROTOCOL_YAHOO, "Yahoo");
            map.put(PROTOCOL_SKYPE, "Skype");
            map.put(PROTOCOL_QQ, "QQ");
            map.put(PROTOCOL_GOOGLE_TALK, "ハングアウト");
            map.put(PROTOCOL_ICQ, "ICQ");
            map.put(PROTOCOL_JABBER, "Jabber");
            map.put(PROTOCOL_NETMEETING, "NetMeeting");
            // Wrapped as unmodifiable, so callers cannot change the shared table through the
            // class.
            TABLE_PROTOCOL_STRING = Collections.unmodifiableMap(map);
        }

        /**
         * Returns the display name for a protocol number, or the empty string for numbers not in
         * the table, such as PROTOCOL_CUSTOM. For example, PROTOCOL_SKYPE gives "Skype".
         */
        public static String getOldProtocolString(int protocol) {
            if (TABLE_PROTOCOL_STRING.containsKey(protocol)) {
                return TABLE_PROTOCOL_STRING.get(protocol);
            } else {
                return "";
            }
        }
    }
}
