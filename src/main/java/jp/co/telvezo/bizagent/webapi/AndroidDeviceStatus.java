/*
 * Holds a device's hardware, firmware, telephony and SIM details and converts them to and from a
 * string-keyed map. The scalar values are plain strings, and the SIM list holds SimInfo objects,
 * each converted by its own toDataMap and setFromDataMap. Both directions handle the SIM list only
 * where BuildInfomation.isSupportedQApi() is true, so on lower API levels that key is neither read
 * nor written. getBuildId and setBuildId work on the buildNumber field.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.util.BuildInfomation;

public class AndroidDeviceStatus implements IDataMapper {

	public static final String GUID = "{2BE9325D-4BE0-4237-8FFD-BF8EE8693EF2}";
	
	public static final String MAP_KEY_MODEL = "model";
	public static final String MAP_KEY_FIRMWARE_VERSION = "firmware_version";
	public static final String MAP_KEY_DEVICE_ID = "device_id";
	public static final String MAP_KEY_SUBSCRIBER_ID = "subscriber_id";
	public static final String MAP_KEY_LINE1_NUMBER = "line1_number";
	public static final String MAP_KEY_NETWORK_OPERATOR_NAME = "network_operator_name";
	public static final String MAP_KEY_BUILD_NUMBER = "build_number";

	public static final String MAP_KEY_SERIAL_NUMBER = "serial_number";
	/**
	 * The SIM list travels under the key "sim_infos".
	 */
	public static final String MAP_KEY_SERVICE_SUBSCRIPTIONS = "sim_infos";

	private String model = null;
	private String firmwareVersion = null;
	private String deviceId = null;
	private String subscriberId = null;
	private String line1Number = null;
	private String networkOperatorName = null;
	private String buildNumber = null;
	private String serialNumber = null;
	/**
	 * Public as well as exposed through getter and setter, so outside code can replace the list
	 * directly; it is null until set, or until read on a supported API level.
	 */
	public List<SimInfo> simInfos = null;

	public AndroidDeviceStatus() {
	}

	public AndroidDeviceStatus(Map<String, Object> dataMap) {
		setFromDataMap(dataMap);
	}

	@Override
	public void setFromDataMap(Map<String, Object> dataMap) {
		model = DataMapUtil.getString(dataMap, MAP_KEY_MODEL, null);
		firmwareVersion = DataMapUtil.getString(dataMap, MAP_KEY_FIRMWARE_VERSION, null);
		deviceId = DataMapUtil.getString(dataMap, MAP_KEY_DEVICE_ID, null);
		subscriberId = DataMapUtil.getString(dataMap, MAP_KEY_SUBSCRIBER_ID, null);
		line1Number = DataMapUtil.getString(dataMap, MAP_KEY_LINE1_NUMBER, null);
		networkOperatorName = DataMapUtil.getString(dataMap, MAP_KEY_NETWORK_OPERATOR_NAME, null);
		buildNumber = DataMapUtil.getString(dataMap, MAP_KEY_BUILD_NUMBER, null);
		serialNumber = DataMapUtil.getString(dataMap, MAP_KEY_SERIAL_NUMBER, null);
		// On lower API levels simInfos keeps its earlier value, which is null on a new object.
		if (BuildInfomation.isSupportedQApi() == true) {
			// A new empty ArrayList is passed as the fallback value on each call.
			simInfos = DataMapUtil.getDataMapList(dataMap,
					MAP_KEY_SERVICE_SUBSCRIPTIONS, new ArrayList<SimInfo>(), SimInfo.class);
		}
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		DataMapUtil.putString(dataMap, MAP_KEY_MODEL, model);
		DataMapUtil.putString(dataMap, MAP_KEY_FIRMWARE_VERSION, firmwareVersion);
		DataMapUtil.putString(dataMap, MAP_KEY_DEVICE_ID, deviceId);
		DataMapUtil.putString(dataMap, MAP_KEY_SUBSCRIBER_ID, subscriberId);
		DataMapUtil.putString(dataMap, MAP_KEY_LINE1_NUMBER, line1Number);
		DataMapUtil.putString(dataMap, MAP_KEY_NETWORK_OPERATOR_NAME, networkOperatorName);
		DataMapUtil.putString(dataMap, MAP_KEY_BUILD_NUMBER, buildNumber);
		DataMapUtil.putString(dataMap, MAP_KEY_SERIAL_NUMBER, serialNumber);
		// 以下、Android10以上対応
		if (BuildInfomation.isSupportedQApi() == true) {
			// Uses putDataMapListZeroToEmpty, a different helper from the one AgentStatus uses for
			// single nested objects.
			DataMapUtil.putDataMapListZeroToEmpty(dataMap, MAP_KEY_SERVICE_SUBSCRIPTIONS, simInfos);
		}
		return dataMap;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getLine1Number() {
		return line1Number;
	}

	public void setLine1Number(String line1Number) {
		this.line1Number = line1Number;
	}

	public String getNetworkOperatorName() {
		return networkOperatorName;
	}

	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	/**
	 * The name says build ID, but the value is the buildNumber field, which is sent under
	 * "build_number".
	 */
	public String getBuildId() {
		return buildNumber;
	}

	public void setBuildId(String buildId) {
		this.buildNumber = buildId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public List<SimInfo> getSimInfos() {
		return simInfos;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show up in the next
	 * toDataMap.
	 */
	public void setSimInfo(List<SimInfo> simInfo) {
		this.simInfos = simInfo;
	}

	/**
	 * One SIM entry with five string fields, each written under its own key. All five are null
	 * until set, and setFromDataMap overwrites all five, using null for missing keys.
	 */
	public static class SimInfo implements IDataMapper {
		public static final String MAP_KEY_IMEI = "imei";
		public static final String MAP_KEY_PHONE_NUMBER = "phone_number";
		public static final String MAP_KEY_CARRIER_NAME = "carrier_name";
		public static final String MAP_KEY_SIM_TYPE = "sim_type";
		public static final String MAP_KEY_ICCID = "iccid";

		/**
		 * SIM type codes are strings rather than ints; neither conversion checks that simType
		 * holds one of them.
		 */
		public static final String SIM_TYPE_UNKNOWN = "0"; // UNKNOWN
		public static final String SIM_TYPE_UICC = "1"; // UICC
		public static final String SIM_TYPE_EUICC = "2"; // EUICC

		private String imei = null;
		private String phoneNumber = null;
		private String carrierName = null;
		private String simType = null;
		private String iccid = null;

		public SimInfo() {
		}

		public SimInfo(Map<String, Object> dataMap) {
			setFromDataMap(dataMap);
		}

		@Override
		public void setFromDataMap(Map<String, Object> dataMap) {
			imei = DataMapUtil.getString(dataMap,MAP_KEY_IMEI,null);
			phoneNumber = DataMapUtil.getString(dataMap,MAP_KEY_PHONE_NUMBER,null);
			carrierName = DataMapUtil.getString(dataMap,MAP_KEY_CARRIER_NAME,null);
			simType = DataMapUtil.getString(dataMap,MAP_KEY_SIM_TYPE,null);
			iccid = DataMapUtil.getString(dataMap,MAP_KEY_ICCID,null);
		}

		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			DataMapUtil.putString(dataMap,MAP_KEY_IMEI,imei);
			DataMapUtil.putString(dataMap,MAP_KEY_PHONE_NUMBER,phoneNumber);
			DataMapUtil.putString(dataMap,MAP_KEY_CARRIER_NAME,carrierName);
			DataMapUtil.putString(dataMap,MAP_KEY_SIM_TYPE,simType);
			DataMapUtil.putString(dataMap,MAP_KEY_ICCID,iccid);
			return dataMap;
		}

		public String getImei() {
			return imei;
		}

		public void setImei(String imei) {
			this.imei = imei;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public String getCarrierName() {
			return carrierName;
		}

		public void setCarrierName(String carrierName) {
			this.carrierName = carrierName;
		}

		public String getSimType() {
			return simType;
		}

		public void setSimType(String simType) {
			this.simType = simType;
		}

		public String getIccid() {
			return iccid;
		}

		public void setIccid(String iccid) {
			this.iccid = iccid;
		}
	}
}
