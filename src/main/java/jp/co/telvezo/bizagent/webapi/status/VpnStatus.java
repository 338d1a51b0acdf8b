/*
 * Describes the VPN state and, for a device owner, the always-on VPN state and its package name,
 * and converts them to and from a map. Both states are nested State maps of on/off flags. Reading
 * fills all three fields from the map. Writing includes the always-on part only after
 * setDeviceOwner(true) has been called.
 */
package jp.co.telvezo.bizagent.webapi.status;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 常時接続を行うVPN接続の設定<br>
 * 常時接続VPN
 */
public class VpnStatus implements IDataMapper {

	public static final String GUID = "{CEC69F2A-C5E9-4B79-AD55-3314CAFF496F}";

	public static final String MAP_KEY_VPN_STATUS = "vpn_status";

	public static final String MAP_KEY_ALWAYS_ON_VPN_STATUS = "always_on_vpn_status";

	public static final String MAP_KEY_PACKAGE_NAME = "package_name";

	private State vpnStatus;

	private State alwaysOnStatus;

	private String packageName;

	/**
	 * This flag is not part of the map. An instance built from a map starts with it false, and it
	 * must be set again before toDataMap if the always-on part is wanted.
	 */
	private boolean isDeviceOwner = false;

	public VpnStatus() {
	}

	public VpnStatus(Map<String, Object> dataMap) {
		setFromDataMap(dataMap);
	}

	@Override
	public void setFromDataMap(Map<String, Object> dataMap) {
		vpnStatus = DataMapUtil.getDataMap(dataMap, MAP_KEY_VPN_STATUS, null, State.class);
		alwaysOnStatus = DataMapUtil.getDataMap(dataMap, MAP_KEY_ALWAYS_ON_VPN_STATUS, null, State.class);
		// Absent keys leave both states and the package name null.
		packageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
	}

	@Override
	public Map<String, Object> toDataMap() {
		final Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putDataMap(map, MAP_KEY_VPN_STATUS, vpnStatus);
		// Without device owner, alwaysOnStatus and packageName are left out of the output even
		// when set, so only vpn_status is sent.
		if (isDeviceOwner) {
			DataMapUtil.putDataMap(map, MAP_KEY_ALWAYS_ON_VPN_STATUS, alwaysOnStatus);
			DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, packageName);
		}
		return map;
	}

	public void setDeviceOwner(boolean deviceOwner) {
		isDeviceOwner = deviceOwner;
	}

	/**
	 * Returns null when vpn_status was missing from the map that was read.
	 */
	public State getVpnStatus() {
		return vpnStatus;
	}

	public void setVpnStatus(State vpnStatus) {
		this.vpnStatus = vpnStatus;
	}

	public State getAlwaysOnStatus() {
		return alwaysOnStatus;
	}

	public void setAlwaysOnStatus(State alwaysOnStatus) {
		this.alwaysOnStatus = alwaysOnStatus;
	}

	/**
	 * 常時接続VPNのパッケージ名を取得します。
	 * @return パッケージ名
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * 常時接続VPNのパッケージ名を設定します。
	 * @param packageName パッケージ名
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Two independent flags: a map with neither key gives both false, and nothing stops both from
	 * being true.
	 */
	public static class State implements IDataMapper {
		public static final String MAP_KEY_ON = "on";
		public static final String MAP_KEY_OFF = "off";

		private boolean stateOn;
		private boolean stateOff;

		public State() {
		}

		public State(Map<String, Object> dataMap) {
			setFromDataMap(dataMap);
		}

		@Override
		public void setFromDataMap(Map<String, Object> dataMap) {
			stateOn = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ON);
			stateOff = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_OFF);
		}

		@Override
		public Map<String, Object> toDataMap() {
			final Map<String, Object> map = new HashMap<String, Object>();
			DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ON, stateOn);
			DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_OFF, stateOff);
			return map;
		}

		public boolean isStateOn() {
			return stateOn;
		}

		public void setStateOn(boolean stateOn) {
			this.stateOn = stateOn;
		}

		public boolean isStateOff() {
			return stateOff;
		}

		public void setStateOff(boolean stateOff) {
			this.stateOff = stateOff;
		}
	}
}
