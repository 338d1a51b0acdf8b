/*
 * Carries only the password reset token between a data map and a field, under the same
 * reset_password_token key that LocalLockPasswordResetSetting uses. The class has just one
 * constructor, which takes a map, so every instance starts from a map read.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class LocalLockPasswordResetTokenSetting implements IDataMapper {


    /**
     * Fixed identifier of this setting type; no method in this class reads it.
     */
    public static final String GUID = "{B3F1BE16-D743-4B19-9638-F01DA0333498}";


    // ============================================================
    // members
    // ============================================================

    public static final String MAP_KEY_RESET_PASSWORD_TOKEN = "reset_password_token";

    private String mResetPasswordToken;


    // ============================================================
    // ctor / initializer
    // ============================================================

    public LocalLockPasswordResetTokenSetting(Map<String, Object> map) {
        setFromDataMap(map);
    }


    // ============================================================
    // impl IDataMapper
    // ============================================================

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // null is the fallback, so the token may be null after reading. The setter can replace it
        // before toDataMap runs.
        mResetPasswordToken = DataMapUtil.getString(data, MAP_KEY_RESET_PASSWORD_TOKEN, null);
    }


    @Override
    public Map<String, Object> toDataMap() {
        // A new map holding only the token key.
        HashMap<String, Object> data = new HashMap<>();

        DataMapUtil.putString(data, MAP_KEY_RESET_PASSWORD_TOKEN, mResetPasswordToken);

        return data;
    }


    // ============================================================
    // getter / setter
    // ============================================================

    public String getResetPasswordToken() {
        return mResetPasswordToken;
    }
    public void setResetPasswordToken(String resetPasswordToken) {
        mResetPasswordToken = resetPasswordToken;
    }

}
