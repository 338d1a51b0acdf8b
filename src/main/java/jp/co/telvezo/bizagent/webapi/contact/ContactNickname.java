/*
 * Maps a contact's nickname entry between a string-keyed data map and typed fields. The name and
 * label travel as strings under "name" and "label", and the "type" sub-map is handled by the
 * nested Type. Type keeps one Boolean per CommonDataKinds.Nickname type and writes the selected
 * one as a key holding an empty map. It also converts to and from the TYPE_* integers, with the
 * first non-null flag in field order winning and TYPE_CUSTOM as the fallback.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * There is no constructor logic, so every field starts null until setFromDataMap or a setter fills
 * it.
 */
@SuppressWarnings("ucd")
public class ContactNickname implements IDataMapper {
    private String mName;
    private Type mType;
    private String mLabel;

    public static final String MAP_KEY_NAME = "name";
    public static final String MAP_KEY_TYPE = "type";
    public static final String MAP_KEY_LABEL = "label";

    /**
     * Replaces all three fields on every call, passing null as each default, so nothing from
     * earlier state is merged in.
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        mName = DataMapUtil.getString(map, MAP_KEY_NAME, null);
        mType = DataMapUtil.getDataMap(map, MAP_KEY_TYPE, null, Type.class);
        mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
    }

    /**
     * Returns a new map holding the same three keys that setFromDataMap reads; type is written as
     * a nested map through putDataMap.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> ret = new HashMap<String, Object>();
        DataMapUtil.putString(ret, MAP_KEY_NAME, mName);
        DataMapUtil.putDataMap(ret, MAP_KEY_TYPE, mType);
        DataMapUtil.putString(ret, MAP_KEY_LABEL, mLabel);

        return ret;
    }

    /* APIここから */

    public String getName() {
        // The accessors below store and return references unchanged, with no checks.
        return mName;
    }

    public Type getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    /* APIここまで */

    public static class Type implements IDataMapper {
        /**
         * There is one flag per nickname type. Every method reads them in the order custom,
         * default, other name, maiden name, short name, initials, and the first non-null one
         * decides.
         */
        private Boolean mCustom = null;
        private Boolean mDefault = null;
        private Boolean mOtherName = null;
        private Boolean mMaidenName = null;
        private Boolean mShortName = null;
        private Boolean mInitials = null;

        public static final String MAP_KEY_CUSTOM = "custom";
        /**
         * Because of the trailing underscore, an incoming map that uses plain "default" matches no
         * branch in setFromDataMap and leaves the type unset.
         */
        public static final String MAP_KEY_DEFAULT = "default_";
        public static final String MAP_KEY_OTHER_NAME = "other_name";
        public static final String MAP_KEY_MAIDEN_NAME = "maiden_name";
        public static final String MAP_KEY_SHORT_NAME = "short_name";
        public static final String MAP_KEY_INITIALS = "initials";

