/*
 * Holds a single not_wiped flag and converts it to and from a string-keyed data map through
 * DataMapUtil, under the key "not_wiped". setFromDataMap replaces the flag from a map, toDataMap
 * builds a fresh map from it, and equals and hashCode compare instances by that flag alone.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class WipeEvent implements IDataMapper {
    public static final String GUID = "{7B627479-C45C-4234-8140-A028122A5D44}";
    private static final String MAP_KEY_NOT_WIPED = "not_wiped";
    private boolean not_wiped;
    public WipeEvent() {
    }

    public WipeEvent(Map<String, Object> objectMap) {
        setFromDataMap(objectMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> objectMap) {
        not_wiped = DataMapUtil.getEmptyToBoolean(objectMap, MAP_KEY_NOT_WIPED);
    }
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_NOT_WIPED, not_wiped);
        return map;
    }
    public void setNotWiped(boolean is_notWiped){this.not_wiped=is_notWiped;};
    /**
     * Mixes in 1231 for true and 1237 for false, so true gives 31*1+1231 = 1262 and false gives
     * 31+1237 = 1268.
     */
    @Override
    public int hashCode(){
        final int prime=31;
        int result=1;
        result=prime*result+(not_wiped?1231:1237);
        return result;
    }
    @Override
    public boolean equals(Object obj){
        if(this==obj)
            return true;
        if(obj==null)
            return false;
        if(!(obj instanceof WipeEvent))
            return false;
        WipeEvent other=(WipeEvent) obj;
        if(not_wiped!=other.not_wiped)
            return false;
        return true;
    }
}
