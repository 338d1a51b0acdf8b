/*
 * Application-manager setting with a fixed GUID; the map constructor starts empty, then fills
 * itself through the inherited setFromDataMap.
 */
package jp.co.telvezo.bizagent.webapi.emmappmanager;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.appmanager.AbstractAppManagerSetting;

public class EmmAppManagerSetting extends AbstractAppManagerSetting {
    public static final String GUID = "{4A2A900D-D997-4A49-B5D2-67F797A2E547}";

    public EmmAppManagerSetting() {
        super();
    }
    public EmmAppManagerSetting(Map<String, Object> dataMap) {
        super();
        setFromDataMap(dataMap);
    }
}
