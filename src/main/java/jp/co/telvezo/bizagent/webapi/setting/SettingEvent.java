/*
 * Base for setting events that carry two flags, saved and could-not-save, mapped to save_setting
 * and cannot_save_setting. Subclasses call setFromDataMap and toDataMap here first and then add
 * their own keys to the same map.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public abstract class SettingEvent implements IDataMapper {

    protected static final String MAP_KEY_SAVE_SETTING = "save_setting";
    protected static final String MAP_KEY_CANNOT_SAVE_SETTING = "cannot_save_setting";

    /**
     * The two flags are independent; nothing here keeps them from both being true at once.
     */
    protected boolean saveSetting = false;
    protected boolean cannotSaveSetting = false;

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        saveSetting = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SAVE_SETTING);
        cannotSaveSetting = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_CANNOT_SAVE_SETTING);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is made on each call and handed to subclasses to extend, so no map is shared
        // between calls.
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_SAVE_SETTING, saveSetting);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_CANNOT_SAVE_SETTING, cannotSaveSetting);
        return dataMap;
    }

    public void setSaveSetting(boolean apply) {
        this.saveSetting = apply;
    }

    public void setCannotSaveSetting(boolean cannot_apply) {
        this.cannotSaveSetting = cannot_apply;
    }
}
