/*
 * A result wrapper holding one AndroidSnapshot under the key snapshot. setFromDataMap decodes that
 * nested map by passing AndroidSnapshot.class to getDataMap, and toDataMap writes it back with
 * putDataMap into a fresh map.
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
 *        {@link #mSnapshot} : Snapshot (detailed data) of backup data.
 *        </p>
 *
 */
public class GetAndroidSnapshotResult implements IDataMapper {

    public static final String MAP_KEY_SNAPSHOT = "snapshot";
    private AndroidSnapshot mSnapshot;

    public GetAndroidSnapshotResult() {}

    public GetAndroidSnapshotResult(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The field is overwritten on every call, with null passed as the default.
        mSnapshot = DataMapUtil.getDataMap(map, MAP_KEY_SNAPSHOT, null, AndroidSnapshot.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The snapshot is passed to putDataMap as is, including when it is null.
        DataMapUtil.putDataMap(map, MAP_KEY_SNAPSHOT, mSnapshot);
        return map;
    }

    public AndroidSnapshot getSnapshot() {
        return mSnapshot;
    }

    public void setSnapshot(AndroidSnapshot snapshot) {
        this.mSnapshot = snapshot;
    }
}
