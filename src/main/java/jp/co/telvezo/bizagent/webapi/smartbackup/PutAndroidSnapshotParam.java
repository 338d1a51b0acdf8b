/*
 * A request parameter for sending a snapshot, holding a BackupType with two nullable Boolean
 * flags, an optional Integer sequence number and an AndroidSnapshot, all converted to and from a
 * string-keyed map. setFromDataMap reads BackupType and AndroidSnapshot as nested maps through
 * DataMapUtil.getDataMap, and reads the sequence as a raw object cast to Integer. toDataMap writes
 * the same three keys back. The nested BackupType follows the same IDataMapper pattern, with raw
 * objects cast to Boolean.
 */
package jp.co.telvezo.bizagent.webapi.smartbackup;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Parameter for sending a backup of the device.
 * 
 *        <p>
 *        <span style="text-decoration:underline;">Specifications</span><br>
 *        {@link #mBackupType} : Whether the backup is automatic or manual.<br>
 *        {@link #mAutoBackupSequence} : Sequence number of an automatic backup.<br>
 *        {@link #mSnapshot} : Snapshot of the data to be backed up.
 *        </p>
 * 
 */
public class PutAndroidSnapshotParam implements IDataMapper {

    public static final String MAP_KEY_BACKUP_TYPE = "backup_type";
    public static final String MAP_KEY_AUTO_BACKUP_SEQUENCE = "auto_backup_sequence";
    public static final String MAP_KEY_SNAPSHOT = "snapshot";

    private BackupType mBackupType;
    /**
     * A boxed Integer, so it can hold null, which is the default passed when reading.
     */
    private Integer mAutoBackupSequence;
    private AndroidSnapshot mSnapshot;

    public PutAndroidSnapshotParam() {}

    public PutAndroidSnapshotParam(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        mBackupType = DataMapUtil.getDataMap(map, MAP_KEY_BACKUP_TYPE, null, BackupType.class);
        // The cast is checked only at runtime: a value stored under auto_backup_sequence as, say,
        // a Long or a String throws ClassCastException here, while null passes through.
        mAutoBackupSequence = (Integer) DataMapUtil.getObject(map, MAP_KEY_AUTO_BACKUP_SEQUENCE, null);
        mSnapshot = DataMapUtil.getDataMap(map, MAP_KEY_SNAPSHOT, null, AndroidSnapshot.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putDataMap(map, MAP_KEY_BACKUP_TYPE, mBackupType);
        // Uses putObject to mirror the getObject read, so the sequence goes into the map as the
        // boxed Integer or null it holds.
        DataMapUtil.putObject(map, MAP_KEY_AUTO_BACKUP_SEQUENCE, mAutoBackupSequence);
        DataMapUtil.putDataMap(map, MAP_KEY_SNAPSHOT, mSnapshot);
        return map;
    }

    public BackupType getBackupType() {
        return mBackupType;
    }

    public Integer getAutoBackupSequence() {
        return mAutoBackupSequence;
    }

    public AndroidSnapshot getSnapshot() {
        return mSnapshot;
    }

    public void setBackupType(BackupType backupType) {
        this.mBackupType = backupType;
    }

    public void setAutoBackupSequence(Integer autoBackupSequence) {
        this.mAutoBackupSequence = autoBackupSequence;
    }

    public void setSnapshot(AndroidSnapshot snapshot) {
        this.mSnapshot = snapshot;
    }

    /**
     * Two separate Boolean flags rather than one value; nothing here requires exactly one of auto
     * and manual to be true, and either can be null.
     */
    public static class BackupType implements IDataMapper {

        public static final String MAP_KEY_AUTO = "auto";
        public static final String MAP_KEY_MANUAL = "manual";

        private Boolean mAuto;
        private Boolean mManual;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Uses the same raw-object cast as the sequence number, so a non-Boolean value under
            // auto or manual throws ClassCastException, while null is passed as the default.
            mAuto = (Boolean) DataMapUtil.getObject(map, MAP_KEY_AUTO, null);
            mManual = (Boolean) DataMapUtil.getObject(map, MAP_KEY_MANUAL, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putObject(map, MAP_KEY_AUTO, mAuto);
            DataMapUtil.putObject(map, MAP_KEY_MANUAL, mManual);
            return map;
        }

        public Boolean getAuto() {
            return mAuto;
        }

        public Boolean getManual() {
            return mManual;
        }

        public void setAuto(Boolean auto) {
            this.mAuto = auto;
        }

        public void setManual(Boolean manual) {
            this.mManual = manual;
        }
    }
}
