/*
 * A request parameter carrying one restore code string, converted to and from a map under the key
 * restore_code. The no-arg constructor leaves the code null, while the map constructor reads it at
 * once.
 */
package jp.co.telvezo.bizagent.webapi.smartbackup;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Parameter for obtaining backup data.
 * 
 *        <p>
 *        <span style="text-decoration:underline;">Specifications</span><br>
 *        {@link #mRestoreCode} : Code identifying the backup to obtain.
 *        </p>
 * 
 */
public class GetAndroidSnapshotParam implements IDataMapper {

    public static final String MAP_KEY_RESTORE_CODE = "restore_code";

    private String mRestoreCode;

    public GetAndroidSnapshotParam() {}

    public GetAndroidSnapshotParam(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // null is passed as the default, and whatever DataMapUtil returns replaces the held code,
        // so a reload never keeps an older value.
        mRestoreCode = DataMapUtil.getString(map, MAP_KEY_RESTORE_CODE, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putString(map, MAP_KEY_RESTORE_CODE, mRestoreCode);
        return map;
    }

    public String getRestoreCode() {
        return mRestoreCode;
    }

    public void setRestoreCode(String restoreCode) {
        this.mRestoreCode = restoreCode;
    }
}
