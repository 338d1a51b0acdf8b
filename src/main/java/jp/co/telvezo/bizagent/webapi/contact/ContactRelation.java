/*
 * Converts one relation entry of a contact between a string-keyed data map and plain fields: a
 * name, a label and a nested Type. Type keeps fifteen nullable Boolean flags, one per relation
 * kind, but reads and writes them as a single choice. It scans them in one fixed order, from
 * custom through spouse, and the first non-null flag wins. getRelationType and setRelationType
 * translate those flags to and from the Android ContactsContract relation type codes. The outer
 * class hands its Type to DataMapUtil under the "type" key, so the kind of relation travels as a
 * nested entry next to the name and label.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * [人間関係]
 *
 */
public class ContactRelation implements IDataMapper {

    // 名前
    public static final String MAP_KEY_NAME = "name";
    // 種類
    public static final String MAP_KEY_TYPE = "type";
    // ラベル
    public static final String MAP_KEY_LABEL = "label";

    /** 名前 */
    private String mName;
    /** 種類 */
    private Type mType;
    /** ラベル */
    private String mLabel;

    /**
     * Every field is reassigned on each call, with null passed as the default for each. Nothing
     * from an earlier call or setter survives: a key the map lacks overwrites the field with
     * whatever DataMapUtil returns for it.
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Name and label are plain strings; only the type needs a class argument, because it is
        // read as a nested mapper rather than a single value.
        mName = DataMapUtil.getString(map, MAP_KEY_NAME, null);
        mType = DataMapUtil.getDataMap(map, MAP_KEY_TYPE, null, Type.class);
        mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
    }

    /**
     * Builds a new map on every call, so the caller owns the result and changing it does not touch
     * these fields. The three keys written are the same constants that setFromDataMap reads.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();

        // 名前
        DataMapUtil.putString(map, MAP_KEY_NAME, mName);
        // 種類
        DataMapUtil.putDataMap(map, MAP_KEY_TYPE, mType);
        // ラベル
        DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);

        return map;
    }

    /**
     * [人間関係の種類]
     *
     */
    public static class Type implements IDataMapper {

        /**
         * Each constant is both the key Type.setFromDataMap looks for and the key Type.toDataMap
         * writes, so changing a value here changes both directions at once.
         */
        public static final String MAP_KEY_CUSTOM = "custom";
        public static final String MAP_KEY_ASSISTANT = "assistant";
        public static final String MAP_KEY_BROTHER = "brother";
        public static final String MAP_KEY_CHILD = "child";
        public static final String MAP_KEY_DOMESTIC_PARTNER = "domestic_partner";
        public static final String MAP_KEY_FATHER = "father";
        public static final String MAP_KEY_FRIEND = "friend";
        public static final String MAP_KEY_MANAGER = "manager";
        public static final String MAP_KEY_MOTHER = "mother";
        public static final String MAP_KEY_PARENT = "parent";
        public static final String MAP_KEY_PARTNER = "partner";
        public static final String MAP_KEY_REFERRED_BY = "reffered_by";
        public static final String MAP_KEY_RELATIVE = "relative";
        public static final String MAP_KEY_SISTER = "sister";
        public static final String MAP_KEY_SPOUSE = "spouse";

        /** カスタム */
        private Boolean mCustom;
        /** 秘書 */
        private Boolean mAssistant;
        /** 兄弟 */
        private Boolean mBrother;
        /** 子供 */
        private Boolean mChild;
        /** 同居人 */
        private Boolean mDomesticPartner;
        /** 父親 */
        private Boolean mFather;
        /** 知人 */
        private Boolean mFriend;
        /** 上司 */
        private Boolean mManager;
        /** 母親 */
        private Boolean mMother;
        /** 保護者*/
        private Boolean mParent;
        /** パートナー */
        private Boolean mPartner;
        /** 紹介者 */
        private Boolean mReferredBy;
        /** 親戚 */
        private Boolean mRelative;
        /** 姉妹 */
        private Boolean mSister;
        /** 配偶者 */
        private Boolean mSpouse;

