/*
 * Mutable holder for one browser bookmark or history row, filled field by field by
 * ContentProviderLoadableMediaImpl. Fields start as null, and the flag starts as false. They stay
 * that way when the source row has no value, so callers must null-check each getter. Dates and
 * creation times can be set from epoch milliseconds, which are wrapped in a new Calendar using the
 * default time zone and locale, or from a Calendar stored as given.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.graphics.Bitmap;

import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * ブックマーク(<a href="http://developer.android.com/reference/android/provider/Browser.BookmarkColumns.html">BrowserContract.BookmarkColumns</a>)のデータ構造を定義する。<br>
 *
 */
public class Bookmark {

    private String mTitle = null;

    private URL mUrl = null;

    private Integer mVisits = null;

    private Calendar mDate = null;

    private Calendar mCreated = null;

    private Bitmap mFavicon = null;

    private boolean mIsBookmark = false;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public URL getUrl() {
        return mUrl;
    }

    public void setUrl(URL url) {
        mUrl = url;
    }

    public Integer getVisits() {
        return mVisits;
    }

    public void setVisits(Integer visits) {
        mVisits = visits;
    }

    public Calendar getDate() {
        return mDate;
    }

    /**
     * 日時を設定します。<br>
     * 値はms単位で指定します。<br>
     * <br>
     * @param date 日付を表す値(ms)。long。
     */
    public void setDate(long date) {
        // A new Calendar is made on each call, so a Calendar returned earlier by getDate is left
        // unchanged.
        mDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        mDate.setTimeInMillis(date);
    }

    /**
     * 日時を設定します。<br>
     * <br>
     * @param date 日付。Calendar。
     */
    public void setDate(Calendar date) {
        // Stored by reference, so later changes the caller makes to this Calendar show through
        // getDate.
        mDate = date;
    }

    public Calendar getCreated() {

        return mCreated;
    }

    public void setCreated(long created) {
        // Same rule as setDate(long): default time zone and locale, with a new Calendar on each
        // call.
        mCreated = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        mCreated.setTimeInMillis(created);
    }

    public void setCreated(Calendar cal) {
        mCreated = cal;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public void setFavicon(Bitmap favicon) {
        mFavicon = favicon;
    }

    public boolean isBookmark() {
        return mIsBookmark;
    }

    public boolean isHistory() {
        // History means only "not a bookmark", so a Bookmark left at its default flag counts as
        // history.
        return !isBookmark();
    }

    public void setIsBookmark(boolean IsBookmark) {
        mIsBookmark = IsBookmark;
    }

}
