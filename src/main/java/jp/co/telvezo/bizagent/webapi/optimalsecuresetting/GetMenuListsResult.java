/*
 * Holds the server's reply to get_menu_lists as two strings: a hash code under hash_code and the
 * menu lists under menu_lists. OptimalSecureSettingApi builds it through the map constructor from
 * the reply map. toDataMap writes both strings back under the same keys.
 */
package jp.co.telvezo.bizagent.webapi.optimalsecuresetting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class GetMenuListsResult implements IDataMapper {

    public static final String MAP_KEY_HASH_CODE = "hash_code";
    public static final String MAP_KEY_MENU_LISTS = "menu_lists";

    /** ハッシュコード */
    private String mHashCode;

    /** メニューリスト */
    private String menu_lists;

    /**
     * コンストラクタです。
     */
    public GetMenuListsResult() {
        super();
    }

    /**
     * コンストラクタです。
     *
     * @param dataMap Map
     */
    public GetMenuListsResult(Map<String, Object> dataMap) {
        // Used by OptimalSecureSettingApi for each reply map it parses; the no-argument
        // constructor leaves both fields null.
        setFromDataMap(dataMap);
    }

    /**
     * IDataMapperメソッドです。
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // null is the default passed for both keys.
        mHashCode = DataMapUtil.getString(map, MAP_KEY_HASH_CODE, null);
        // menu_lists is read as a single string, not as a list, so any structure inside it is left
        // to the caller.
        menu_lists = DataMapUtil.getString(map, MAP_KEY_MENU_LISTS, null);
    }

    /**
     * IDataMapperメソッドです。
     */
    @Override
    public Map<String, Object> toDataMap() {
        // A new map per call, using the same two keys that setFromDataMap reads.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_HASH_CODE, mHashCode);
        DataMapUtil.putString(map, MAP_KEY_MENU_LISTS, menu_lists);
        return map;
    }

    /**
     * ハッシュコードを返します。
     * @return String
     */
    public final String getHashCode() {
        return mHashCode;
    }

    /**
     * ハッシュコードを設定します。
     * @param hashCode String
     */
    public final void setHashCode(String hashCode) {
        this.mHashCode = hashCode;
    }

    /**
     * メニューリストを返します。
     * @return String
     */
    public final String getMenuLists() {
        // Returns the string as received; no parsing happens here.
        return menu_lists;
    }

    /**
     * メニューリストを設定します。
     * @param menuLists String
     */
    public final void setMenuLists(String menuLists) {
        this.menu_lists = menuLists;
    }
}