        /**
         * Keeps only the first key found in the fixed order custom, assistant, brother and so on
         * through spouse. For example, {"friend": {}, "brother": {}} sets mBrother alone, because
         * brother is tested before friend. An empty map leaves every flag null, which
         * getRelationType reports as TYPE_CUSTOM. A null map throws NullPointerException at the
         * first containsKey.
         */
        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // All fifteen flags are cleared first so that a reused Type keeps nothing from its
            // last state. Without this, an object holding mAssistant = true that then reads
            // {"friend": {}} would still write "assistant" and report TYPE_ASSISTANT, because
            // assistant is checked before friend.
            mCustom = null;
            mAssistant = null;
            mBrother = null;
            mChild = null;
            mDomesticPartner = null;
            mFather = null;
            mFriend = null;
            mManager = null;
            mMother = null;
            mParent = null;
            mPartner = null;
            mReferredBy = null;
            mRelative = null;
            mSister = null;
            mSpouse = null;

            // Only the presence of the key is tested and its value is ignored, so {"father": null}
            // and {"father": "x"} both set mFather to true. Keys other than the fifteen constants
            // are passed over.
            if        (map.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = true;
            } else if (map.containsKey(MAP_KEY_ASSISTANT)) {
                mAssistant = true;
            } else if (map.containsKey(MAP_KEY_BROTHER)) {
                mBrother = true;
            } else if (map.containsKey(MAP_KEY_CHILD)) {
                mChild = true;
            } else if (map.containsKey(MAP_KEY_DOMESTIC_PARTNER)) {
                mDomesticPartner = true;
            } else if (map.containsKey(MAP_KEY_FATHER)) {
                mFather = true;
            } else if (map.containsKey(MAP_KEY_FRIEND)) {
                mFriend = true;
            } else if (map.containsKey(MAP_KEY_MANAGER)) {
                mManager = true;
            } else if (map.containsKey(MAP_KEY_MOTHER)) {
                mMother = true;
            } else if (map.containsKey(MAP_KEY_PARENT)) {
                mParent = true;
            } else if (map.containsKey(MAP_KEY_PARTNER)) {
                mPartner = true;
            } else if (map.containsKey(MAP_KEY_REFERRED_BY)) {
                mReferredBy = true;
            } else if (map.containsKey(MAP_KEY_RELATIVE)) {
                mRelative = true;
            } else if (map.containsKey(MAP_KEY_SISTER)) {
                mSister = true;
            } else if (map.containsKey(MAP_KEY_SPOUSE)) {
                mSpouse = true;
            }
        }

