/*
 * Extends a SettingEvent with one prohibited phone-number record, nested under the prohibited key
 * as its own map with a phone_number entry. setFromDataMap and toDataMap run the parent's mapping
 * first, then read or write the nested Prohibited through DataMapUtil.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 着発信禁止を表すイベント.
 */
public class CallFilteringEvent extends SettingEvent {

    
    // GUID
    public static final String GUID = "{0F84F8ED-00FA-4374-87DD-423A66984428}";

    public static final String MAP_KEY_PROHIBITED = "prohibited";
    
    
    /**
     * 着発信禁止番号
     */
    public static class Prohibited implements IDataMapper{
        
        public static final String MAP_KEY_NUMBER_NAME = "phone_number";
        
        /**
         * Null until setPhoneNumber or setFromDataMap assigns it; every setFromDataMap call
         * overwrites it, with null as the default.
         */
        private String mPhoneNumber;
        
        public Prohibited() {
    	}
        
        @Override
        public void setFromDataMap(Map<String, Object> data) {
            this.mPhoneNumber = DataMapUtil.getString(data, MAP_KEY_NUMBER_NAME, null);    
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_NUMBER_NAME, this.mPhoneNumber);
            return map;
        }

    	public void setPhoneNumber(String phone_number) {
    		this.mPhoneNumber = phone_number;
    	}
    }
    
    private Prohibited prohibited;

	public CallFilteringEvent() {
	}

	public CallFilteringEvent(Map<String, Object> data) {
		setFromDataMap(data);
	}

	@Override
    public void setFromDataMap(Map<String, Object> data) {
        super.setFromDataMap(data);
        prohibited = DataMapUtil.getDataMap(data, MAP_KEY_PROHIBITED, null, Prohibited.class);
	}
    
	@Override
    public Map<String, Object> toDataMap() {
        // Adds the nested record to the map the parent built, so both sets of keys share one map.
        Map<String, Object> map = super.toDataMap();
        DataMapUtil.putDataMap(map, MAP_KEY_PROHIBITED, prohibited);
        return map;
    }
	
	public void setProhibited(Prohibited prohibited) {
        this.prohibited = prohibited;
    }
}
