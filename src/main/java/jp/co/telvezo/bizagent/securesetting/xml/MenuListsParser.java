/*
 * Reads menu definitions from XML bytes into MenuList objects. The top-level loop finds each
 * menu_list element and picks a reader by its version attribute. It hands that reader the shared
 * pull parser, and the reader advances it to the element's end tag before the loop goes on. The
 * reader walks category elements recursively through parseChild and builds Menu objects. Helper
 * methods supply each menu's permitted list, task affinity and flags, and each helper consumes its
 * own element up to its end tag. Any exception, including an unsupported version, makes the whole
 * parse return null.
 */
package jp.co.telvezo.bizagent.securesetting.xml;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.securesetting.model.Affinity;
import jp.co.telvezo.bizagent.securesetting.model.Category;
import jp.co.telvezo.bizagent.securesetting.model.Flags;
import jp.co.telvezo.bizagent.securesetting.model.Menu;
import jp.co.telvezo.bizagent.securesetting.model.MenuList;
import jp.co.telvezo.bizagent.securesetting.model.PermittedList;
import jp.co.telvezo.optimallib.common.io.CloseableHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuListsParser {


    /**
     * These are the version values create accepts, and every one of them selects the same
     * category-tree reader.
     */
    public static final String VERSION_1 = "1";
    public static final String VERSION_2 = "2";
    public static final String VERSION_3 = "3";
    public static final String VERSION_4 = "4";
    public static final String VERSION_5 = "5";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_SIMPLE = "simple";
    private static final String KEY_MENU_LIST = "menu_list";
    private static final String KEY_BUILD_NUMBER = "build_number";
    private static final String ATTR_IDENTIFIER = "identifer";
    private static final String KEY_MENU = "menu";
    private static final String ATTR_DEFAULT_LABEL = "default_label";
    private static final String ATTR_NO_ICON = "no_icon";
    private static final String KEY_ANY_PERMITTED = "any_permitted";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_ACTIVITY_NAME = "activity_name";
    private static final String KEY_FIELD_NAME = "field_name";
    private static final String KEY_TASK_AFFINITY = "task_affinity";
    private static final String KEY_AFFINITY_NAME = "affinity_name";
    private static final String KEY_FLAGS = "flags";
    private static final String KEY_FLAG = "flag";
    private static final String KEY_CLASS_NAME = "class_name";
    private static final String KEY_FRAGMENT_NAME = "fragment_name";
    private static final String KEY_CATEGORY = "category";

    /**
     * Returns null for null or empty input and on any exception. A single menu_list with a missing
     * or unlisted version therefore discards the lists already read.
     */
    public static List<MenuList> parse(byte[] xmlData) {
        if (xmlData == null || xmlData.length <= 0) {
            return null;
        }

        List<MenuList> menuLists = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream is = new ByteArrayInputStream(xmlData);
        InputStreamReader isr = new InputStreamReader(is);

        int event;
        try {
            parser.setInput(isr);
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == event) {
                    final String name = parser.getName();
                    if (KEY_MENU_LIST.equals(name)) {
                        final String version = parser.getAttributeValue(null, ATTR_VERSION);

                        // The reader consumes this menu_list up to its end tag, so the next()
                        // below moves past it.
                        final MenuList list = MenuListParser.create(version).parse(parser);
                        list.setVersion(version);
                        // Lists whose getMenuList() returns null are left out of the result.
                        if (list.getMenuList() != null) {
                            menuLists.add(list);
                        }
                    }
                }
                event = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseableHelper.closeAll(isr, is);
        }

        return menuLists;
    }

    private abstract static class MenuListParser {
        abstract MenuList parse(XmlPullParser parser) throws XmlPullParserException, IOException;

        /**
         * Maps the version string to a reader. Null or any value other than "1" to "5" throws
         * UnsupportedOperationException, which parse catches.
         */
        public static MenuListParser create(String version) throws UnsupportedOperationException {
            if (version == null) {
                throw new UnsupportedOperationException();
            }
            switch (version) {
                case VERSION_1:
                case VERSION_2:
                case VERSION_3:
                case VERSION_4:
                case VERSION_5:
                    return new MenuListParserCategoryTree();
                default:
                    throw new UnsupportedOperationException();
            }
        }

    }

    private static class MenuListParserCategoryTree extends MenuListParser{

        /**
         * Reads from the menu_list start tag to its end tag, collecting non-empty build_number
         * texts and each category with a non-empty identifer attribute. Other elements at this
         * level are passed over without being consumed. A named category inside an unnamed
         * top-level one is therefore read here as a top-level category.
         */
        @Override
        public MenuList parse(XmlPullParser parser) throws XmlPullParserException, IOException {

            int event;

            final MenuList menuList = new MenuList();
            // Moves past the menu_list start tag that parse left the parser on.
            event = parser.next();
            List<Category> categoryList = new ArrayList<>();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == event) {
                    final String name = parser.getName();

                    if (KEY_BUILD_NUMBER.equals(name)) {
                        final String buildNo = parser.nextText();
                        if (!TextUtils.isEmpty(buildNo)) {
                            menuList.addBuildNumber(buildNo);
                        }
                    } else if (KEY_CATEGORY.equals(name)) {
                        final String ident = parser.getAttributeValue(null, ATTR_IDENTIFIER);
                        if (!TextUtils.isEmpty(ident)) {
                            final Category category = new Category("142249D0", ident);

                            // parseChild fills the category and returns with the parser on this
                            // category's end tag.
                            parseChild(parser, category);
                            if (!category.isEmpty()) {
                                categoryList.add(category);
                            }

                            // This category is added whether or not parseChild found any content,
                            // whereas parseChild adds nested categories only when they are
                            // non-empty.
                            menuList.addCategory(category);
                        }
                    }
                } else if (XmlPullParser.END_TAG == event) {
                    // Stops at the enclosing menu_list end tag so that parse can look for the next
                    // menu_list.
                    if (KEY_MENU_LIST.equals(parser.getName())) {
                        break;
                    }
                }

                event = parser.next();
            }

            return menuList;
        }

        /**
         * Reads one category's content recursively. It returns at its own category end tag;
         * nested categories consume their end tags in the recursive call, and end tags of nested
         * categories without an identifier are passed over. Menu parts are collected while
         * reading and applied at the menu end tag, so a
         * menu's child elements may come in any order.
         */
        private void parseChild(XmlPullParser parser, Category category) throws XmlPullParserException, IOException {

            int event;
            event = parser.next();
            String menuIdent = null;
            String parentIdent = category.getIdentifier();

            // Counts menus for this call only. The first menu gets 1 and the third gets 3, while a
            // nested named category restarts at 1 in its own recursive call.
            int displayOrder = 0;
            // Tracks how many unnamed category elements are open inside this one. Their menus keep
            // this call's counter and go to this category. For example, a menu in an unnamed
            // category that follows two menus gets order 3.
            int unnamedDepth = 0;
            // Per-menu parts are held until the menu end tag. Menu is null outside a menu element
            // or when parentIdent is empty, and any parts read then are ignored.
            Flags flags = null;
            Affinity affinity = null;
            PermittedList permittedList = null;
            Menu menu = null;

            while (event != XmlPullParser.END_DOCUMENT) {

                if (XmlPullParser.START_TAG == event) {
                    final String name = parser.getName();

                    if (KEY_CATEGORY.equals(name)) {
                        final String ident = parser.getAttributeValue(null, ATTR_IDENTIFIER);
                        if (!TextUtils.isEmpty(ident)) {
                            final Category subCategory = new Category(category.getIdentifier(), ident);

                            parseChild(parser, subCategory);
                            if (!subCategory.isEmpty()) {
                                category.addCategory(subCategory);
                            }
                        } else {
                            unnamedDepth++;
                        }
                    }else if (KEY_MENU.equals(name)) {
                        // Menus are built only when the enclosing category has a non-empty
                        // identifier.
                        if (!TextUtils.isEmpty(parentIdent)) {
                            menu = new Menu();
                            menu.setParentIdentifier(parentIdent);
                            menu.setDisplayOrder(++displayOrder);
                            menuIdent = parser.getAttributeValue(null, ATTR_IDENTIFIER);
                            menu.setMenuIdentifier(menuIdent);
                            final String noIcon = parser.getAttributeValue(null, ATTR_NO_ICON);
                            // The attribute only has to be present, so no_icon="false" still
                            // yields true; simple below works the same way.
                            menu.setNoIcon((noIcon != null));
                            final String defaultLabel = parser.getAttributeValue(null, ATTR_DEFAULT_LABEL);
                            menu.setDefaultLabel(defaultLabel);
                            boolean simple = parser.getAttributeValue(null, ATTR_SIMPLE) != null;
                            menu.setSimple(simple);
                        }
                    } else if (KEY_ANY_PERMITTED.equals(name)) {
                        if (menu != null) {
                            // The list is created once per menu from its identifier, so several
                            // any_permitted elements in one menu all write into the same list.
                            if (permittedList == null) {
                                permittedList = new PermittedList(menu.getMenuIdentifier());
                            }
                            // parseAnyPermitted consumes its own package_name and activity_name
                            // children, so they never reach the menu-level branches below.
                            parseAnyPermitted(parser, permittedList);
                        }
                    } else if (KEY_FLAGS.equals(name)) {
                        if (menu != null) {
                            // A second flags element in the same menu replaces the first.
                            flags = parseFlags(parser);
                        }
                    } else if (KEY_PACKAGE_NAME.equals(name)) {
                        // nextText leaves the parser on this element's end tag, and the value is
                        // stored only while a menu is open.
                        final String packageName = parser.nextText();
                        if (menu != null && packageName != null) {
                            menu.setPackageName(packageName);
                        }
                    } else if (KEY_ACTIVITY_NAME.equals(name)) {
                        final String activityName = parser.nextText();
                        if (menu != null && activityName != null) {
                            menu.setActivityName(activityName);
                        }
                    } else if (KEY_FRAGMENT_NAME.equals(name)) {
                        final String fragmentName = parser.nextText();
                        // Unlike package and activity names, an empty fragment name is not stored.
                        if (menu != null && !TextUtils.isEmpty(fragmentName)) {
                            menu.setFragmentName(fragmentName);
                        }
                    } else if (KEY_TASK_AFFINITY.equals(name)) {
                        if (menu != null) {
                            // parseAffinity consumes the flags inside task_affinity, so only a
                            // flags element placed directly in the menu reaches the flags branch
                            // above.
                            affinity = parseAffinity(parser);
                        }
                    }
                } else if (XmlPullParser.END_TAG == event) {
                    final String name = parser.getName();
                    if (KEY_MENU.equals(name)) {
                        if (menu != null) {
                            menu.setPermittedList(permittedList);
                            menu.setAffinity(affinity);
                            menu.setFlagLis(flags);

                            category.addMenu(menu);

                            // Cleared so the next menu starts with no permitted list, affinity
                            // or flags of its own.
                            menu = null;
                            permittedList = null;
                            affinity = null;
                            flags = null;
                        }
                    } else if (KEY_CATEGORY.equals(name)) {
                        // An end tag while unnamedDepth is positive closes an unnamed nested
                        // category. For example, <category
                        // identifer="a"><category>...</category></category> raises the depth to 1,
                        // drops it back to 0, and then returns on the outer end tag.
                        if (unnamedDepth > 0) {
                            unnamedDepth--;
                        } else {
                            return;
                        }
                    }
                }

                event = parser.next();
            }
        }

        /**
         * Stores one package and activity pair into permittedList at the any_permitted end tag,
         * and only when the package name is non-empty; the activity name may be null. If several
         * package_name children appear, the last one wins. Returns with the parser on that end
         * tag.
         */
        private void parseAnyPermitted(XmlPullParser parser, PermittedList permittedList) throws XmlPullParserException, IOException {
            if (parser == null || permittedList == null) {
                return;
            }

            int event;
            event = parser.next();

            String packageName = null;
            String activityName = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == event) {

                    final String name = parser.getName();
                    if (KEY_PACKAGE_NAME.equals(name)) {
                        packageName = parser.nextText();
                    } else if (KEY_ACTIVITY_NAME.equals(name)) {
                        activityName = parser.nextText();
                    }
                } else if (XmlPullParser.END_TAG == event) {
                    final String name = parser.getName();
                    if (KEY_ANY_PERMITTED.equals(name)) {
                        if (!TextUtils.isEmpty(packageName)) {
                            permittedList.setData(packageName, activityName);
                        }
                        return;
                    }
                }
                event = parser.next();
            }
        }

        /**
         * Reads a task_affinity element up to its end tag and returns null if it has no
         * affinity_name. Flags are attached at the end tag, so they may come before or after
         * affinity_name. A repeated affinity_name replaces the earlier Affinity, and the flags go
         * to the last one.
         */
        private Affinity parseAffinity(XmlPullParser parser) throws XmlPullParserException, IOException {
            if (parser == null) {
                throw new IllegalArgumentException();
            }

            int event;
            event = parser.next();

            Affinity affinity = null;
            Flags flags = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == event) {

                    final String name = parser.getName();
                    if (KEY_AFFINITY_NAME.equals(name)) {
                        affinity = new Affinity(parser.nextText());
                    } else if (KEY_FLAGS.equals(name)) {
                        flags = parseFlags(parser);
                    }
                } else if (XmlPullParser.END_TAG == event) {
                    final String name = parser.getName();
                    if (KEY_TASK_AFFINITY.equals(name)) {
                        if (affinity != null && flags != null) {
                            affinity.setFlags(flags);
                        }
                        break;
                    }
                }
                event = parser.next();
            }

            return affinity;
        }

        /**
         * Builds a Flags object from one flags element, adding one entry per flag element from its
         * package_name, class_name and field_name texts. A child missing from a flag is passed as
         * null. Children outside any flag are cleared at the next flag start or ignored at the
         * flags end tag. Returns with the parser on the flags end tag, so the caller's loop
         * resumes after it.
         */
        private Flags parseFlags(XmlPullParser parser) throws XmlPullParserException, IOException {
            final Flags flags = new Flags();

            if (parser == null) {
                throw new IllegalArgumentException();
            }

            int event;
            event = parser.next();
            String packageName = null;
            String className = null;
            String fieldName = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == event) {

                    final String name = parser.getName();
                    if (KEY_FLAG.equals(name)) {
                        packageName = null;
                        className = null;
                        fieldName = null;
                    } else if (KEY_PACKAGE_NAME.equals(name)) {
                        packageName = parser.nextText();
                    } else if (KEY_CLASS_NAME.equals(name)) {
                        className = parser.nextText();
                    } else if (KEY_FIELD_NAME.equals(name)) {
                        fieldName = parser.nextText();
                    }
                } else if (XmlPullParser.END_TAG == event) {
                    final String name = parser.getName();
                    if (KEY_FLAGS.equals(name)) {
                        break;
                    } else if (KEY_FLAG.equals(name)) {
                        // An entry is added even when all three parts are null; for example, an
                        // empty <flag/> adds (null, null, null).
                        flags.addFlag(packageName, className, fieldName);
                        packageName = null;
                        className = null;
                        fieldName = null;
                    }
                }
                event = parser.next();
            }

            return flags;
        }
    }
}
