/*
 * Wraps a StorageEncryptionStatus under the key "status", so the storage encryption state travels
 * as a nested map.
 */
package jp.co.telvezo.bizagent.webapi.status;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 暗号化設定
 */
public class EncryptionStatus implements IDataMapper {

	public static final String GUID = "{8AFA03C2-6707-4207-B13A-6F483299026C}";

	public static final String MAP_KEY_STATUS = "status";

	private StorageEncryptionStatus status;

	public EncryptionStatus() {
	}

	public EncryptionStatus(Map<String, Object> dataMap) {
		setFromDataMap(dataMap);
	}

	@Override
	public void setFromDataMap(Map<String, Object> dataMap) {
		// A missing key leaves status null, and getStorageEncryptionStatus hands that null to
		// callers.
		status = DataMapUtil.getDataMap(dataMap, MAP_KEY_STATUS, null, StorageEncryptionStatus.class);
	}

	@Override
	public Map<String, Object> toDataMap() {
		final Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putDataMap(map, MAP_KEY_STATUS, status);
		return map;
	}

	public StorageEncryptionStatus getStorageEncryptionStatus() {
		return status;
	}

	/**
	 * Replaces the whole nested object; the next toDataMap writes whatever is set here, including
	 * null.
	 */
	public void setStorageEncryptionStatus(StorageEncryptionStatus status) {
		this.status = status;
	}

}
