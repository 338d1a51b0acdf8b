/*
 * Holds a single login ID read from and written to the login_id key, with an empty string passed
 * as the default on reading.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * ZeroTouchのログインIDを表すクラス
 */
public class ZeroTouchUserAccount implements IDataMapper {

    public static final String MAP_KEY_LOGIN_ID = "login_id";

    private String login_id;

    public ZeroTouchUserAccount(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        login_id= DataMapUtil.getString(dataMap, MAP_KEY_LOGIN_ID, "");
    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putString(dataMap, MAP_KEY_LOGIN_ID, login_id);
        return dataMap;
    }

    /**
     * The user account name accessors read and write the same login_id field that the map uses.
     */
    public void setUserAccountName(String userAccountName) {
        this.login_id = userAccountName;
    }

    public String getUserAccountName() {
        return login_id;
    }

}
