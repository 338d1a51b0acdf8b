/*
 * Holds the storage encryption state as four flags (unsupported, inactive, activating and active)
 * and converts them to and from a map with one key per flag.
 */
package jp.co.telvezo.bizagent.webapi.status;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * ストレージの暗号化状態
 */
public class StorageEncryptionStatus implements IDataMapper {

	/**
	 * ストレージの暗号化に非対応
	 */
	public static final String MAP_KEY_UNSUPPORTED = "unsupported";

	/**
	 * ストレージの暗号化が無効
	 */
	public static final String MAP_KEY_INACTIVE = "inactive";

	/**
	 * ストレージの暗号化実行中
	 */
	public static final String MAP_KEY_ACTIVATING = "activating";

	/**
	 * ストレージの暗号化が有効
	 */
	public static final String MAP_KEY_ACTIVE = "active";

	/**
	 * A new object has all four flags false; none of them is set by default.
	 */
	private boolean unsupported;

	private boolean inactive;

	private boolean activating;

	private boolean active;

	public StorageEncryptionStatus() {
	}

	public StorageEncryptionStatus(Map<String, Object> dataMap) {
		setFromDataMap(dataMap);
	}

	@Override
	public void setFromDataMap(Map<String, Object> dataMap) {
		// Each flag is read on its own, so the map decides which flags are true. Several may be
		// true at once, and no priority is applied among them.
		unsupported = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_UNSUPPORTED);
		inactive = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_INACTIVE);
		activating = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ACTIVATING);
		active = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ACTIVE);
	}

	@Override
	public Map<String, Object> toDataMap() {
		// Each flag goes out under the same key that setFromDataMap reads, so the two methods stay
		// paired through these constants.
		final Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_UNSUPPORTED, unsupported);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_INACTIVE, inactive);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ACTIVATING, activating);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ACTIVE, active);
		return map;
	}

	/**
	 * ストレージの暗号化に対応しているか。
	 *
	 * @return 対応していない場合はtrue。対応している(inactive,activating,activeの何れか)場合はfalse。
	 */
	public boolean isUnsupported() {
		return unsupported;
	}

	/**
	 * Each setter touches only its own flag, so moving from inactive to active means clearing
	 * inactive as well.
	 */
	public void setUnsupported(boolean unsupported) {
		this.unsupported = unsupported;
	}

	public boolean isInactive() {
		return inactive;
	}

	public void setInactive(boolean inactive) {
		this.inactive = inactive;
	}

	public boolean isActivating() {
		return activating;
	}

	public void setActivating(boolean activating) {
		this.activating = activating;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
