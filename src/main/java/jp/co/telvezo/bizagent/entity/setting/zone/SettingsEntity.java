/*
 * Models a policy's list of settings, each a key paired with a map of values, and converts web API
 * setting items into that form. The nested SettingEntity also turns its value map into bytes and
 * back with Java object serialization. SettingEntityPutter and SettingEntityFetcher use this for
 * the value column. Both levels carry the policy identifier so each row can be written and
 * selected by it.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementPolicySetting;

public class SettingsEntity {

    private String mPolicyGuid;

    /**
     * Starts as an empty list, so getSettings returns non-null unless setSettings was given null;
     * PolicyPutter iterates it directly.
     */
    private List<SettingEntity> mSettings = new ArrayList<>();

    public SettingsEntity() {
    }

    public SettingsEntity(String policyGuid, List<ZoneManagementPolicySetting.Setting> items) {

        mPolicyGuid = policyGuid;
        // Items are copied only when the identifier is non-empty and the list is non-null, while
        // the identifier is recorded either way. For example, an empty identifier with three items
        // yields zero settings.
        if (!TextUtils.isEmpty(policyGuid) && items != null) {

            for (ZoneManagementPolicySetting.Setting item : items) {

                mSettings.add(new SettingEntity(policyGuid, item));
            }
        }
    }

    public String getPolicyGuid() {
        return mPolicyGuid;
    }

    public void setPolicyGuid(String policyGuid) {
        mPolicyGuid = policyGuid;
    }

    public List<SettingEntity> getSettings() {
        return mSettings;
    }

    public void setSettings(List<SettingEntity> settings) {
        mSettings = settings;
    }

    /**
     * One stored setting: the owning policy identifier, a key, and a map of values that is
     * persisted as a serialized blob.
     */
    public static final class SettingEntity {

        private String mPolicyGuid;

        private String mKey;

        /**
         * Null when the stored blob was null or failed to deserialize.
         */
        private Map<String, Object> mValue;

        public SettingEntity(String policyGuid) {
            mPolicyGuid = policyGuid;
        }

        public SettingEntity(String policyGuid, ZoneManagementPolicySetting.Setting item) {
            mPolicyGuid = policyGuid;
            mKey = item.getKey();
            mValue = item.getValue();
        }

        public String getPolicyGuid() {
            return mPolicyGuid;
        }

        public void setPolicyGuid(String policyGuid) {
            mPolicyGuid = policyGuid;
        }

        public String getKey() {
            return mKey;
        }

        public void setKey(String key) {
            mKey = key;
        }

        public Map<String, Object> getValue() {
            return mValue;
        }

        public void setValue(Map<String, Object> value) {
            mValue = value;
        }

        /**
         * Returns null if writing fails with an IOException. This includes a map holding a value
         * that is not Serializable, since NotSerializableException is an IOException. A null map
         * is written as a serialized null, not as null bytes.
         */
        public static byte[] serialize(final Map<String, Object> value) {

            byte[] result = null;
            try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

                objectOutputStream.writeObject(value);

                result = byteArrayOutputStream.toByteArray();
            }
            catch (StreamCorruptedException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Returns null for null input or when reading fails with an I/O or class-lookup error. The
         * cast is unchecked, so the key and value types inside the map are not verified.
         */
        @SuppressWarnings("unchecked")
        public static Map<String, Object> deserialize(final byte[] value) {

            Map<String, Object> result = null;
            if (value == null) {
                return result;
            }
            try {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(value);
                final ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);

                result = (Map<String, Object>)objectInputStream.readObject();
            }
            catch (StreamCorruptedException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
