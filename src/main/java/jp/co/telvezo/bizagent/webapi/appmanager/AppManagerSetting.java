/*
 * Concrete setting over the shared app-list mapping; it adds a GUID and a constructor that fills
 * itself from a map.
 */
package jp.co.telvezo.bizagent.webapi.appmanager;

import java.util.Map;

public class AppManagerSetting extends AbstractAppManagerSetting {
    public static final String GUID = "{CC171192-248E-4C07-BDB4-4783F1FC2A7C}";

    public AppManagerSetting() {
    }

    public AppManagerSetting(final Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }
}
