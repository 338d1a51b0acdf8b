/*
 * Holds a restore code string under the key restore_code, the same key name
 * GetAndroidSnapshotParam reads and writes, so a code taken from this result can be set on that
 * parameter unchanged.
 */
package jp.co.telvezo.bizagent.webapi.smartbackup;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 
 *        <p>
 *        <span style="text-decoration:underline;">Specifications</span><br>
 *        {@link #mRestoreCode} : String used as a key to identify backup data.
 *        </p>
 * 
 */
public class PutAndroidSnapshotResult implements IDataMapper {

    public static final String MAP_KEY_RESTORE_CODE = "restore_code";

    private String mRestoreCode;

    public PutAndroidSnapshotResult() {}

    public PutAndroidSnapshotResult(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // null is passed as the default, and the field is overwritten on each call, so an older
        // code is never kept across reloads.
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
