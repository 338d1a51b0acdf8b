/*
 * Converts a setting identified by a fixed GUID between a data map and five fields. These are an
 * enabled flag, a master hash code, a decryption key held as a byte array, a menu black list and a
 * blind app list of strings. The only constructor takes a map, so every instance starts from
 * setFromDataMap, and the class is final. Unlike BizAppClientSetting, the lists and the key are
 * kept by reference, not copied. Getters return the held objects and setters store the caller's
 * own objects.
 */
package jp.co.telvezo.bizagent.webapi.optimalsecuresetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtils;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public final class SecureSettingSetting implements IDataMapper {

    public static final String GUID = "{C3C2721A-09B3-49A7-BA2C-F2E989BA98DE}";

    /**
     * These key names are private, so outside code sees this setting only through its map form and
     * the accessors.
     */
    private static final String MAP_KEY_ENABLED = "enabled";
    private static final String MAP_KEY_MASTER_HASH_CODE = "master_hash_code";
    private static final String MAP_KEY_DECRYPTION_KEY = "decryption_key";
    private static final String MAP_KEY_MENU_BLACK_LIST = "menu_black_list";
    private static final String MAP_KEY_BLIND_APP_LIST = "blind_app_list";

    /** 有効フラグ */
    private boolean mEnabled;

    /** ハッシュコード */
    private String mMasterHashCode;

    /** 復号キー */
    private byte[] mDecryptionKey;

    /** メニューブラックリスト */
    private List<String> mMenuBlackList;

    /** 画面遷移禁止 */
    private List<String> mBlindAppList;

    /**
     * コンストラクター
     *
     * @param map Map
     */
    public SecureSettingSetting(Map<String, Object> map) {
        // There is no no-argument constructor, so every instance must be built from a map.
        setFromDataMap(map);
    }

    /**
     * Mapからのデータを設定します。
     *
     * @param map Map
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The enabled flag is read with getEmptyToBoolean, which takes no default argument, and
        // toDataMap writes it back with the matching putEmptyFromBoolean.
        mEnabled = DataMapUtils.getEmptyToBoolean(map, MAP_KEY_ENABLED);
        mMasterHashCode = DataMapUtils.getString(map, MAP_KEY_MASTER_HASH_CODE, null);
        // The cast requires the value under decryption_key to be a byte array or null; any other
        // type throws ClassCastException here.
        mDecryptionKey = (byte[]) DataMapUtils.getObject(map, MAP_KEY_DECRYPTION_KEY, null);
        // null is the default passed for both string lists.
        mMenuBlackList = DataMapUtils.getStringList(map, MAP_KEY_MENU_BLACK_LIST, null);
        mBlindAppList = DataMapUtils.getStringList(map, MAP_KEY_BLIND_APP_LIST, null);
    }

    /**
     * クラスの情報からMapを生成します。
     *
     * @return 生成した Map
     */
    @Override
    public Map<String, Object> toDataMap() {
        // A new map per call, using the same five keys that setFromDataMap reads.
        Map<String, Object> map = new HashMap<>();
        DataMapUtils.putEmptyFromBoolean(map, MAP_KEY_ENABLED, mEnabled);
        DataMapUtils.putString(map, MAP_KEY_MASTER_HASH_CODE, mMasterHashCode);
        DataMapUtils.putObject(map, MAP_KEY_DECRYPTION_KEY, mDecryptionKey);
        DataMapUtils.putStringList(map, MAP_KEY_MENU_BLACK_LIST, mMenuBlackList);
        DataMapUtils.putStringList(map, MAP_KEY_BLIND_APP_LIST, mBlindAppList);
        return map;
    }

    /**
     * 有効フラグを取得します。
     * @return 有効フラグ
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * 有効フラグを設定します。
     * @param mEnabled 有効フラグ
     */
    public void setEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    /**
     * ハッシュコードを取得します。
     * @return String ハッシュコード
     */
    public String getMasterHashCode() {
        return mMasterHashCode;
    }

    /**
     * ハッシュコードを設定します。
     * @param mMasterHashCode ハッシュコード
     */
    public void setMasterHashCode(String mMasterHashCode) {
        this.mMasterHashCode = mMasterHashCode;
    }

    /**
     * 復号キーを取得します。
     * @return 復号キー
     */
    public byte[] getDecryptionKey() {
        // Returns the held array itself, not a copy.
        return mDecryptionKey;
    }

    /**
     * 復号キーを設定します。
     * @param mDecryptionKey 復号キー
     */
    public void setDecryptionKey(byte[] mDecryptionKey) {
        // The array is stored by reference, so later changes the caller makes to it show up here.
        this.mDecryptionKey = mDecryptionKey;
    }

    /**
     * メニューブラックリストを取得します。
     * @return メニューブラックリスト
     */
    public List<String> getMenuBlackList() {
        // Returns the stored list itself, so changes made through it are seen by toDataMap.
        return mMenuBlackList;
    }

    /**
     * メニューブラックリストを設定します。
     * @param mMenuBlackList メニューブラックリスト
     */
    public void setMenuBlackList(List<String> mMenuBlackList) {
        // Stores the caller's list by reference; later changes the caller makes to it show up here
        // too.
        this.mMenuBlackList = mMenuBlackList;
    }

    /**
     * 画面遷移禁止を取得します。
     * @return 画面遷移禁止
     */
    public List<String> getBlindAppList() {
        return mBlindAppList;
    }

    /**
     * 画面遷移禁止を設定します。
     * @param mBlindAppList 画面遷移禁止
     */
    public void setBlindAppList(List<String> mBlindAppList) {
        // Stored by reference like the menu black list, without copying.
        this.mBlindAppList = mBlindAppList;
    }
}