        /**
         * Writes at most one entry: the key of the first non-null flag, in the same order
         * setFromDataMap uses, with an immutable empty map as its value. A flag set to false still
         * counts, so after setFriend(false) the result is {"friend": {}}, and reading that back
         * through setFromDataMap gives mFriend = true.
         */
        @Override
        public Map<String, Object> toDataMap() {
            // A fresh HashMap per call; when no flag is set it is returned empty.
            Map<String, Object> map = new HashMap<>();

            if        (mCustom != null) {
                // カスタム
                DataMapUtil.putObject(map, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mAssistant != null) {
                // 秘書
                DataMapUtil.putObject(map, MAP_KEY_ASSISTANT, Collections.emptyMap());
            } else if (mBrother != null) {
                // 兄弟
                DataMapUtil.putObject(map, MAP_KEY_BROTHER, Collections.emptyMap());
            } else if (mChild != null) {
                // 子供
                DataMapUtil.putObject(map, MAP_KEY_CHILD, Collections.emptyMap());
            } else if (mDomesticPartner != null) {
                // 同居人
                DataMapUtil.putObject(map, MAP_KEY_DOMESTIC_PARTNER, Collections.emptyMap());
            } else if (mFather != null) {
                // 父親
                DataMapUtil.putObject(map, MAP_KEY_FATHER, Collections.emptyMap());
            } else if (mFriend != null) {
                // 知人
                DataMapUtil.putObject(map, MAP_KEY_FRIEND, Collections.emptyMap());
            } else if (mManager != null) {
                // 上司
                DataMapUtil.putObject(map, MAP_KEY_MANAGER, Collections.emptyMap());
            } else if (mMother != null) {
                // 母親
                DataMapUtil.putObject(map, MAP_KEY_MOTHER, Collections.emptyMap());
            } else if (mParent != null) {
                // 保護者
                DataMapUtil.putObject(map, MAP_KEY_PARENT, Collections.emptyMap());
            } else if (mPartner != null) {
                // パートナー
                DataMapUtil.putObject(map, MAP_KEY_PARTNER, Collections.emptyMap());
            } else if (mReferredBy != null) {
                // 紹介者
                DataMapUtil.putObject(map, MAP_KEY_REFERRED_BY, Collections.emptyMap());
            }else if (mRelative != null) {
                // 親戚
                DataMapUtil.putObject(map, MAP_KEY_RELATIVE, Collections.emptyMap());
            } else if (mSister != null) {
                // 姉妹
                DataMapUtil.putObject(map, MAP_KEY_SISTER, Collections.emptyMap());
            } else if (mSpouse != null) {
                // 配偶者
                DataMapUtil.putObject(map, MAP_KEY_SPOUSE, Collections.emptyMap());
            }

            return map;
        }

        /**
         * mCustom
         *
         * @return mCustom
         */
        public Boolean getCustom() {
            // null means unset. Both true and false count as set in toDataMap and getRelationType,
            // so a test against null, not the Boolean value, matches how this class reads the
            // flag.
            return mCustom;
        }

        /**
         * mAssistant
         *
         * @return mAssistant
         */
        public Boolean getAssistant() {
            return mAssistant;
        }

        /**
         * mBrother
         *
         * @return mBrother
         */
        public Boolean getBrother() {
            return mBrother;
        }

        /**
         * mChild
         *
         * @return mChild
         */
        public Boolean getChild() {
            return mChild;
        }

        /**
         * mDomesticPartner
         *
         * @return mDomesticPartner
         */
        public Boolean getDomesticPartner() {
            return mDomesticPartner;
        }

        /**
         * mFather
         *
         * @return mFather
         */
        public Boolean getFather() {
            return mFather;
        }

        /**
         * mFriend
         *
         * @return mFriend
         */
        public Boolean getFriend() {
            return mFriend;
        }

        /**
         * mManager
         *
         * @return mManager
         */
        public Boolean getManager() {
            return mManager;
        }

        /**
         * mMother
         *
         * @return mMother
         */
        public Boolean getMother() {
            return mMother;
        }

        /**
         * mParent
         *
         * @return mParent
         */
        public Boolean getParent() {
            // Parent comes after father and mother in the order, so if either of those is also
            // set, this flag is not the one written or reported.
            return mParent;
        }

        /**
         * mPartner
         *
         * @return mPartner
         */
        public Boolean getPartner() {
            return mPartner;
        }

        /**
         * mReferredBy
         *
         * @return mReferredBy
         */
        public Boolean getReferredBy() {
            return mReferredBy;
        }

        /**
         * mRelative
         *
         * @return mRelative
         */
        public Boolean getRelative() {
            return mRelative;
        }

        /**
         * mSister
         *
         * @return mSister
         */
        public Boolean getSister() {
            return mSister;
        }

        /**
         * mSpouse
         *
         * @return mSpouse
         */
        public Boolean getSpouse() {
            // Spouse is last in the order, so a true here is reported only when the other fourteen
            // flags are null.
            return mSpouse;
        }

        /**
         * mCustom
         *
         * @param custom セットする mCustom
         */
        public void setCustom(Boolean custom) {
            // Sets only this flag and clears none of the others; null unsets it. Custom comes
            // first in the order, so any non-null value here makes toDataMap write "custom" and
            // getRelationType return TYPE_CUSTOM, whatever else is set.
            mCustom = custom;
        }

        /**
         * mAssistant
         *
         * @param assistant セットする mAssistant
         */
        public void setAssistant(Boolean assistant) {
            mAssistant = assistant;
        }

        /**
         * mBrother
         *
         * @param brother セットする mBrother
         */
        public void setBrother(Boolean brother) {
            mBrother = brother;
        }

        /**
         * mChild
         *
         * @param child セットする mChild
         */
        public void setChild(Boolean child) {
            // Setting this on a Type that already holds mBrother keeps brother as the written
            // kind, since brother is tested before child.
            mChild = child;
        }

        /**
         * mDomesticPartner
         *
         * @param domesticPartner セットする mDomesticPartner
         */
        public void setDomesticPartner(Boolean domesticPartner) {
            mDomesticPartner = domesticPartner;
        }

        /**
         * mFather
         *
         * @param father セットする mFather
         */
        public void setFather(Boolean father) {
            mFather = father;
        }

        /**
         * mFriend
         *
         * @param friend セットする mFriend
         */
        public void setFriend(Boolean friend) {
            // Friend sits after father in the order, so setFriend(true) on a Type read from
            // {"father": {}} still reports TYPE_FATHER.
            mFriend = friend;
        }

        /**
         * mManager
         *
         * @param manager セットする mManager
         */
        public void setManager(Boolean manager) {
            mManager = manager;
        }

        /**
         * mMother
         *
         * @param mother セットする mMother
         */
        public void setMother(Boolean mother) {
            mMother = mother;
        }

        /**
         * mParent
         *
         * @param parent セットする mParent
         */
        public void setParent(Boolean parent) {
            mParent = parent;
        }

        /**
         * mPartner
         *
         * @param partner セットする mPartner
         */
        public void setPartner(Boolean partner) {
            mPartner = partner;
        }

        /**
         * mReferredBy
         *
         * @param referredBy セットする mReferredBy
         */
        public void setReferredBy(Boolean referredBy) {
            mReferredBy = referredBy;
        }

        /**
         * mRelative
         *
         * @param relative セットする mRelative
         */
        public void setRelative(Boolean relative) {
            mRelative = relative;
        }

        /**
         * mSister
         *
         * @param sister セットする mSister
         */
        public void setSister(Boolean sister) {
            mSister = sister;
        }

        /**
         * mSpouse
         *
         * @param spouse セットする mSpouse
         */
        public void setSpouse(Boolean spouse) {
            // Spouse is checked last, so this flag shows up in toDataMap and getRelationType only
            // while all fourteen other flags are null.
            mSpouse = spouse;
        }

        /**
         * 人間関係の種類を取得する
         */
        public int getRelationType() {
            // As in toDataMap, the first non-null flag wins, and false counts as set.
            if (getCustom() != null) {
                return CommonDataKinds.Relation.TYPE_CUSTOM;
            } else if (getAssistant() != null) {
                return CommonDataKinds.Relation.TYPE_ASSISTANT;
            } else if (getBrother() != null) {
                return CommonDataKinds.Relation.TYPE_BROTHER;
            } else if (getChild() != null) {
                return CommonDataKinds.Relation.TYPE_CHILD;
            } else if (getDomesticPartner() != null) {
                return CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER;
            } else if (getFather() != null) {
                return CommonDataKinds.Relation.TYPE_FATHER;
            } else if (getFriend() != null) {
                return CommonDataKinds.Relation.TYPE_FRIEND;
            } else if (getManager() != null) {
                return CommonDataKinds.Relation.TYPE_MANAGER;
            } else if (getMother() != null) {
                return CommonDataKinds.Relation.TYPE_MOTHER;
            } else if (getParent() != null) {
                return CommonDataKinds.Relation.TYPE_PARENT;
            } else if (getPartner() != null) {
                return CommonDataKinds.Relation.TYPE_PARTNER;
            } else if (getReferredBy() != null) {
                return CommonDataKinds.Relation.TYPE_REFERRED_BY;
            } else if (getRelative() != null) {
                return CommonDataKinds.Relation.TYPE_RELATIVE;
            } else if (getSister() != null) {
                return CommonDataKinds.Relation.TYPE_SISTER;
            } else if (getSpouse() != null) {
                return CommonDataKinds.Relation.TYPE_SPOUSE;
            }
            // A Type with no flag set also returns TYPE_CUSTOM, so that result does not tell custom
            // apart from an unset type.
            return CommonDataKinds.Relation.TYPE_CUSTOM;
        }

        /**
         * 人間関係の種類を格納する
         * @param relationType 人間関係の種類
         */
        public void setRelationType(int relationType) {
            // Uses the same codes as getRelationType, so on a Type with no flags set,
            // setRelationType(n) followed by getRelationType() gives n back. Other flags are not
            // cleared. If a flag earlier in the order is already set, it still wins: with mCustom
            // set, setRelationType(TYPE_FRIEND) still reads back as TYPE_CUSTOM. Any other value
            // matches no case and changes nothing.
            switch (relationType) {
            // Each case sets exactly one flag to true. The order of the cases has no effect on the
            // result; which flag wins is decided later by the fixed order in toDataMap and
            // getRelationType.
            case CommonDataKinds.Relation.TYPE_CUSTOM: // カスタム
                setCustom(true);
                break;
            case CommonDataKinds.Relation.TYPE_ASSISTANT: // 秘書
                setAssistant(true);
                break;
            case CommonDataKinds.Relation.TYPE_BROTHER: // 兄弟
                setBrother(true);
                break;
            case CommonDataKinds.Relation.TYPE_CHILD: // 子供
                setChild(true);
                break;
            case CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER: // 同居人
                setDomesticPartner(true);
                break;
            case CommonDataKinds.Relation.TYPE_FATHER: // 父親
                setFather(true);
                break;
            case CommonDataKinds.Relation.TYPE_FRIEND: // 知人
                setFriend(true);
                break;
            case CommonDataKinds.Relation.TYPE_MANAGER: // 上司
                setManager(true);
                break;
            case CommonDataKinds.Relation.TYPE_MOTHER: // 母親
                setMother(true);
                break;
            case CommonDataKinds.Relation.TYPE_PARENT: // 保護者
                setParent(true);
                break;
            case CommonDataKinds.Relation.TYPE_PARTNER: // パートナー
                setPartner(true);
                break;
            case CommonDataKinds.Relation.TYPE_REFERRED_BY: // 紹介者
                setReferredBy(true);
                break;
            case CommonDataKinds.Relation.TYPE_RELATIVE: // 親戚
                setRelative(true);
                break;
            case CommonDataKinds.Relation.TYPE_SISTER: // 姉妹
                setSister(true);
                break;
            case CommonDataKinds.Relation.TYPE_SPOUSE: // 配偶者
                setSpouse(true);
                break;
            }
        }
    }

    /**
     * mName
     *
     * @return mName
     */
    public String getName() {
        // Returns the stored string as is, null included, with no trimming or fallback.
        return mName;
    }

    /**
     * mType
     *
     * @return mType
     */
    public Type getType() {
        // Returns the held Type itself, not a copy, so flag changes made through it, such as
        // setRelationType, affect this relation. The field is null until setType or setFromDataMap
        // assigns it.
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
     * mName
     *
     * @param name セットする mName
     */
    public void setName(String name) {
        // Stored as given with no check; null is stored too.
        mName = name;
    }

    /**
     * mType
     *
     * @param type セットする mType
     */
    public void setType(Type type) {
        // Keeps the reference rather than copying it, so afterwards the caller and this relation
        // share one Type and both see later flag changes.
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
}
