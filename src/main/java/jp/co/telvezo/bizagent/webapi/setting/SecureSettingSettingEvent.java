/*
 * Extends the inherited save flags with three menu-list result flags (success, failure and
 * unsupported), which are read and written after the SettingEvent keys in the same map. Each of
 * the three setters raises one flag and clears the other two, so an event built through them holds
 * at most one result. A map read through setFromDataMap is taken as is and can hold any
 * combination.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtils;

public class SecureSettingSettingEvent extends SettingEvent {
    public static final String GUID = "{6C94298B-5036-4544-9087-DC604BACAFF6}";

    private static final String MAP_KEY_MENU_LIST_SUCCESS = "menu_list_success";
    private static final String MAP_KEY_MENU_LIST_FAILURE = "menu_list_failure";
    private static final String MAP_KEY_MENU_LIST_UNSUPPORTED = "menu_list_unsupported";

    /**
     * All three start false, so a fresh event reports no menu-list result until one of the setters
     * runs.
     */
    private boolean mMenuListSuccess = false;
    private boolean mMenuListFailure = false;
    private boolean mMenuListUnsupported = false;

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        super.setFromDataMap(data);
        mMenuListSuccess = DataMapUtils.getEmptyToBoolean(data, MAP_KEY_MENU_LIST_SUCCESS);
        mMenuListFailure = DataMapUtils.getEmptyToBoolean(data, MAP_KEY_MENU_LIST_FAILURE);
        mMenuListUnsupported = DataMapUtils.getEmptyToBoolean(data, MAP_KEY_MENU_LIST_UNSUPPORTED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = super.toDataMap();
        DataMapUtils.putEmptyFromBoolean(dataMap, MAP_KEY_MENU_LIST_SUCCESS, mMenuListSuccess);
        DataMapUtils.putEmptyFromBoolean(dataMap, MAP_KEY_MENU_LIST_FAILURE, mMenuListFailure);
        DataMapUtils.putEmptyFromBoolean(dataMap, MAP_KEY_MENU_LIST_UNSUPPORTED, mMenuListUnsupported);
        return dataMap;
    }

    public void setMenuListSuccess() {
        mMenuListSuccess = true;
        mMenuListFailure = false;
        mMenuListUnsupported = false;
    }

    public void setMenuListFailure() {
        mMenuListSuccess = false;
        mMenuListFailure = true;
        mMenuListUnsupported = false;
    }

    public void setMenuListUnsupported() {
        mMenuListSuccess = false;
        mMenuListFailure = false;
        mMenuListUnsupported = true;
    }
}
