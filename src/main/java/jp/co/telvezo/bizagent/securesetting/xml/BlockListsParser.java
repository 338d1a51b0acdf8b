/*
 * Turns XML bytes into BlockList objects in one pull-parser pass. Each block_list start tag opens
 * a new list that takes its version attribute. Build_number texts and components read before its
 * end tag are added to that list, and the list joins the result at the end tag. Null, empty or
 * unparseable input yields null.
 */
package jp.co.telvezo.bizagent.securesetting.xml;

import android.content.ComponentName;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.securesetting.model.BlockList;
import jp.co.telvezo.optimallib.common.io.CloseableHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BlockListsParser {

    private static final String ATTR_VERSION = "version";
    private static final String KEY_BLOCK_LIST = "block_list";
    private static final String KEY_BUILD_NUMBER = "build_number";
    private static final String KEY_COMPONENT = "component";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_CLASS_NAME = "class_name";

    /**
     * Returns null for null, zero-length or unparseable input. Otherwise the list is never empty,
     * because a document with no block_list element still gets one default BlockList.
     */
    public static List<BlockList> parser(byte[] xmlData) {
        if (xmlData == null || xmlData.length <= 0) {
            return null;
        }

        List<BlockList> blockLists = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream is = new ByteArrayInputStream(xmlData);
        // No charset is given, so the bytes are decoded with the platform default charset.
        InputStreamReader isr = new InputStreamReader(is);

        int event;
        BlockList blockList = null;
        // Component parts are held here until the component end tag, so package_name and
        // class_name may come in either order.
        String packageName = null;
        String className = null;
        try {
            parser.setInput(isr);
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == event) {
                    final String name = parser.getName();
                    switch (name) {
                        case KEY_BLOCK_LIST:
                            blockList = new BlockList();
                            blockList.setVersion(parser.getAttributeValue(null, ATTR_VERSION));
                            break;
                        case KEY_BUILD_NUMBER:
                            if (blockList != null) {
                                // nextText leaves the parser on this element's end tag, so the
                                // loop never sees end tags of text-only elements.
                                blockList.addBuildNumber(parser.nextText());
                            }
                            break;
                        case KEY_COMPONENT:
                            // Reset at each component start so that a part left from the previous
                            // component is never paired with a new one.
                            packageName = null;
                            className = null;
                            break;
                        case KEY_PACKAGE_NAME:
                            packageName = parser.nextText();
                            break;
                        case KEY_CLASS_NAME:
                            className = parser.nextText();
                            break;
                        default:
                            break;
                    }
                } else if (XmlPullParser.END_TAG == event) {
                    final String name = parser.getName();
                    switch (name) {
                        case KEY_BLOCK_LIST:
                            blockLists.add(blockList);
                            break;
                        case KEY_COMPONENT:
                            // A component missing either name is dropped; for example, a component
                            // with only a package_name yields no ComponentName.
                            if (blockList != null && packageName != null && className != null) {
                                blockList.addBlockComponent(new ComponentName(packageName, className));
                            }
                            break;
                    }
                }
                event = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Reached both on success and on the early null return after a parse error.
            CloseableHelper.closeAll(isr, is);
        }
        if (blockLists.isEmpty()) {
            blockLists.add(new BlockList());
        }

        return blockLists;
    }

}
