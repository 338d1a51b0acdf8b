package jp.co.telvezo.bizagent.securesetting.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Secure settings' master file, parsed as the agent parses it once decrypted: a menu without
 * task_affinity or flags doesn't take the previous menu's.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuListsTest {

    @Test
    public void menuWithoutAffinityOrFlagsKeepsNone() {
        String xml = "<menu_lists><menu_list version=\"5\"><category identifer=\"C1\">"
                + "<menu identifer=\"M1\" default_label=\"Mobile network\">"
                + "<package_name>com.android.phone</package_name>"
                + "<task_affinity><affinity_name>com.android.settings</affinity_name></task_affinity>"
                + "<flags><flag><package_name>android</package_name><class_name>android.content.Intent</class_name>"
                + "<field_name>FLAG_ACTIVITY_NEW_TASK</field_name></flag></flags></menu>"
                + "<menu identifer=\"M2\" default_label=\"Sound\"><package_name>com.android.settings</package_name></menu>"
                + "</category></menu_list></menu_lists>";

        List<Menu> menus = new MenuLists(xml.getBytes(StandardCharsets.UTF_8)).getMenuList().getMenuList();

        assertEquals("com.android.settings", menus.get(0).getAffinity().getAffinityName());
        assertEquals(1, menus.get(0).getFlagList().getFlags().size());
        assertEquals("M2", menus.get(1).getMenuIdentifier());
        assertNull(menus.get(1).getAffinity());
        assertNull(menus.get(1).getFlagList());
    }

    @Test
    public void categoryWithoutIdentifierKeepsTheParentsLaterMenus() {
        String xml = "<menu_lists><menu_list version=\"5\"><category identifer=\"C1\">"
                + "<category><menu identifer=\"M1\" default_label=\"Wi-Fi\">"
                + "<package_name>com.android.settings</package_name></menu></category>"
                + "<menu identifer=\"M2\" default_label=\"Sound\"><package_name>com.android.settings</package_name></menu>"
                + "</category></menu_list></menu_lists>";

        List<Menu> menus = new MenuLists(xml.getBytes(StandardCharsets.UTF_8)).getMenuList().getMenuList();

        assertEquals(2, menus.size());
        assertEquals("M2", menus.get(1).getMenuIdentifier());
        assertEquals("C1", menus.get(1).getParentIdentifier());
    }
}
