/*
 * Models a device's network status for exchange as a string-keyed map: an array of network
 * interfaces, each with addresses and optional Wi-Fi details, plus flags for the connection types
 * in use. Reading starts at the outer setFromDataMap, which passes the interface array and the
 * connection-type map to DataMapUtil with the nested class to build. Writing walks the same tree
 * in reverse through toDataMap, with a new HashMap at each level. ConnectionType is the one place
 * where a value is derived rather than copied: its mobile flag is combined with the cdma and wimax
 * flags both on read and on write.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class NetworkStatus implements IDataMapper {
	public static final String GUID = "{357D16F7-A075-4A5E-BE09-4B59A10FBEA4}";
	
	/* マップ用キー */
	public static final String MAP_KEY_EFFECTIVE_NETWORK_INTERFACES  = "effective_network_interfaces";
	public static final String MAP_KEY_ACTIVE_CONNECTION_TYPE = "active_connection_type";
	
	/*--- このStatusが持つ情報群 ---*/
	private NetworkInterface[] effective_network_interfaces;
	private ConnectionType active_connection_type;
	
	public NetworkStatus(){
		super();
		this.effective_network_interfaces = null;
		this.active_connection_type = null;
	}
	
	/**
	 * Both fields come only from setFromDataMap, so the no-arg constructor's explicit nulls do not
	 * apply on this path.
	 */
	public NetworkStatus(Map<String, Object> map) {
		super();
		setFromDataMap(map);
	}
	
	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// The interfaces travel as an array, not a List. They are read with getDataMapArray and
		// written with putDataMapArray, and each element is built as a NetworkInterface.
		this.effective_network_interfaces = DataMapUtil.getDataMapArray(map, MAP_KEY_EFFECTIVE_NETWORK_INTERFACES, null, NetworkInterface.class);
		this.active_connection_type = DataMapUtil.getDataMap(map, MAP_KEY_ACTIVE_CONNECTION_TYPE, null, ConnectionType.class);
	}
	
	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> dstMap = new HashMap<String, Object>();
		DataMapUtil.putDataMapArray(dstMap, MAP_KEY_EFFECTIVE_NETWORK_INTERFACES, this.effective_network_interfaces);
		DataMapUtil.putDataMap(dstMap, MAP_KEY_ACTIVE_CONNECTION_TYPE, this.active_connection_type);
		return dstMap;
	}
	
	/**
	 * Returns the stored array itself. Changing its elements changes this object and what the next
	 * toDataMap writes.
	 */
	public NetworkInterface[] getEffectiveNetworkInterfaces() { return this.effective_network_interfaces; }
	public ConnectionType getActiveConnectionType() { return this.active_connection_type; }
	
	public void setEffectiveNetworkInterfaces(NetworkInterface[] networkInterfaces) {this.effective_network_interfaces = networkInterfaces; }
	public void setActiveConnectionType(ConnectionType connectionType) {this.active_connection_type = connectionType; }

	/**
	 * A single interface with names, a MAC address, any number of addresses and Wi-Fi details. Its
	 * map constructor builds one interface directly from a single element's map, going through the
	 * same setFromDataMap as a later re-read.
	 */
	static public class NetworkInterface implements IDataMapper {
		/* マップ用キー */
		public static final String MAP_KEY_DISPLAY_NAME = "display_name";
		public static final String MAP_KEY_MAC_ADDRESS = "mac_address";
		public static final String MAP_KEY_INTERFACE_ADDRESSES = "interface_addresses";
		public static final String MAP_KEY_WIFI_INFO = "wifi_info";
		
		/*--- このVisualStatusが持つ情報群 ---*/
		private String display_name;
		private String mac_address;
		private InterfaceAddress[] interface_addresses;
		private WifiInfo wifi_info;
		
		public NetworkInterface() {
			super();
			this.display_name = null;
			this.mac_address = null;
			this.interface_addresses = null;
			this.wifi_info = null;
		}
		
		public NetworkInterface(Map<String, Object> map) {
			super();
			setFromDataMap(map);
			
		}
		
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			this.display_name = DataMapUtil.getString(map, MAP_KEY_DISPLAY_NAME, null);
			this.mac_address = DataMapUtil.getString(map, MAP_KEY_MAC_ADDRESS, null);
			// Addresses are an array of InterfaceAddress, so one interface can report several
			// addresses, each with its own mask.
			this.interface_addresses = DataMapUtil.getDataMapArray(map, MAP_KEY_INTERFACE_ADDRESSES, null, InterfaceAddress.class);
			this.wifi_info = DataMapUtil.getDataMap(map, MAP_KEY_WIFI_INFO, null, WifiInfo.class);
		}
		
		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> dstMap = new HashMap<String, Object>();
			DataMapUtil.putString(dstMap, MAP_KEY_DISPLAY_NAME, this.display_name);
			DataMapUtil.putString(dstMap, MAP_KEY_MAC_ADDRESS, this.mac_address);
			DataMapUtil.putDataMapArray(dstMap, MAP_KEY_INTERFACE_ADDRESSES, this.interface_addresses);
			DataMapUtil.putDataMap(dstMap, MAP_KEY_WIFI_INFO, this.wifi_info);
			return dstMap;
		}
		
		public String getDisplayName() { return this.display_name; }
		public String getMacAddress() { return this.mac_address; }
		public InterfaceAddress[] getInterfaceAddresses() { return this.interface_addresses; }
		public WifiInfo getWifiInfo() { return this.wifi_info; }
		
		public void setDisplayName(String displayName) {this.display_name = displayName; }
		public void setMacAddress(String macAddress) {this.mac_address = macAddress; }
		public void setInterfaceAddresses(InterfaceAddress[] interfaceAddresses) {this.interface_addresses = interfaceAddresses; }
		public void setWifiInfo(WifiInfo wifiInfo) {this.wifi_info = wifiInfo; }
	}

	/**
	 * All five flags are primitive booleans starting false. An instance from the no-arg
	 * constructor reports no connection of any kind until it is read or set.
	 */
	static public class ConnectionType implements IDataMapper {
		/* マップ用キー */
		public static final String MAP_KEY_WIFI = "wifi";
		public static final String MAP_KEY_MOBILE = "mobile";
		public static final String MAP_KEY_CDMA = "cdma";
		public static final String MAP_KEY_WIMAX = "wimax";
		public static final String MAP_KEY_ETHERNET = "ethernet";

		/*--- このVisualStatusが持つ情報群 ---*/
		private boolean wifi;
		private boolean cdma;
		private boolean mobile;
		private boolean wimax;
		private boolean ethernet;

		public ConnectionType() {
			super();
			this.wifi = false;
			this.mobile = false;
			this.cdma = false;
			this.wimax = false;
			this.ethernet = false;
		}

		@Override
		public void setFromDataMap(Map<String, Object> map) {
			this.wifi = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_WIFI);
			this.cdma = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_CDMA);
			this.wimax = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_WIMAX);
			// This line must run after the cdma and wimax lines, because it reads the fields they
			// just assigned. For example, if cdma reads true and the mobile key reads false,
			// mobile ends up true. If only mobile reads true, mobile is true and both sub-flags
			// stay false.
			this.mobile = cdma || wimax || DataMapUtil.getEmptyToBoolean(map, MAP_KEY_MOBILE);
			this.ethernet = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ETHERNET);
		}

		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> dstMap = new HashMap<String, Object>();
			DataMapUtil.putEmptyFromBoolean(dstMap, MAP_KEY_WIFI, this.wifi);
			DataMapUtil.putEmptyFromBoolean(dstMap, MAP_KEY_CDMA, this.cdma);
			DataMapUtil.putEmptyFromBoolean(dstMap, MAP_KEY_WIMAX, this.wimax);
			// The mobile key is written with the same OR as isMobile, so the output still says
			// mobile after setMobile(false) if cdma or wimax is true.
			DataMapUtil.putEmptyFromBoolean(dstMap, MAP_KEY_MOBILE, this.cdma || this.wimax || this.mobile);
			DataMapUtil.putEmptyFromBoolean(dstMap, MAP_KEY_ETHERNET, this.ethernet);
			return dstMap;
		}

		public boolean isWifi() { return this.wifi; }
		public void setWifi(boolean wifi) {this.wifi = wifi; }

		/**
		 * setMobile(false) cannot hide cdma or wimax. With wimax true, this still returns true;
		 * only the stored mobile field changes.
		 */
		public boolean isMobile() { return this.cdma || this.wimax || this.mobile; } // cdma, wimaxもmobileに含む
		public void setMobile(boolean mobile) {this.mobile = mobile; }

		public boolean isCdma() { return this.cdma; }
		public void setCdma(boolean cdma) {this.cdma = cdma; }

		public boolean isWimax() { return this.wimax; }
		public void setWimax(boolean wimax) {this.wimax = wimax; }

		public boolean isEthernet() { return this.ethernet; }
		public void setEthernet(boolean ethernet) {this.ethernet = ethernet; }
	}
	
	static public class WifiInfo implements IDataMapper {
		/* マップ用キー */
		public static final String MAP_KEY_SSID = "ssid";
		
		/*--- このVisualStatusが持つ情報群 ---*/
		private String ssid;
		
		public WifiInfo() {
			super();
			this.ssid = null;
		}
		
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			this.ssid = DataMapUtil.getString(map, MAP_KEY_SSID, null);
		}
		
		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> dstMap = new HashMap<String, Object>();
			DataMapUtil.putString(dstMap, MAP_KEY_SSID, this.ssid);
			return dstMap;
		}
		
		public String getSsid() { return this.ssid; }
		
		public void setSsid(String ssid) { this.ssid = ssid; }
	}
	
	/**
	 * Uses the same address and subnet_mask layout as NetworkMapVisualStatus.UnderLan, but is a
	 * separate class nested here.
	 */
	static public class InterfaceAddress implements IDataMapper {
		/* マップ用キー */
		public static final String MAP_KEY_ADDRESS = "address";
		public static final String MAP_KEY_SUBNET_MASK = "subnet_mask";

		/*--- このVisualStatusが持つ情報群 ---*/
		private String address;
		private Integer subnet_mask;

		public InterfaceAddress() {
			super();
			this.address = null;
			this.subnet_mask = null;
		}

		@Override
		public void setFromDataMap(Map<String, Object> map) {
			this.address = DataMapUtil.getString(map, MAP_KEY_ADDRESS, null);
			// The cast requires the subnet_mask value to be an Integer or null. Any other numeric
			// type throws ClassCastException.
			this.subnet_mask = (Integer) DataMapUtil.getObject(map, MAP_KEY_SUBNET_MASK, null);
		}

		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> dstMap = new HashMap<String, Object>();
			DataMapUtil.putString(dstMap, MAP_KEY_ADDRESS, this.address);
			DataMapUtil.putObject(dstMap, MAP_KEY_SUBNET_MASK, this.subnet_mask);
			return dstMap;
		}

		public String getAddress() { return this.address; }
		public Integer getSubnetMask() { return this.subnet_mask; }

		public void setAddress(String address) { this.address = address; }
		public void setSubnetMask(Integer subnetMask) { this.subnet_mask = subnetMask; }
	}
}
