package jp.co.telvezo.android.sdk.base.function.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.android.sdk.base.function.SystemProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactBackupTest {

    @After
    public void tearDown() {
        SystemProviderStandIn.uninstall();
    }

    @Test
    public void savedContactLoadsBackWithPhoneNumbers() {
        SystemProviderStandIn.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Contact contact = new Contact();
        contact.setPhoneInfos(new PhoneInfo[] {
                phone("09011112222", PhoneType.MOBILE, null),
                phone("0355556666", PhoneType.CUSTOM, "desk")});
        ContactList backup = new ContactList();
        backup.addContact(contact);

        int saved = new ContactListSaver(backup).save(new ContentProviderSavableMediaFactory(resolver).create());
        ContactList restored = new ContactList();
        new ContactListLoader(restored).load(new ContentProviderLoadableMediaFactory(resolver).create());

        assertEquals(1, saved);
        assertEquals(1, restored.size());
        PhoneInfo[] phones = restored.iterator().next().getPhoneInfos();
        assertEquals(2, phones.length);
        assertEquals("09011112222", phones[0].getNumber());
        assertEquals(PhoneType.MOBILE, phones[0].getType());
        assertEquals(PhoneType.CUSTOM, phones[1].getType());
        assertEquals("desk", phones[1].getLabel());
    }

    private static PhoneInfo phone(String number, PhoneType type, String label) {
        PhoneInfo info = new PhoneInfo();
        info.setNumber(number);
        info.setType(type);
        info.setLabel(label);
        return info;
    }
}
