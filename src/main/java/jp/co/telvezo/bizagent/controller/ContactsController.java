package jp.co.telvezo.bizagent.controller;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.contacts.ContactList;
import jp.co.telvezo.android.sdk.base.function.contacts.ContactListLoader;
import jp.co.telvezo.android.sdk.base.function.contacts.ContactListSaver;
import jp.co.telvezo.android.sdk.base.function.contacts.ContactTypeUtils;
import jp.co.telvezo.android.sdk.base.function.contacts.ContentProviderLoadableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.contacts.ContentProviderSavableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.contacts.DataInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.EmailInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.OrganizationInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.PhoneInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.StructuredNameInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.StructuredPostalInfo;
import jp.co.telvezo.bizagent.database.AgentLogCursorCommand;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.ContactsSetting;
import jp.co.telvezo.bizagent.webapi.contact.Contact;
import jp.co.telvezo.bizagent.webapi.contact.ContactEmail;
import jp.co.telvezo.bizagent.webapi.contact.ContactEvent;
import jp.co.telvezo.bizagent.webapi.contact.ContactIm;
import jp.co.telvezo.bizagent.webapi.contact.ContactNickname;
import jp.co.telvezo.bizagent.webapi.contact.ContactNote;
import jp.co.telvezo.bizagent.webapi.contact.ContactOrganization;
import jp.co.telvezo.bizagent.webapi.contact.ContactPhone;
import jp.co.telvezo.bizagent.webapi.contact.ContactRelation;
import jp.co.telvezo.bizagent.webapi.contact.ContactStructuredName;
import jp.co.telvezo.bizagent.webapi.contact.ContactStructuredPostal;
import jp.co.telvezo.bizagent.webapi.contact.ContactWebsite;
import jp.co.telvezo.bizagent.webapi.contact.ContactsContent;
import jp.co.telvezo.bizagent.webapi.setting.ContactsEvent;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.ContactsEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.ContactsEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

/**
 * 連絡先のコントローラークラス
 * <p>
 * 配信された連絡先を端末の電話帳(ContactsContract)に登録し、バックアップ・復元を行う。
 * 登録は連絡先の項目ごとにContactsContract.Dataの行(MIMETYPEと各DATA列)として書き込む。
 */
public class ContactsController {

    private static final String TAG = ContactsController.class.getSimpleName();

    private final Uri SETTING_LOG_COUNT_URI;
    private final Context mContext;
    private final ContentResolver mContentResolver;

    public ContactsController(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
        SETTING_LOG_COUNT_URI = AgentLogProvider.SETTING_LOG_COUNT_URI(context);
    }

    /**
     * 連絡先設定を適用します。
     *
     * @param setting 連絡先設定
     * @return 適用結果
     */
    public ContactsApplyResult applyContactsSetting(ContactsSetting setting) {
        ContactsApplyResult result = new ContactsApplyResult();
        // A null setting gives result false with both counts 0.
        if (setting == null) {
            return result;
        }

        // 既存の連絡先を削除
        boolean wiped = true;
        if (Boolean.TRUE.equals(setting.getWipeContacts())) {
            wiped = wipeContacts();
        }

        ContactsContent content = setting.getContactsContent();
        if (content != null) {
            saveContacts(content, result);
        }
        result.result = wiped && result.failureCount == 0;
        return result;
    }

    /**
     * 端末の連絡先を取得します。
     *
     * @return 連絡先
     */
    public ContactsContent backup() {
        ContactList list = new ContactList();
        try {
            new ContactListLoader(list).load(new ContentProviderLoadableMediaFactory(mContentResolver).create());
        } catch (RuntimeException e) {
            // No contacts provider, or no permission: the backup holds no contacts.
            Log.w(TAG, "backup(): contacts not readable.", e);
        }
        List<Contact> contacts = new ArrayList<Contact>();
        for (jp.co.telvezo.android.sdk.base.function.contacts.Contact c : list) {
            contacts.add(toWebApiContact(c));
        }
        ContactsContent content = new ContactsContent();
        content.setContacts(contacts);
        return content;
    }

    /**
     * バックアップした連絡先を復元します。既存の連絡先は残します。
     *
     * @param content 連絡先
     * @return 復元結果
     */
    public ContactsApplyResult restore(ContactsContent content) {
        ContactsApplyResult result = new ContactsApplyResult();
        if (content != null) {
            saveContacts(content, result);
        }
        result.result = result.failureCount == 0;
        return result;
    }

