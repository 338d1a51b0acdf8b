/*
 * Holds an enable flag and a corporate password for uninstall protection, read from and written to
 * a key-value map under "enabled" and "password". Each setFromDataMap call overwrites both fields,
 * with false and null as the defaults passed. toDataMap always hands both fields to DataMapUtil,
 * including a null password.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * アンインストール保護の設定を保持します
 * 
 */
public class UninstallProtection implements IDataMapper {
    private static final String MAP_KEY_ENABLED = "enabled";
    private static final String MAP_KEY_PASSWORD = "password";

    private boolean mEnabled;
    private String mPassword;

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mEnabled = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_ENABLED, false);
        mPassword = DataMapUtil.getString(dataMap, MAP_KEY_PASSWORD, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_ENABLED, mEnabled);
        // The password goes into the map exactly as held; this class neither alters nor checks it.
        DataMapUtil.putString(map, MAP_KEY_PASSWORD, mPassword);

        return map;
    }

    /**
     * アンインストール保護の機能が有効かを取得します
     * 
     * @return アンインストール保護の機能が有効か
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * アンインストール保護の機能の有効化を設定します
     * 
     * @param enabled アンインストール保護の機能の有効化
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * コーポレートパスワードを取得します
     * 
     * @return コーポレートパスワード
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * コーポレートパスワードを設定します
     * 
     * @param password コーポレートパスワード
     */
    public void setPassword(String password) {
        mPassword = password;
    }
}
