/*
 * Carries a contact wipe flag and an optional ContactsContent, exchanged with a data map. The flag
 * is set only by the presence of "wipe_contacts": reading turns it true when that key exists, and
 * writing emits the key, mapped to an empty map, only when the flag is true. The contents travel
 * as a nested map. Both fields are public, so they can also be changed without the setters.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.contact.ContactsContent;

public class ContactsSetting implements IDataMapper {
    public final static String GUID = "{BCD4E4A1-0C6F-48E0-B40F-D49BCFF0B354}";

    public static final String MAP_KEY_WIPE_CONTACTS = "wipe_contacts";
    public static final String MAP_KEY_CONTACTS_CONTENT = "contacts_content";

    public Boolean wipeContacts = null;
    public ContactsContent contactsContent = null;

    public ContactsSetting() {
        ;
    }

    public ContactsSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The value under the key is ignored, so even false there sets true. An absent key does
        // not reset an earlier true.
        if (dataMap.containsKey(MAP_KEY_WIPE_CONTACTS)) {
            wipeContacts = true;
        }
        // Always reassigned, so a missing "contacts_content" key replaces earlier contents with
        // the null fallback result.
        contactsContent = DataMapUtil.getDataMap(dataMap, MAP_KEY_CONTACTS_CONTENT, null, ContactsContent.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();

        // Only true writes the wipe key, since its presence alone reads back as true.
        if (Boolean.TRUE.equals(wipeContacts)) {
            DataMapUtil.putObject(dataMap, MAP_KEY_WIPE_CONTACTS, Collections.emptyMap());
        }
        DataMapUtil.putDataMap(dataMap, MAP_KEY_CONTACTS_CONTENT, contactsContent);
        return dataMap;
    }

    public Boolean getWipeContacts() {
        return wipeContacts;
    }

    public void setWipeContacts(Boolean wipeContacts) {
        this.wipeContacts = wipeContacts;
    }

    public ContactsContent getContactsContent() {
        return contactsContent;
    }

    public void setContactsContent(ContactsContent contactsContent) {
        this.contactsContent = contactsContent;
    }
}
