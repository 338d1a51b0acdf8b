/*
 * Records the outcome of an ownership transfer as five independent boolean flags, one for success
 * and four for errors, and moves them to and from a data map. Every flag is read with
 * DataMapUtil.getEmptyToBoolean and written with putEmptyFromBoolean under the same public key
 * constant, so each read and write pair must keep matching keys. Nothing in the class links the
 * flags, so success and any error flag can both be true. The caller chooses which combination to
 * set.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 特権奪取のイベントを表す。
 */
public class TransferOwnershipEvent implements IDataMapper {
    public static final String GUID = "{C19F24AB-8BCA-4B80-9796-212603100328}";
    /**
     * Unlike the keys in most other event classes here, these are public, so outside code can
     * refer to the same map keys.
     */
    public static final String MAP_KEY_SUCCESS_TRANSFER_OWNERSHIP = "success_transfer_ownership";
    public static final String MAP_KEY_ERROR_NOT_DEVICE_OWNER = "error_not_device_owner";
    public static final String MAP_KEY_ERROR_NOT_ANDROID_P = "error_not_android_p";
    public static final String MAP_KEY_ERROR_INVALID_AGENT = "error_invalid_agent";
    public static final String MAP_KEY_ERROR_NOT_INSTALLED = "error_not_installed";

    /**
     * Java initialisation sets all five flags to false, both with the no-argument constructor and
     * before setFromDataMap runs.
     */
    private boolean mSuccessTranseferOwnership;
    private boolean mErrorNotDeviceOwner;
    private boolean mErrorNotAndroidP;
    private boolean mErrorInvalidAgent;
    private boolean mErrorNotInstalled;

    public TransferOwnershipEvent() {
    }

    public TransferOwnershipEvent(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Every call overwrites every flag, so reading a map replaces any values set earlier
        // through the setters.
        mSuccessTranseferOwnership = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_SUCCESS_TRANSFER_OWNERSHIP);
        mErrorNotDeviceOwner = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ERROR_NOT_DEVICE_OWNER);
        mErrorNotAndroidP = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ERROR_NOT_ANDROID_P);
        mErrorInvalidAgent = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ERROR_INVALID_AGENT);
        mErrorNotInstalled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ERROR_NOT_INSTALLED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Builds a new map on each call, writing the same five keys that setFromDataMap reads, in
        // the same order.
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_SUCCESS_TRANSFER_OWNERSHIP,
                mSuccessTranseferOwnership);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ERROR_NOT_DEVICE_OWNER,
                mErrorNotDeviceOwner);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ERROR_NOT_ANDROID_P,
                mErrorNotAndroidP);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ERROR_INVALID_AGENT,
                mErrorInvalidAgent);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ERROR_NOT_INSTALLED,
                mErrorNotInstalled);
        return dataMap;
    }

    public boolean isSuccessTransefrOwnership() {
        return mSuccessTranseferOwnership;
    }

    public void setSuccessTransefrOwnership(boolean successTransefrOwnership) {
        this.mSuccessTranseferOwnership = successTransefrOwnership;
    }

    public boolean isErrorNotDeviceOwner() {
        return mErrorNotDeviceOwner;
    }

    public void setErrorNotDeviceOwner(boolean errorNotDeviceOwner) {
        this.mErrorNotDeviceOwner = errorNotDeviceOwner;
    }

    public boolean isErrorNotAndroidP() {
        return mErrorNotAndroidP;
    }

    public void setErrorNotAndroidP(boolean errorNotAndroidP) {
        this.mErrorNotAndroidP = errorNotAndroidP;
    }

    public boolean isErrorInvalidAgent() {
        return mErrorInvalidAgent;
    }

    public void setErrorInvalidAgent(boolean errorInvalidAgent) {
        this.mErrorInvalidAgent = errorInvalidAgent;
    }

    public boolean isErrorNotInstalled() {
        return mErrorNotInstalled;
    }

    public void setErrorNotInstalled(boolean errorNotInstalled) {
        this.mErrorNotInstalled = errorNotInstalled;
    }
}
