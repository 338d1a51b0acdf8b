/*
 * Wraps the list of Contact entries kept under the "contacts" key of a web API data map. On read,
 * DataMapUtil builds one Contact per nested map; on write, the list is handed to putDataMapList.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class ContactsContent implements IDataMapper {

    private List<Contact> mContacts;
    public static String MAP_KEY_CONTACTS = "contacts";

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The list is null when the "contacts" key is missing, because null is the default passed
        // here.
        mContacts = DataMapUtil.getDataMapList(dataMap, MAP_KEY_CONTACTS, null, Contact.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> ret = new HashMap<>();
        DataMapUtil.putDataMapList(ret, MAP_KEY_CONTACTS, mContacts);

        return ret;
    }

    /**
     * <p>連絡先情報の配列を取得する</p>
     * @return mContacts <p>連絡先情報の配列</p>
     */
    public List<Contact> getContacts() {
        return mContacts;
    }

    /**
     * <p>連絡先情報の配列を設定する</p>
     * @param mContacts <p>連絡先情報の配列</p>
     */
    public void setContacts(List<Contact> mContacts) {
        this.mContacts = mContacts;
    }
}
