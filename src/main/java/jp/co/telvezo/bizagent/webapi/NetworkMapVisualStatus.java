/*
 * Converts a nested network-map location record to and from a string-keyed map. The outer object
 * holds one Location, which holds an UnderMobile address and an UnderLan address with a subnet
 * mask. Each level implements IDataMapper: setFromDataMap reads its own keys and passes nested
 * values to DataMapUtil together with the child class to build, and toDataMap goes the other way,
 * making a fresh HashMap at every level. Every field starts null and is overwritten, not merged,
 * on each read.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class NetworkMapVisualStatus implements IDataMapper{
	public static final String GUID = "{B8167558-94F9-4038-9586-166D2064EB49}";
	
	/* マップ用キー */
	public static final String MAP_KEY_LOCATION = "location";
	
	/*--- このVisualStatusが持つ情報群 ---*/
	private Location location;
	
	public NetworkMapVisualStatus(){
		super();
		this.location = null;
	}
	
	/**
	 * The location field is set only by the setFromDataMap call, so the new object reflects
	 * nothing but what this map holds.
	 */
	public NetworkMapVisualStatus(Map<String, Object> map) {
		super();
		setFromDataMap(map);
	}
	
	
	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// Location.class tells DataMapUtil which IDataMapper type to build from the value under
		// location. The field is replaced on every call, even when it was set before.
		this.location = DataMapUtil.getDataMap(map, MAP_KEY_LOCATION, null, Location.class);
	}
	
	@Override
	public Map<String, Object> toDataMap() {
		// A new top-level map is made per call, so callers can add or remove keys in the result
		// without changing this object.
		Map<String, Object> dstMap = new HashMap<String, Object>();
		DataMapUtil.putDataMap(dstMap, MAP_KEY_LOCATION, this.location);
		return dstMap;
	}
	
	public Location getLocation() { return this.location; }
	public void setLocation(Location location) {this.location = location; }

	/**
	 * Unlike the outer class, Location has no map-taking constructor. It is filled through
	 * setFromDataMap or its setters, and either child may be null.
	 */
	static public class Location implements IDataMapper {
		/* マップ用キー */
		public static final String MAP_KEY_UNDER_LAN = "under_lan";
		public static final String MAP_KEY_UNDER_MOBILE = "under_mobile";
		
		/*--- このVisualStatusが持つ情報群 ---*/
		private UnderMobile under_mobile;
		private UnderLan under_lan;
		
		public Location() {
			super();
			this.under_mobile = null;
			this.under_lan = null;
		}
		
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			// The two children are read independently, so a location can carry a mobile address, a
			// LAN address, both or neither.
			this.under_mobile = DataMapUtil.getDataMap(map, MAP_KEY_UNDER_MOBILE, null, UnderMobile.class);
			this.under_lan = DataMapUtil.getDataMap(map, MAP_KEY_UNDER_LAN, null, UnderLan.class);
		}
		
		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> dstMap = new HashMap<String, Object>();
			DataMapUtil.putDataMap(dstMap, MAP_KEY_UNDER_MOBILE, this.under_mobile);
			DataMapUtil.putDataMap(dstMap, MAP_KEY_UNDER_LAN, this.under_lan);
			return dstMap;
		}
		
		public UnderMobile getUnderMobile() { return this.under_mobile; }
		public UnderLan getUnderLan() { return this.under_lan; }
		
		public void setUnderMobile(UnderMobile underMobile) { this.under_mobile = underMobile; }
		public void setUnderLan(UnderLan underLan) { this.under_lan = underLan; }
	}

	/**
	 * Carries only an address string; unlike UnderLan it has no subnet mask.
	 */
	static public class UnderMobile implements IDataMapper {
		/* マップ用キー */
		public static final String MAP_KEY_ADDRESS = "address";
		
		/*--- このVisualStatusが持つ情報群 ---*/
		private String address;
		
		public UnderMobile() {
			super();
			this.address = null;
		}
		
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			this.address = DataMapUtil.getString(map, MAP_KEY_ADDRESS, null);
		}
		
		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> dstMap = new HashMap<String, Object>();
			DataMapUtil.putString(dstMap, MAP_KEY_ADDRESS, this.address);
			return dstMap;
		}
		
		public String getAddress() { return this.address; }
		
		public void setAddress(String address) { this.address = address; }
	}
	
	static public class UnderLan implements IDataMapper {
		/* マップ用キー */
		public static final String MAP_KEY_ADDRESS = "address";
		public static final String MAP_KEY_SUBNET_MASK = "subnet_mask";
		
		/*--- このVisualStatusが持つ情報群 ---*/
		private String address;
		private Integer subnet_mask;
		
		public UnderLan() {
			super();
			this.address = null;
			this.subnet_mask = null;
		}
		
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			this.address = DataMapUtil.getString(map, MAP_KEY_ADDRESS, null);
			// The raw value is cast directly, so it must already be an Integer or null. A number
			// held as Long or Double throws ClassCastException here.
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
