/*
 * Holds one bookmark's title, URL, two dates, visit count and folder, and copies them to and from
 * a data map under fixed keys. String fields go through getString/putString with null as the
 * fallback. The dates and the count go through getObject/putObject with casts. Nothing is
 * validated, and any field may be null. BookmarksContent uses this class as the element type of
 * its list.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * ブックマーク情報
 *
 */
public class Bookmark implements IDataMapper {
    public static final String MAP_KEY_TITLE = "title";
    public static final String MAP_KEY_URL = "url";
    public static final String MAP_KEY_CREATED = "created";
    public static final String MAP_KEY_DATE = "date";
    public static final String MAP_KEY_VISITS = "visits";
    public static final String MAP_KEY_FOLDER = "folder";

    private String mTitle;
    private String mUrl;
    private Date mCreated;
    private Date mDate;
    private Integer mVisits;
    private String mFolder;

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mTitle = DataMapUtil.getString(dataMap, MAP_KEY_TITLE, null);
        mUrl = DataMapUtil.getString(dataMap, MAP_KEY_URL, null);
        // The cast requires a java.util.Date under "created". A string or a number there throws
        // ClassCastException. The same rule holds for "date" on the next line.
        mCreated = (Date) DataMapUtil.getObject(dataMap, MAP_KEY_CREATED, null);
        mDate = (Date) DataMapUtil.getObject(dataMap, MAP_KEY_DATE, null);
        // The cast requires an Integer. A Long or Double stored under "visits" throws
        // ClassCastException even when its value is small.
        mVisits = (Integer) DataMapUtil.getObject(dataMap, MAP_KEY_VISITS, null);
        mFolder = DataMapUtil.getString(dataMap, MAP_KEY_FOLDER, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Field order here matches setFromDataMap, so a map read in and written out again uses the
        // same six keys.
        DataMapUtil.putString(dataMap, MAP_KEY_TITLE, mTitle);
        DataMapUtil.putString(dataMap, MAP_KEY_URL, mUrl);
        DataMapUtil.putObject(dataMap, MAP_KEY_CREATED, mCreated);
        DataMapUtil.putObject(dataMap, MAP_KEY_DATE, mDate);
        DataMapUtil.putObject(dataMap, MAP_KEY_VISITS, mVisits);
        DataMapUtil.putString(dataMap, MAP_KEY_FOLDER, mFolder);
        return dataMap;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public Date getCreated() {
        return mCreated;
    }

    public Date getDate() {
        return mDate;
    }

    public Integer getVisits() {
        return mVisits;
    }

    public String getFolder() {
        return mFolder;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setCreated(Date date) {
        mCreated = date;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public void setVisits(Integer visits) {
        mVisits = visits;
    }

    public void setFolder(String folder) {
        mFolder = folder;
    }
}
