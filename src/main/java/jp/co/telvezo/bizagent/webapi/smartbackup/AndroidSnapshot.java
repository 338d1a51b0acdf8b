/*
 * Holds one backup snapshot made of five content objects (system settings, secure settings, wifi
 * settings, contacts and bookmarks) and converts it to and from a string-keyed map. setFromDataMap
 * decodes each content from its own nested map by passing the content class to
 * DataMapUtil.getDataMap, and toDataMap writes each one back with putDataMap under the same key.
 * The five parts are independent, so nothing here requires any of them to be present. The no-arg
 * constructor leaves all five null until the setters or setFromDataMap fill them.
 */
package jp.co.telvezo.bizagent.webapi.smartbackup;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.BookmarksContent;
import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.SecureSettingContent;
import jp.co.telvezo.bizagent.webapi.SystemSettingContent;
import jp.co.telvezo.bizagent.webapi.WifiSettingContent;
import jp.co.telvezo.bizagent.webapi.contact.ContactsContent;

/**
 * Snapshot(AndroidSnapshot) of backup data.
 */
public class AndroidSnapshot implements IDataMapper {

    /**
     * The keys are public, so other code can address a single content inside a snapshot map using
     * the same names this class reads and writes.
     */
    public static final String MAP_KEY_SYSTEM_SETTING_CONTENT = "system_setting_content";
    public static final String MAP_KEY_SECURE_SETTING_CONTENT = "secure_setting_content";
    public static final String MAP_KEY_WIFI_SETTING_CONTENT = "wifi_setting_content";
    public static final String MAP_KEY_CONTACTS_CONTENT = "contacts_content";
    public static final String MAP_KEY_BOOKMARKS_CONTENT = "bookmarks_content";

    private SystemSettingContent mSystemSettingContent;
    private SecureSettingContent mSecureSettingContent;
    private WifiSettingContent mWifiSettingContent;
    private ContactsContent mContactsContent;
    private BookmarksContent mBookmarksContent;

    public AndroidSnapshot() {}

    public AndroidSnapshot(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Each field is replaced on every call, with null passed as the default, so a reload
        // discards whatever the object held before.
        mSystemSettingContent =
                DataMapUtil.getDataMap(map, MAP_KEY_SYSTEM_SETTING_CONTENT, null,
                        SystemSettingContent.class);
        mSecureSettingContent =
                DataMapUtil.getDataMap(map, MAP_KEY_SECURE_SETTING_CONTENT, null,
                        SecureSettingContent.class);
        mWifiSettingContent =
                DataMapUtil.getDataMap(map, MAP_KEY_WIFI_SETTING_CONTENT, null,
                        WifiSettingContent.class);
        mContactsContent =
                DataMapUtil.getDataMap(map, MAP_KEY_CONTACTS_CONTENT, null, ContactsContent.class);
        mBookmarksContent =
                DataMapUtil.getDataMap(map, MAP_KEY_BOOKMARKS_CONTENT, null,
                        BookmarksContent.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is built on each call, and each content object is passed as is to putDataMap
        // under the key it was read from, including when it is null.
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putDataMap(map, MAP_KEY_SYSTEM_SETTING_CONTENT, mSystemSettingContent);
        DataMapUtil.putDataMap(map, MAP_KEY_SECURE_SETTING_CONTENT, mSecureSettingContent);
        DataMapUtil.putDataMap(map, MAP_KEY_WIFI_SETTING_CONTENT, mWifiSettingContent);
        DataMapUtil.putDataMap(map, MAP_KEY_CONTACTS_CONTENT, mContactsContent);
        DataMapUtil.putDataMap(map, MAP_KEY_BOOKMARKS_CONTENT, mBookmarksContent);
        return map;
    }

    public SystemSettingContent getSystemSettingContent() {
        return mSystemSettingContent;
    }

    public SecureSettingContent getSecureSettingContent() {
        return mSecureSettingContent;
    }

    public WifiSettingContent getWifiSettingContent() {
        return mWifiSettingContent;
    }
    
    public ContactsContent getContactcContent() {
        return mContactsContent;
    }

    public BookmarksContent getBookmarksContent() {
        return mBookmarksContent;
    }

    public void setSystemSettingContent(SystemSettingContent systemSettingContent) {
        this.mSystemSettingContent = systemSettingContent;
    }

    public void setSecureSettingContent(SecureSettingContent secureSettingContent) {
        this.mSecureSettingContent = secureSettingContent;
    }

    public void setWifiSettingContent(WifiSettingContent wifiSettingContent) {
        this.mWifiSettingContent = wifiSettingContent;
    }

    public void setContactcContent(ContactsContent contactsContent) {
        this.mContactsContent = contactsContent;
    }

    public void setBookmarksContent(BookmarksContent bookmarksContent) {
        this.mBookmarksContent = bookmarksContent;
    }

}