    /**
     * 電話帳(連絡先プロバイダ)が利用できるかを返します。
     *
     * @return 利用できる場合はtrue
     */
    public boolean isAvailable() {
        ContentProviderClient client = mContentResolver.acquireContentProviderClient(ContactsContract.AUTHORITY);
        if (client == null) {
            return false;
        }
        client.close();
        return true;
    }

    /**
     * 電話帳の連絡先を全て削除します。
     *
     * @return 削除できた場合はtrue
     */
    private boolean wipeContacts() {
        try {
            mContentResolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "wipeContacts(): failed.", e);
            return false;
        }
    }

    /**
     * 連絡先を1件ずつ登録し、件数を数えます。
     */
    private void saveContacts(ContactsContent content, ContactsApplyResult result) {
        List<Contact> contacts = content.getContacts();
        if (contacts == null) {
            return;
        }
        for (Contact contact : contacts) {
            if (contact == null) {
                continue;
            }
            // Saved one at a time, so one failure does not stop the others and the counts are
            // exact.
            int saved = 0;
            try {
                ContactList list = new ContactList();
                list.addContact(toSdkContact(contact));
                saved = new ContactListSaver(list).save(new ContentProviderSavableMediaFactory(mContentResolver).create());
            } catch (RuntimeException e) {
                Log.w(TAG, "saveContacts(): not saved.", e);
            }
            if (saved > 0) {
                result.successCount++;
            } else {
                result.failureCount++;
            }
        }
    }

    /**
     * 配信された連絡先を電話帳のDataの行に変換します。
     * 種類は配信データが持つContactsContractの値をそのまま書き込みます。
     */
    private static jp.co.telvezo.android.sdk.base.function.contacts.Contact toSdkContact(Contact contact) {
        List<DataInfo> rows = new ArrayList<DataInfo>();

        ContactStructuredName name = contact.getStructuredName();
        if (name != null) {
            rows.add(dataInfo(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name.getDisplayName(),
                    name.getGivenName(), name.getFamilyName(), name.getPrefix(), name.getMiddleName(),
                    name.getSuffix(), name.getPhoneticGivenName(), name.getPhoneticMiddleName(),
                    name.getPhoneticFamilyName()));
        }
        if (contact.getContactPhones() != null) {
            for (ContactPhone phone : contact.getContactPhones()) {
                int type = phone.getType() != null ? phone.getType().getPhoneType() : CommonDataKinds.Phone.TYPE_CUSTOM;
                rows.add(dataInfo(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone.getNumber(),
                        String.valueOf(type), phone.getLabel()));
            }
        }
        if (contact.getContactEmails() != null) {
            for (ContactEmail email : contact.getContactEmails()) {
                int type = email.getType() != null ? email.getType().getEmailType() : CommonDataKinds.Email.TYPE_CUSTOM;
                rows.add(dataInfo(CommonDataKinds.Email.CONTENT_ITEM_TYPE, email.getAddress(),
                        String.valueOf(type), email.getLabel()));
            }
        }
        if (contact.getContactStructuredPostals() != null) {
            for (ContactStructuredPostal postal : contact.getContactStructuredPostals()) {
                int type = postal.getType() != null
                        ? postal.getType().getStructuredPostalType() : CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
                // DATA1 to DATA10: formatted address, type, label, street, pobox, neighborhood,
                // city, region, postcode, country.
                rows.add(dataInfo(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, postal.getFormattedAddress(),
                        String.valueOf(type), postal.getLabel(), postal.getStreet(), postal.getPobox(),
                        postal.getNeighborhood(), postal.getCity(), postal.getRegion(), postal.getPostcode(),
                        postal.getCountry()));
            }
        }
        if (contact.getContactOrganizations() != null) {
            for (ContactOrganization organization : contact.getContactOrganizations()) {
                int type = organization.getType() != null
                        ? organization.getType().getOrganizationType() : CommonDataKinds.Organization.TYPE_CUSTOM;
                // DATA1 to DATA10: company, type, label, title, department, job description,
                // symbol, phonetic name, office location, phonetic name style.
                rows.add(dataInfo(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, organization.getCompany(),
                        String.valueOf(type), organization.getLabel(), organization.getTitle(),
                        organization.getDepartment(), organization.getJobDescription(), organization.getSymbol(),
                        organization.getPhoneticName(), organization.getOfficeLocation(),
                        organization.getPhoneticNameStyle()));
            }
        }
        if (contact.getContactIms() != null) {
            for (ContactIm im : contact.getContactIms()) {
                int type = im.getType() != null ? im.getType().getImType() : CommonDataKinds.Im.TYPE_CUSTOM;
                int protocol = im.getProtocol() != null
                        ? im.getProtocol().getProtocolType() : CommonDataKinds.Im.PROTOCOL_CUSTOM;
                String customProtocol = im.getCustomProtocol();
                // From Android S the predefined protocols are no longer used, so a predefined one
                // is written as a custom protocol under its name.
                if (BuildInfomation.isSupportedSApi() && protocol != CommonDataKinds.Im.PROTOCOL_CUSTOM) {
                    customProtocol = ContactIm.Protocol.getOldProtocolString(protocol);
                    protocol = CommonDataKinds.Im.PROTOCOL_CUSTOM;
                }
                rows.add(dataInfo(CommonDataKinds.Im.CONTENT_ITEM_TYPE, im.getData(), String.valueOf(type),
                        im.getLabel(), null, String.valueOf(protocol), customProtocol));
            }
        }
        if (contact.getContactWebsites() != null) {
            for (ContactWebsite website : contact.getContactWebsites()) {
                int type = website.getType() != null ? website.getType().getWebsiteType() : CommonDataKinds.Website.TYPE_CUSTOM;
                rows.add(dataInfo(CommonDataKinds.Website.CONTENT_ITEM_TYPE, website.getUrl(),
                        String.valueOf(type), website.getLabel()));
            }
        }
        if (contact.getContactNicknames() != null) {
            for (ContactNickname nickname : contact.getContactNicknames()) {
                int type = nickname.getType() != null ? nickname.getType().getNicknameType() : CommonDataKinds.Nickname.TYPE_CUSTOM;
                rows.add(dataInfo(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, nickname.getName(),
                        String.valueOf(type), nickname.getLabel()));
            }
        }
        if (contact.getContactEvents() != null) {
            for (ContactEvent event : contact.getContactEvents()) {
                int type = event.getType() != null ? event.getType().getEventType() : CommonDataKinds.Event.TYPE_CUSTOM;
                rows.add(dataInfo(CommonDataKinds.Event.CONTENT_ITEM_TYPE, event.getStartDate(),
                        String.valueOf(type), event.getLabel()));
            }
        }
        if (contact.getContactRelations() != null) {
            for (ContactRelation relation : contact.getContactRelations()) {
                int type = relation.getType() != null ? relation.getType().getRelationType() : CommonDataKinds.Relation.TYPE_CUSTOM;
                rows.add(dataInfo(CommonDataKinds.Relation.CONTENT_ITEM_TYPE, relation.getName(),
                        String.valueOf(type), relation.getLabel()));
            }
        }
        ContactNote note = contact.getContactNote();
        if (note != null) {
            rows.add(dataInfo(CommonDataKinds.Note.CONTENT_ITEM_TYPE, note.getNote()));
        }

        jp.co.telvezo.android.sdk.base.function.contacts.Contact sdkContact =
                new jp.co.telvezo.android.sdk.base.function.contacts.Contact();
        sdkContact.setDataInfos(rows.toArray(new DataInfo[rows.size()]));
        return sdkContact;
    }

    /**
     * MIMETYPEとDATA1からの値を並べた順に持つ行を作ります。nullの値は書き込まれません。
     */
    private static DataInfo dataInfo(String mimetype, String... data) {
        DataInfo info = new DataInfo();
        info.setMimetype(mimetype);
        for (int i = 0; i < data.length; i++) {
            String value = data[i];
            switch (i + 1) {
                case 1: info.setData1(value); break;
                case 2: info.setData2(value); break;
                case 3: info.setData3(value); break;
                case 4: info.setData4(value); break;
                case 5: info.setData5(value); break;
                case 6: info.setData6(value); break;
                case 7: info.setData7(value); break;
                case 8: info.setData8(value); break;
                case 9: info.setData9(value); break;
                case 10: info.setData10(value); break;
                default: break;
            }
        }
        return info;
    }

    /**
     * 電話帳から読み込んだ連絡先を配信データの形に変換します。
     */
    private static Contact toWebApiContact(jp.co.telvezo.android.sdk.base.function.contacts.Contact c) {
        Contact contact = new Contact();

        // The web API holds one structured name; the first one read is used.
        StructuredNameInfo[] names = c.getStructuredNameInfos();
        if (names != null && names.length > 0) {
            ContactStructuredName name = new ContactStructuredName();
            name.setGivenName(names[0].getGivenName());
            name.setFamilyName(names[0].getFamilyName());
            name.setPrefix(names[0].getPrefix());
            name.setMiddleName(names[0].getMiddleName());
            name.setSuffix(names[0].getSuffix());
            name.setPhoneticGivenName(names[0].getPhoneticGivenName());
            name.setPhoneticMiddleName(names[0].getPhoneticMiddleName());
            name.setPhoneticFamilyName(names[0].getPhoneticFamilyName());
            contact.setContactStructuredName(name);
        }
        if (c.getPhoneInfos() != null && c.getPhoneInfos().length > 0) {
            List<ContactPhone> phones = new ArrayList<ContactPhone>();
            for (PhoneInfo info : c.getPhoneInfos()) {
                ContactPhone phone = new ContactPhone();
                phone.setNumber(info.getNumber());
                ContactPhone.Type type = new ContactPhone.Type();
                if (info.getType() != null) {
                    type.setPhoneType(ContactTypeUtils.toNativePhoneType(info.getType()));
                }
                phone.setType(type);
                phone.setLabel(info.getLabel());
                phones.add(phone);
            }
            contact.setContactPhones(phones);
        }
        if (c.getEmailInfos() != null && c.getEmailInfos().length > 0) {
            List<ContactEmail> emails = new ArrayList<ContactEmail>();
            for (EmailInfo info : c.getEmailInfos()) {
                ContactEmail email = new ContactEmail();
                email.setAddress(info.getAddress());
                ContactEmail.Type type = new ContactEmail.Type();
                if (info.getEmailType() != null) {
                    type.setEmailType(ContactTypeUtils.toNativeEmailType(info.getEmailType()));
                }
                email.setType(type);
                email.setLabel(info.getLabel());
                emails.add(email);
            }
            contact.setContactEmails(emails);
        }
        if (c.getStructuredPostalInfos() != null && c.getStructuredPostalInfos().length > 0) {
            List<ContactStructuredPostal> postals = new ArrayList<ContactStructuredPostal>();
            for (StructuredPostalInfo info : c.getStructuredPostalInfos()) {
                ContactStructuredPostal postal = new ContactStructuredPostal();
                ContactStructuredPostal.Type type = new ContactStructuredPostal.Type();
                if (info.getPostalType() != null) {
                    type.setStructuredPostalType(ContactTypeUtils.toNativeStructuredPostalType(info.getPostalType()));
                }
                postal.setType(type);
                postal.setLabel(info.getLabel());
                postal.setStreet(info.getStreet());
                postal.setPobox(info.getPoBox());
                postal.setNeighborhood(info.getNeighborhood());
                postal.setCity(info.getCity());
                postal.setRegion(info.getRegion());
                postal.setPostcode(info.getPostCode());
                postal.setCountry(info.getCountry());
                postals.add(postal);
            }
            contact.setContactStructuredPostals(postals);
        }
        if (c.getOrganizationInfos() != null && c.getOrganizationInfos().length > 0) {
            List<ContactOrganization> organizations = new ArrayList<ContactOrganization>();
            for (OrganizationInfo info : c.getOrganizationInfos()) {
                ContactOrganization organization = new ContactOrganization();
                organization.setCompany(info.getCompany());
                ContactOrganization.Type type = new ContactOrganization.Type();
                if (info.getOrganizationType() != null) {
                    type.setOrganizationType(ContactTypeUtils.toNativeOrganizationType(info.getOrganizationType()));
                }
                organization.setType(type);
                organization.setLabel(info.getLabel());
                organization.setTitle(info.getTitle());
                organization.setDepartment(info.getDepartment());
                organization.setJobDescription(info.getJobDescription());
                organization.setSymbol(info.getSymbol());
                organization.setPhoneticName(info.getPhoneticName());
                organization.setOfficeLocation(info.getOfficeLocation());
                organizations.add(organization);
            }
            contact.setContactOrganizations(organizations);
        }
        if (c.getDataInfos() != null) {
            addDataInfos(contact, c.getDataInfos());
        }
        return contact;
    }

    /**
     * SDKが種類を定めていない行(IM、ウェブサイト、ニックネーム、イベント、関係、メモ)を変換します。
     */
    private static void addDataInfos(Contact contact, DataInfo[] infos) {
        List<ContactIm> ims = new ArrayList<ContactIm>();
        List<ContactWebsite> websites = new ArrayList<ContactWebsite>();
        List<ContactNickname> nicknames = new ArrayList<ContactNickname>();
        List<ContactEvent> events = new ArrayList<ContactEvent>();
        List<ContactRelation> relations = new ArrayList<ContactRelation>();
        for (DataInfo info : infos) {
            String mimetype = info.getMimetype();
            if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
                ContactIm im = new ContactIm();
                im.setData(info.getData1());
                ContactIm.Type type = new ContactIm.Type();
                type.setImType(toInt(info.getData2()));
                im.setType(type);
                im.setLabel(info.getData3());
                ContactIm.Protocol protocol = new ContactIm.Protocol();
                if (BuildInfomation.isSupportedSApi()) {
                    protocol.setImProtocolSApi();
                } else {
                    protocol.setImProtocol(toInt(info.getData5()));
                }
                im.setProtocol(protocol);
                im.setCustomProtocol(info.getData6());
                ims.add(im);
            } else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
                ContactWebsite website = new ContactWebsite();
                website.setUrl(info.getData1());
                ContactWebsite.Type type = new ContactWebsite.Type();
                type.setWebsiteType(toInt(info.getData2()));
                website.setType(type);
                website.setLabel(info.getData3());
                websites.add(website);
            } else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
                ContactNickname nickname = new ContactNickname();
                nickname.setName(info.getData1());
                ContactNickname.Type type = new ContactNickname.Type();
                type.setNicknameType(toInt(info.getData2()));
                nickname.setType(type);
                nickname.setLabel(info.getData3());
                nicknames.add(nickname);
            } else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
                ContactEvent event = new ContactEvent();
                event.setStartDate(info.getData1());
                ContactEvent.Type type = new ContactEvent.Type();
                type.setEventType(toInt(info.getData2()));
                event.setType(type);
                event.setLabel(info.getData3());
                events.add(event);
            } else if (CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mimetype)) {
                ContactRelation relation = new ContactRelation();
                relation.setName(info.getData1());
                ContactRelation.Type type = new ContactRelation.Type();
                type.setRelationType(toInt(info.getData2()));
                relation.setType(type);
                relation.setLabel(info.getData3());
                relations.add(relation);
            } else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
                // The web API holds one note; the first one read is used.
                if (contact.getContactNote() == null) {
                    ContactNote note = new ContactNote();
                    note.setNote(info.getData1());
                    contact.setContactNote(note);
                }
            }
        }
        if (!ims.isEmpty()) {
            contact.setContactIms(ims);
        }
        if (!websites.isEmpty()) {
            contact.setContactWebsites(websites);
        }
        if (!nicknames.isEmpty()) {
            contact.setContactNicknames(nicknames);
        }
        if (!events.isEmpty()) {
            contact.setContactEvents(events);
        }
        if (!relations.isEmpty()) {
            contact.setContactRelations(relations);
        }
    }

    /**
     * 種類の列の値を数値にします。読めない場合は0(TYPE_CUSTOM)。
     */
    private static int toInt(String value) {
        try {
            return value != null ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 新しく設定された連絡先設定のログを取得します。
     *
     * @return イベントシーケンス
     */
    public EventSequence getContactsSettingLog() {
        return AgentLogCursorCommand.getSettingLog(new ContactsEventSequence(), mContext,
                new SimpleFetcher<EventProperty>() {
                    @Override
                    public EventProperty getResult(Cursor cursor) {
                        ContactsEventProperty property = new ContactsEventProperty();
                        property.setDate(new Date(CursorHelper.getLong(cursor, "date")));
                        // Status 2 is reported as applied; any other status as not applied with
                        // the total and failed counts.
                        if (2 == CursorHelper.getInt(cursor, "apply")) {
                            property.setApplySetting(true);
                        } else {
                            property.setCannotApplySetting(createCannotApplySetting(CursorHelper.getString(cursor, "_id")));
                        }
                        return property;
                    }
                });
    }

    private ContactsEvent.CannotApplySetting createCannotApplySetting(String parentId) {
        ContactsEvent.CannotApplySetting setting = new ContactsEvent.CannotApplySetting();
        Cursor cursor = mContentResolver.query(SETTING_LOG_COUNT_URI, null, "parent_id = ?",
                new String[]{parentId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int successCount = cursor.getInt(cursor.getColumnIndex("success_count"));
                int failureCount = cursor.getInt(cursor.getColumnIndex("failure_count"));
                setting.setTotal(successCount + failureCount);
                setting.setFailed(failureCount);
            }
            cursor.close();
        }
        return setting;
    }

    /**
     * 連絡先適用結果。件数は登録に成功した数と失敗した数。
     */
    public static class ContactsApplyResult {
        private boolean result = false;
        private int successCount = 0;
        private int failureCount = 0;

        public boolean isResult() {
            return result;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public int getFailureCount() {
            return failureCount;
        }
    }
}
