/*
 * Maps a local-lock password reset to and from a data map: a password string, a nested command and
 * a reset token. Command is itself an IDataMapper, so the outer methods hand its nested map to
 * DataMapUtil, which converts it by class. The class has setters, so callers can either build it
 * from a map or fill the fields and then call toDataMap.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class LocalLockPasswordResetSetting implements IDataMapper {


    /**
     * Fixed identifier of this setting type; no method in this class reads it.
     */
    public static final String GUID = "{658ABD2C-2E96-4099-AFD0-1225504EA65E}";


    // ============================================================
    // members
    // ============================================================

    public static final String MAP_KEY_PASSWORD = "password";
    public static final String MAP_KEY_COMMAND = "command";
    /**
     * The field is named mToken, but its map key is reset_password_token, the same key string
     * LocalLockPasswordResetTokenSetting uses.
     */
    public static final String MAP_KEY_RESET_PASSWORD_TOKEN = "reset_password_token";

    private String mPassword;
    private Command mCommand;
    private String mToken;


    // ============================================================
    // ctor
    // ============================================================

    public LocalLockPasswordResetSetting() {
        // With this constructor all three fields stay null until they are set.
        super();
    }


    public LocalLockPasswordResetSetting(Map<String, Object> map) {
        setFromDataMap(map);
    }

    // ============================================================
    // impl IDataMapper
    // ============================================================

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        mPassword = DataMapUtil.getString(data, MAP_KEY_PASSWORD, null);
        // Command.class names the type DataMapUtil builds for the nested map. null is the
        // fallback, so getCommand can return null.
        mCommand = DataMapUtil.getDataMap(data, MAP_KEY_COMMAND, null, Command.class);
        mToken = DataMapUtil.getString(data, MAP_KEY_RESET_PASSWORD_TOKEN, null);
    }


    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> data = new HashMap<>();

        DataMapUtil.putString(data, MAP_KEY_PASSWORD, mPassword);
        DataMapUtil.putDataMap(data, MAP_KEY_COMMAND, mCommand);
        DataMapUtil.putString(data, MAP_KEY_RESET_PASSWORD_TOKEN, mToken);

        return data;
    }


    // ============================================================
    // getter / setter
    // ============================================================

    public String getPassword() {
        return mPassword;
    }
    public void setPassword(String password) {
        mPassword = password;
    }


    public Command getCommand() {
        return mCommand;
    }
    public void setCommand(Command command) {
        mCommand = command;
    }


    public String getToken() {
        return mToken;
    }
    public void setToken(String token) {
        mToken = token;
    }


    // ============================================================
    // inner class
    // ============================================================

    public static class Command implements IDataMapper {

        /**
         * The only key of the nested command map; the identifier is copied as a string in both
         * directions.
         */
        public static final String MAP_KEY_IDENTIFIER = "identifier";


        private String mIdentifier;


        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mIdentifier = DataMapUtil.getString(data, MAP_KEY_IDENTIFIER, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            // A new one-entry map on each call.
            HashMap<String, Object> map = new HashMap<>();

            DataMapUtil.putString(map, MAP_KEY_IDENTIFIER, mIdentifier);

            return map;
        }


        public String getIdentifier() {
            return mIdentifier;
        }
        public void setIdentifier(String identifier) {
            mIdentifier = identifier;
        }

    }
}
