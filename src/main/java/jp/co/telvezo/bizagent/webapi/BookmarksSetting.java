/*
 * Carries a bookmark wipe flag and an optional BookmarksContent. The flag is encoded only by the
 * presence of a key. Reading sets it to true when the key exists and otherwise leaves it
 * untouched, so a fresh object stays null. Writing emits the key, mapped to an empty map, only for
 * true. The content travels as a nested map through getDataMap/putDataMap.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BookmarksSetting implements IDataMapper {
    public final static String GUID = "{269C1664-1DC4-4534-B175-E513F402DAFE}";

    public static final String MAP_KEY_WIPE_BOOKMARKS = "wipe_bookmarks";
    public static final String MAP_KEY_BOOKMARKS_CONTENT = "bookmarks_content";

    private Boolean wipeBookmarks = null;
    private BookmarksContent bookmarksContent = null;

    public BookmarksSetting() {
        ;
    }

    public BookmarksSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The value under the key is ignored, so even {"wipe_bookmarks": false} sets true. An
        // absent key does not reset an earlier true.
        if (dataMap.containsKey(MAP_KEY_WIPE_BOOKMARKS)) {
            wipeBookmarks = true;
        }
        // Always reassigned, so an absent "bookmarks_content" key replaces any earlier content
        // with whatever getDataMap returns for the null fallback.
        bookmarksContent = DataMapUtil.getDataMap(dataMap, MAP_KEY_BOOKMARKS_CONTENT, null, BookmarksContent.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();

        // Only a true value writes the key; false and null leave it out.
        if (Boolean.TRUE.equals(wipeBookmarks)) {
            DataMapUtil.putObject(dataMap, MAP_KEY_WIPE_BOOKMARKS, Collections.emptyMap());
        }
        DataMapUtil.putDataMap(dataMap, MAP_KEY_BOOKMARKS_CONTENT, bookmarksContent);
        return dataMap;
    }

    public Boolean getWipeBookmarks() {
        return wipeBookmarks;
    }

    public void setWipeBookmarks(Boolean wipeBookmarks) {
        this.wipeBookmarks = wipeBookmarks;
    }

    public BookmarksContent getBookmarksContent() {
        return bookmarksContent;
    }

    public void setBookmarksContent(BookmarksContent bookmarksContent) {
        this.bookmarksContent = bookmarksContent;
    }
}
