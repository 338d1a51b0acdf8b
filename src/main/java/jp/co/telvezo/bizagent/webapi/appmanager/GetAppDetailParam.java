/*
 * Request parameter for get_app_detail: a package name and an EMM flag, mapped to and from a
 * string-keyed map under the keys shown below.
 */
package jp.co.telvezo.bizagent.webapi.appmanager;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class GetAppDetailParam implements IDataMapper {

    // WebAPIに対応するキー
    public static final String MAP_KEY_PACKAGE_NAME = "package_name";
    public static final String MAP_KEY_EMM_APP_MANAGER = "emm_app_manager";

    private String mPackageName = null;
    /**
     * Sent as emm_app_manager; false unless set or read as true.
     */
    private boolean isEmmApp = false;

    public GetAppDetailParam() {
    }

    public GetAppDetailParam(final Map<String, Object> setting) {
        this.setFromDataMap(setting);
    }

    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {
        this.mPackageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
        // Falls back to false when the map gives no value under emm_app_manager.
        this.isEmmApp = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_EMM_APP_MANAGER, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        final HashMap<String, Object> dataMap = new HashMap<>();

        DataMapUtil.putString(dataMap, MAP_KEY_PACKAGE_NAME, this.mPackageName);
        DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_EMM_APP_MANAGER, this.isEmmApp);
        return dataMap;
    }

    /** setter */
    public void setPackageName(final String apkUrl) {
        mPackageName = apkUrl;
    }
    public String getPackageName() {
        return mPackageName;
    }
    public void setEmmApp(final boolean isEmmApp) {
        this.isEmmApp = isEmmApp;
    }
    public boolean getEmmApp() {
        return isEmmApp;
    }
}
