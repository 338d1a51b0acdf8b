/*
 * Holds the on/off flag and the automatic backup sequence of the backup setting, and converts them
 * to and from a key/value map.
 */
package jp.co.telvezo.bizagent.webapi.smartbackup;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class SmartBackupSetting implements IDataMapper {

	public static final String GUID = "{5A7BCC04-21F4-40ED-B4B8-6CF15BC0BC5F}";

	/** 有効／無効 */
	public static final String MAP_KEY_ENABLED = "enabled";

	/** 自動スナップショットに関する設定 */
	public static final String MAP_KEY_AUTO_BACKUP_SEQUENCE = "auto_backup_sequence";

	public static final int BACKUP_SEQUENCE_NULL = 0;

	/** 有効／無効 */
	private Boolean mEnabled;

	/** 自動スナップショットに関する設定 */
	private Integer mAutoBackupSequence;

	public SmartBackupSetting() {
	}

	public SmartBackupSetting(Map<String, Object> dataMap) {
		setFromDataMap(dataMap);
	}

	@Override
	public void setFromDataMap(Map<String, Object> dataMap) {
		// Both defaults are null, so a missing key leaves the field null and the getters return
		// null rather than false or 0.
		mEnabled = (Boolean) DataMapUtil.getObject(dataMap, MAP_KEY_ENABLED, null);
		mAutoBackupSequence = (Integer) DataMapUtil.getObject(dataMap, MAP_KEY_AUTO_BACKUP_SEQUENCE, null);
	}

	@Override
	public Map<String, Object> toDataMap() {
		// A fresh map is built on each call, so changing the returned map does not touch this
		// setting.
		final Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putObject(map, MAP_KEY_ENABLED, mEnabled);
		DataMapUtil.putObject(map, MAP_KEY_AUTO_BACKUP_SEQUENCE, mAutoBackupSequence);
		return map;
	}

	public Boolean getEnabled() {
		return mEnabled;
	}

	public Integer getAutoBackupSequence() {
		return mAutoBackupSequence;
	}

	public void setEnabled(Boolean enabled) {
		this.mEnabled = enabled;
	}

	public void setAutoBackupSequence(Integer autoBackupSequence) {
		this.mAutoBackupSequence = autoBackupSequence;
	}
}
