/*
 * Carries five device identity values plus an account name, and converts them to and from a
 * string-keyed map. Its key strings match the ones AndroidDeviceStatus uses for the same five
 * values. One constructor copies those values straight out of an AndroidDeviceStatus.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class AndroidDeviceIdentifier implements IDataMapper {
    public static final String MAP_KEY_MODEL = "model";
    public static final String MAP_KEY_DEVICE_ID = "device_id";
    public static final String MAP_KEY_SUBSCRIBER_ID = "subscriber_id";
    public static final String MAP_KEY_LINE1_NUMBER = "line1_number";
    public static final String MAP_KEY_SERIAL_NUMBER = "serial_number";
    public static final String MAP_KEY_G_SUITE_ACCOUNT_NAME = "g_suite_account_name";

    /**
     * Every field is null until it is set, and a key missing from a received map also leaves the
     * matching field null.
     */
    private String model = null;
    private String deviceId = null;
    private String subscriberId = null;
    private String line1Number = null;
    private String serialNumber = null;
    private String gSuiteAccountName = null;

    public AndroidDeviceIdentifier() {
    }

    public AndroidDeviceIdentifier(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    /**
     * A null status leaves the five device fields null, while the account name is taken from the
     * argument in either case. Firmware, operator name, build number and SIM entries of the status
     * are not copied.
     */
    public AndroidDeviceIdentifier(AndroidDeviceStatus status, String gSuiteAccountName) {
        if (status != null) {
            model = status.getModel();
            deviceId = status.getDeviceId();
            subscriberId = status.getSubscriberId();
            line1Number = status.getLine1Number();
            serialNumber = status.getSerialNumber();
        }
        this.gSuiteAccountName = gSuiteAccountName;
    }

    /**
     * Overwrites all six fields, so a key absent from the map replaces any earlier value with
     * null.
     */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        model = DataMapUtil.getString(dataMap, MAP_KEY_MODEL, null);
        deviceId = DataMapUtil.getString(dataMap, MAP_KEY_DEVICE_ID, null);
        subscriberId = DataMapUtil.getString(dataMap, MAP_KEY_SUBSCRIBER_ID, null);
        line1Number = DataMapUtil.getString(dataMap, MAP_KEY_LINE1_NUMBER, null);
        serialNumber = DataMapUtil.getString(dataMap, MAP_KEY_SERIAL_NUMBER, null);
        gSuiteAccountName = DataMapUtil.getString(dataMap, MAP_KEY_G_SUITE_ACCOUNT_NAME, null);
    }

    /**
     * Builds a new HashMap on each call and writes all six keys through DataMapUtil.putString,
     * including those whose value is null.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putString(dataMap, MAP_KEY_MODEL, model);
        DataMapUtil.putString(dataMap, MAP_KEY_DEVICE_ID, deviceId);
        DataMapUtil.putString(dataMap, MAP_KEY_SUBSCRIBER_ID, subscriberId);
        DataMapUtil.putString(dataMap, MAP_KEY_LINE1_NUMBER, line1Number);
        DataMapUtil.putString(dataMap, MAP_KEY_SERIAL_NUMBER, serialNumber);
        DataMapUtil.putString(dataMap, MAP_KEY_G_SUITE_ACCOUNT_NAME, gSuiteAccountName);
        return dataMap;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getGSuiteAccountName() {
        return gSuiteAccountName;
    }

    public void setGSuiteAccountName(String gSuiteAccountName) {
        this.gSuiteAccountName = gSuiteAccountName;
    }
}
