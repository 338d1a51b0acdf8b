/*
 * Keeps a list of Bookmark objects, stored under "bookmarks" as a list of nested maps, and can
 * narrow that list with a WebFilteringTable. The no-arg constructor starts with an empty list. The
 * map constructor takes whatever getDataMapList returns with a null fallback, so mBookmarks may be
 * null, and both add methods create the list lazily to cope with that.
 */
package jp.co.telvezo.bizagent.webapi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.WebFilteringTable;

public class BookmarksContent implements IDataMapper {

    private static final String MAP_KEY_BOOKMARKS = "bookmarks";

    private List<Bookmark> mBookmarks;

    public BookmarksContent() {
        this.mBookmarks = new ArrayList<Bookmark>();
    }

    public BookmarksContent(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Replaces the whole list rather than merging into it.
        mBookmarks = DataMapUtil.getDataMapList(dataMap, MAP_KEY_BOOKMARKS, null, Bookmark.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_BOOKMARKS, mBookmarks);
        return dataMap;
    }

    public List<Bookmark> getBookmarks() {
        // Returns the field itself, so changes the caller makes to the list change this object.
        return mBookmarks;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.mBookmarks = bookmarks;
    }

    public void addBookmark(Bookmark bookmark) {
        if (mBookmarks == null) {
            mBookmarks = new ArrayList<Bookmark>();
        }
        mBookmarks.add(bookmark);
    }

    public void addAllBookmarks(List<Bookmark> bookmarks) {
        // Null or empty input is a no-op, so a null mBookmarks stays null in that case.
        if (bookmarks == null || bookmarks.isEmpty()) {
            return;
        }

        if (mBookmarks == null) {
            mBookmarks = new ArrayList<Bookmark>();
        }
        mBookmarks.addAll(bookmarks);
    }

    /**
     * 許容リストに合致するブックマークに限定する
     * @return 許容リストを満たすブックマーク。フィルタが無い場合は、全ブックマークをそのまま返す
     */
    public List<Bookmark> getPermittedBookmarks(WebFilteringTable permitter) {
        // With no permitter, the internal list itself is returned, possibly null. Every other path
        // returns a new list.
        if(permitter == null)
            return mBookmarks;
        
        List<Bookmark> ret = new ArrayList<>();
        // タイトルはフィルタリングしない
        if (!permitter.isExistPermittedUrl()) {
            // When no permitted URL is configured, nothing passes and the result is an empty list.
            return ret;
        }
        
        if (mBookmarks == null) {
            return ret;
        }
        for(Bookmark b : mBookmarks) {
            String url = b.getUrl();
            // Bookmarks with a null or empty URL are kept without consulting the permitter. For
            // example, with a permitter accepting only "a", the URLs ["", "a", "b"] keep the first
            // two entries.
            if(TextUtils.isEmpty(url)) {
                ret.add(b);
                continue;
            }
            
            if(permitter.isPermittedUrl(url))
                ret.add(b);
        }
        
        return ret;
    }
}
