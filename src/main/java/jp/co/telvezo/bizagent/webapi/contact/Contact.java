/*
 * Maps one contact to and from a JSON-parsed map with eleven keys. A structured name and a note
 * are stored as single nested objects. Nine kinds of detail (phones, postal addresses, emails,
 * IMs, websites, nicknames, events, organizations, relations) are stored as lists of nested
 * objects. setFromDataMap replaces every field from the map and toDataMap writes every field back
 * under the same keys, with each element class doing its own inner conversion. The getters and
 * setters hand out and accept the field references themselves, so lists are shared with callers
 * rather than copied.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class Contact implements IDataMapper {

    //Constants
    /** json基底キー明. */
    public static final String MAP_KEY_STRUCTURED_NAME = "structured_name";
    /** json基底キー明. */
    public static final String MAP_KEY_PHONES = "phones";
    /** json基底キー明. */
    public static final String MAP_KEY_STRUCTURED_POSTAL = "structured_postal";
    /** json基底キー明. */
    public static final String MAP_KEY_EMAILS = "emails";
    /** json基底キー明. */
    public static final String MAP_KEY_IMS = "ims";
    /** json基底キー明. */
    public static final String MAP_KEY_WEBSITES = "websites";
    /** json基底キー明. */
    public static final String MAP_KEY_NICKNAMES = "nicknames";
    /** json基底キー明. */
    public static final String MAP_KEY_EVENTS = "events";
    /** json基底キー明. */
    public static final String MAP_KEY_ORGANIZATIONS = "organizations";
    /** json基底キー明. */
    public static final String MAP_KEY_RELATIONS = "relations";
    /** json基底キー明. */
    public static final String MAP_KEY_NOTE = "note";


    //Variables
    /** 構造化項目. */
    private ContactStructuredName mStructuredName;
    /** 電話番号リスト. */
    private List<ContactPhone> mPhones;
    /** 構造化住所リスト. */
    private List<ContactStructuredPostal> mStructuredPostals;
    /** E-mailリスト. */
    private List<ContactEmail> mEmails;
    /** IMリスト. */
    private List<ContactIm> mIms;
    /** ウェブサイトリスト. */
    private List<ContactWebsite> mWebsites;
    /** ニックネームリスト. */
    private List<ContactNickname> mNicknames;
    /** イベントリスト. */
    private List<ContactEvent> mEvents;
    /** 部署・組織リスト. */
    private List<ContactOrganization> mOrganizations;
    /** 関係リスト. */
    private List<ContactRelation> mRelations;
    /** 備考. */
    private ContactNote mNote;


    /**
     * Every field is reassigned, so values from an earlier call are not kept; single objects use
     * getDataMap and lists use getDataMapList, each given the element class so the results come
     * back typed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {

        // Structured name and note are the only single-object fields; every key read between them
        // holds an array of nested maps.
        mStructuredName = DataMapUtil.getDataMap(dataMap, MAP_KEY_STRUCTURED_NAME, null, ContactStructuredName.class);
        mPhones = DataMapUtil.getDataMapList(dataMap, MAP_KEY_PHONES, null, ContactPhone.class);
        // The postal key is the singular structured_postal even though it fills a list, so
        // renaming it here means changing it in toDataMap too.
        mStructuredPostals = DataMapUtil.getDataMapList(dataMap, MAP_KEY_STRUCTURED_POSTAL, null, ContactStructuredPostal.class);
        mEmails = DataMapUtil.getDataMapList(dataMap, MAP_KEY_EMAILS, null, ContactEmail.class);
        mIms = DataMapUtil.getDataMapList(dataMap, MAP_KEY_IMS, null, ContactIm.class);
        mWebsites = DataMapUtil.getDataMapList(dataMap, MAP_KEY_WEBSITES, null, ContactWebsite.class);
        mNicknames = DataMapUtil.getDataMapList(dataMap, MAP_KEY_NICKNAMES, null, ContactNickname.class);
        mEvents = DataMapUtil.getDataMapList(dataMap, MAP_KEY_EVENTS, null, ContactEvent.class);
        mOrganizations = DataMapUtil.getDataMapList(dataMap, MAP_KEY_ORGANIZATIONS, null, ContactOrganization.class);
        mRelations = DataMapUtil.getDataMapList(dataMap, MAP_KEY_RELATIONS, null, ContactRelation.class);
        mNote = DataMapUtil.getDataMap(dataMap, MAP_KEY_NOTE, null, ContactNote.class);

    }

    /**
     * Writes all eleven fields under the keys setFromDataMap reads, using putDataMap for the two
     * single objects and putDataMapList for the nine lists.
     */
    @Override
    public Map<String, Object> toDataMap() {
        // A new HashMap is built on each call, so replacing entries in a returned map does not
        // touch this contact's fields.
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_STRUCTURED_NAME, mStructuredName);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_PHONES, mPhones);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_STRUCTURED_POSTAL, mStructuredPostals);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_EMAILS, mEmails);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_IMS, mIms);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_WEBSITES, mWebsites);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_NICKNAMES, mNicknames);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_EVENTS, mEvents);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_ORGANIZATIONS, mOrganizations);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_RELATIONS, mRelations);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_NOTE, mNote);
        return dataMap;
    }


    /**
     * 構造化項目を取得します.
     * @return 構造化名前.
     */
    public ContactStructuredName getStructuredName() {
        return mStructuredName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this contact and in
     * the next toDataMap.
     */
    public List<ContactPhone> getContactPhones() {
        return mPhones;
    }

    public List<ContactStructuredPostal> getContactStructuredPostals() {
        return mStructuredPostals;
    }

    public List<ContactEmail> getContactEmails() {
        return mEmails;
    }

    public List<ContactIm> getContactIms() {
        return mIms;
    }

    public List<ContactWebsite> getContactWebsites() {
        return mWebsites;
    }

    public List<ContactNickname> getContactNicknames() {
        return mNicknames;
    }

    public List<ContactEvent> getContactEvents() {
        return mEvents;
    }

    public List<ContactOrganization> getContactOrganizations() {
        return mOrganizations;
    }

    public List<ContactRelation> getContactRelations() {
        return mRelations;
    }

    public ContactNote getContactNote() {
        return mNote;
    }

    /**
     * Setters store the given reference as is; a list mutated elsewhere after being passed in
     * changes what toDataMap writes.
     */
    public void setContactStructuredName(final ContactStructuredName contactStructuredName) {
        mStructuredName = contactStructuredName;
    }

    public void setContactPhones(final List<ContactPhone> contactPhones) {
        mPhones = contactPhones;
    }

    public void setContactStructuredPostals(final List<ContactStructuredPostal> contactStructuredPostals) {
        mStructuredPostals = contactStructuredPostals;
    }

    public void setContactEmails(final List<ContactEmail> contactEmails) {
        mEmails = contactEmails;
    }

    public void setContactIms(final List<ContactIm> contactIms) {
        mIms = contactIms;
    }

    public void setContactWebsites(final List<ContactWebsite> contactWebsites) {
        mWebsites = contactWebsites;
    }

    public void setContactNicknames(final List<ContactNickname> contactNicknames) {
        mNicknames = contactNicknames;
    }

    public void setContactEvents(final List<ContactEvent> contactEvents) {
        mEvents = contactEvents;
    }

    public void setContactOrganizations(final List<ContactOrganization> contactOrganizations) {
        mOrganizations = contactOrganizations;
    }

    public void setContactRelations(final List<ContactRelation> contactRelations) {
        mRelations = contactRelations;
    }

    public void setContactNote(final ContactNote contactNote) {
        mNote = contactNote;
    }

}