        /**
         * Clears every flag, then sets only the first key present in priority order, ignoring the
         * values. For example, {"initials": {}, "default_": {}} sets only the default flag.
         */
        @Override
        @SuppressWarnings("hiding")
        public void setFromDataMap(Map<String, Object> map) {
            mCustom = null;
            mDefault = null;
            mOtherName = null;
            mMaidenName = null;
            mShortName = null;
            mInitials = null;

            if (map.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_DEFAULT)) {
                mDefault = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_OTHER_NAME)) {
                mOtherName = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_MAIDEN_NAME)) {
                mMaidenName = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_SHORT_NAME)) {
                mShortName = Boolean.TRUE;
            } else if (map.containsKey(MAP_KEY_INITIALS)) {
                mInitials = Boolean.TRUE;
            }
        }

        /**
         * Emits one key with an empty-map value for the highest-priority non-null flag, where
         * Boolean.FALSE still counts as set. Returns an empty map when no flag is set.
         */
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> ret = new HashMap<String, Object>();

            if (mCustom != null) {
                DataMapUtil.putObject(ret, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mDefault != null) {
                // Java のキーワード対策で更にアンダーバーを追加する
                DataMapUtil.putObject(ret, MAP_KEY_DEFAULT, Collections.emptyMap());
            } else if (mOtherName != null) {
                DataMapUtil.putObject(ret, MAP_KEY_OTHER_NAME, Collections.emptyMap());
            } else if (mMaidenName != null) {
                DataMapUtil.putObject(ret, MAP_KEY_MAIDEN_NAME, Collections.emptyMap());
            } else if (mShortName != null) {
                DataMapUtil.putObject(ret, MAP_KEY_SHORT_NAME, Collections.emptyMap());
            } else if (mInitials != null) {
                DataMapUtil.putObject(ret, MAP_KEY_INITIALS, Collections.emptyMap());
            }

            return ret;
        }

        /* APIここから */

        public Boolean getCustom() {
            return mCustom;
        }

        public Boolean getDefault() {
            return mDefault;
        }

        public Boolean getOtherName() {
            return mOtherName;
        }

        public Boolean getMaidenName() {
            return mMaidenName;
        }

        public Boolean getShortName() {
            return mShortName;
        }

        public Boolean getInitials() {
            return mInitials;
        }

        public void setCustom(Boolean custom) {
            mCustom = custom;
        }

        public void setDefault(Boolean def) {
            mDefault = def;
        }

        public void setOtherName(Boolean otherName) {
            mOtherName = otherName;
        }

        public void setMaidenName(Boolean maidenName) {
            mMaidenName = maidenName;
        }

        public void setShortName(Boolean shortName) {
            mShortName = shortName;
        }

        public void setInitials(Boolean initials) {
            mInitials = initials;
        }

        /**
         * ContactsContract.CommonDataKinds.Nicknameにおける TYPE_* の値を返す
         * @return type value
         */
        public int getNicknameType() {
            // Falls back to TYPE_CUSTOM when no flag is set, so an empty Type and a custom one
            // give the same number.
            if (getCustom() != null) {
                return CommonDataKinds.Nickname.TYPE_CUSTOM;
            } else if (getDefault() != null) {
                return CommonDataKinds.Nickname.TYPE_DEFAULT;
            } else if (getOtherName() != null) {
                return CommonDataKinds.Nickname.TYPE_OTHER_NAME;
            } else if (getMaidenName() != null) {
                return CommonDataKinds.Nickname.TYPE_MAIDEN_NAME;
            } else if (getShortName() != null) {
                return CommonDataKinds.Nickname.TYPE_SHORT_NAME;
            } else if (getInitials() != null) {
                return CommonDataKinds.Nickname.TYPE_INITIALS;
            }
            return CommonDataKinds.Nickname.TYPE_CUSTOM;
        }

        /**
         * Adds the matching flag without clearing the others and ignores numbers outside the six
         * cases. On a Type that already has custom set, setNicknameType(TYPE_INITIALS) still reads
         * back as TYPE_CUSTOM.
         */
        public void setNicknameType(int type) {
            switch (type) {
                case CommonDataKinds.Nickname.TYPE_CUSTOM:
                    setCustom(Boolean.TRUE);
                    break;

                case CommonDataKinds.Nickname.TYPE_DEFAULT:
                    setDefault(Boolean.TRUE);
                    break;

                case CommonDataKinds.Nickname.TYPE_OTHER_NAME:
                    setOtherName(Boolean.TRUE);
                    break;

                case CommonDataKinds.Nickname.TYPE_MAIDEN_NAME:
                    setMaidenName(Boolean.TRUE);
                    break;

                case CommonDataKinds.Nickname.TYPE_SHORT_NAME:
                    setShortName(Boolean.TRUE);
                    break;

                case CommonDataKinds.Nickname.TYPE_INITIALS:
                    setInitials(Boolean.TRUE);
                    break;
            }
        }
    }
}
