package jp.co.telvezo.bizagent.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.browser.BookmarkList;
import jp.co.telvezo.android.sdk.base.function.browser.BookmarkListLoader;
import jp.co.telvezo.android.sdk.base.function.browser.BookmarkListSaver;
import jp.co.telvezo.android.sdk.base.function.browser.ContentProviderLoadableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.browser.ContentProviderSavableMediaFactory;
import jp.co.telvezo.bizagent.database.AgentLogCursorCommand;
import jp.co.telvezo.bizagent.entity.WebFilteringTable;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.Bookmark;
import jp.co.telvezo.bizagent.webapi.BookmarksContent;
import jp.co.telvezo.bizagent.webapi.BookmarksSetting;
import jp.co.telvezo.bizagent.webapi.setting.BookmarksEvent;
import jp.co.telvezo.bizagent.webapi.setting.BookmarksEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.BookmarksEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;
import jp.co.telvezo.optimallib.android.provider.Browser;

/**
 * ブックマークのコントローラークラス
 * <p>
 * 配信されたブックマークを標準ブラウザのブックマークに登録し、バックアップ・復元を行う。
 * Webフィルタリングで許可されないURLのブックマークは登録しない。
 */
public class BookmarksController {

    private static final String TAG = BookmarksController.class.getSimpleName();

    private final Uri SETTING_LOG_COUNT_URI;
    private final Context mContext;
    private final ContentResolver mContentResolver;

    public BookmarksController(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
        SETTING_LOG_COUNT_URI = AgentLogProvider.SETTING_LOG_COUNT_URI(context);
    }

    /**
     * ブックマーク設定を適用します。
     *
     * @param setting ブックマーク設定
     * @return 適用結果
     */
    public BookmarksApplyResult applyBookmarksSetting(BookmarksSetting setting) {
        BookmarksApplyResult result = new BookmarksApplyResult();
        // A null setting gives result false with all counts 0.
        if (setting == null) {
            return result;
        }

        // 既存のブックマークを削除
        boolean wiped = true;
        if (Boolean.TRUE.equals(setting.getWipeBookmarks())) {
            wiped = wipeBookmarks();
        }

        BookmarksContent content = setting.getBookmarksContent();
        if (content != null) {
            saveBookmarks(content, result);
        }
        // Bookmarks skipped by web filtering do not fail the apply; they are only counted.
        result.result = wiped && result.failureCount == 0;
        return result;
    }

    /**
     * 端末のブックマークを取得します。
     *
     * @return ブックマーク(取得できない場合は空)
     */
    public BookmarksContent backup() {
        BookmarksContent content = new BookmarksContent();
        BookmarkList list = new BookmarkList.Builder()
                .withBookmarkType(BookmarkList.BookmarkType.BOOKMARK).build();
        try {
            new BookmarkListLoader(list).load(new ContentProviderLoadableMediaFactory(mContentResolver).create());
        } catch (RuntimeException e) {
            // No browser provider, or no access to it: the backup holds no bookmarks.
            Log.w(TAG, "backup(): bookmarks not readable.", e);
        }
        for (jp.co.telvezo.android.sdk.base.function.browser.Bookmark b : list) {
            Bookmark bookmark = new Bookmark();
            bookmark.setTitle(b.getTitle());
            bookmark.setUrl(b.getUrl() != null ? b.getUrl().toString() : null);
            bookmark.setVisits(b.getVisits());
            bookmark.setDate(b.getDate() != null ? b.getDate().getTime() : null);
            bookmark.setCreated(b.getCreated() != null ? b.getCreated().getTime() : null);
            content.addBookmark(bookmark);
        }
        return content;
    }

    /**
     * バックアップしたブックマークを復元します。既存のブックマークは残します。
     *
     * @param content ブックマーク
     * @return 復元結果
     */
    public BookmarksApplyResult restore(BookmarksContent content) {
        BookmarksApplyResult result = new BookmarksApplyResult();
        if (content != null) {
            saveBookmarks(content, result);
        }
        result.result = result.failureCount == 0;
        return result;
    }

    /**
     * 標準ブラウザのブックマーク(履歴は除く)を全て削除します。
     *
     * @return 削除できた場合はtrue
     */
    private boolean wipeBookmarks() {
        try {
            mContentResolver.delete(Browser.BOOKMARKS_URI, "bookmark = 1", null);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "wipeBookmarks(): failed.", e);
            return false;
        }
    }

    /**
     * Webフィルタリングで許可されたブックマークを1件ずつ登録し、件数を数えます。
     */
    private void saveBookmarks(BookmarksContent content, BookmarksApplyResult result) {
        List<Bookmark> bookmarks = content.getBookmarks();
        if (bookmarks == null) {
            return;
        }
        List<Bookmark> permitted = content.getPermittedBookmarks(WebFilteringTable.getAllWebFilters(mContext));
        result.prohibitedCount += bookmarks.size() - permitted.size();

        for (Bookmark bookmark : permitted) {
            // Saved one at a time, so one failed insert does not stop the others and the counts
            // are exact.
            try {
                BookmarkList list = new BookmarkList();
                list.addBookmark(toSdkBookmark(bookmark));
                new BookmarkListSaver(list).save(new ContentProviderSavableMediaFactory(mContentResolver).create());
                result.successCount++;
            } catch (MalformedURLException e) {
                Log.w(TAG, "saveBookmarks(): invalid url " + bookmark.getUrl());
                result.failureCount++;
            } catch (RuntimeException e) {
                Log.w(TAG, "saveBookmarks(): not saved.", e);
                result.failureCount++;
            }
        }
    }

    private static jp.co.telvezo.android.sdk.base.function.browser.Bookmark toSdkBookmark(Bookmark bookmark)
            throws MalformedURLException {
        jp.co.telvezo.android.sdk.base.function.browser.Bookmark b =
                new jp.co.telvezo.android.sdk.base.function.browser.Bookmark();
        b.setTitle(bookmark.getTitle());
        if (bookmark.getUrl() != null && !bookmark.getUrl().isEmpty()) {
            b.setUrl(new URL(bookmark.getUrl()));
        }
        b.setVisits(bookmark.getVisits());
        if (bookmark.getDate() != null) {
            b.setDate(bookmark.getDate().getTime());
        }
        if (bookmark.getCreated() != null) {
            b.setCreated(bookmark.getCreated().getTime());
        }
        return b;
    }

    /**
     * 新しく設定されたブックマーク設定のログを取得します。
     *
     * @return イベントシーケンス
     */
    public EventSequence getBookmarksSettingLog() {
        return AgentLogCursorCommand.getSettingLog(new BookmarksEventSequence(), mContext,
                new SimpleFetcher<EventProperty>() {
                    @Override
                    public EventProperty getResult(Cursor cursor) {
                        BookmarksEventProperty property = new BookmarksEventProperty();
                        property.setDate(new Date(CursorHelper.getLong(cursor, "date")));
                        int[] counts = getSettingLogCount(CursorHelper.getString(cursor, "_id"));
                        // Status 2 is reported as applied with the skipped count; any other
                        // status as not applied with all three counts.
                        if (2 == CursorHelper.getInt(cursor, "apply")) {
                            BookmarksEvent.ApplySetting applySetting = new BookmarksEvent.ApplySetting();
                            applySetting.setSkip(counts[2]);
                            property.setApplySetting(applySetting);
                        } else {
                            BookmarksEvent.CannotApplySetting cannotApplySetting = new BookmarksEvent.CannotApplySetting();
                            cannotApplySetting.setTotal(counts[0] + counts[1] + counts[2]);
                            cannotApplySetting.setFailed(counts[1]);
                            cannotApplySetting.setSkip(counts[2]);
                            property.setCannotApplySetting(cannotApplySetting);
                        }
                        return property;
                    }
                });
    }

    /**
     * 設定ログの件数(成功、失敗、スキップ)を取得します。
     *
     * @param parentId 設定ログのid
     * @return 成功、失敗、スキップの件数(記録がない場合は0)
     */
    private int[] getSettingLogCount(String parentId) {
        int[] counts = new int[3];
        Cursor cursor = mContentResolver.query(SETTING_LOG_COUNT_URI, null, "parent_id = ?",
                new String[]{parentId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                counts[0] = cursor.getInt(cursor.getColumnIndex("success_count"));
                counts[1] = cursor.getInt(cursor.getColumnIndex("failure_count"));
                counts[2] = cursor.getInt(cursor.getColumnIndex("prohibited_count"));
            }
            cursor.close();
        }
        return counts;
    }

    /**
     * ブックマーク適用結果。件数は登録に成功した数、失敗した数、Webフィルタリングで登録しなかった数。
     */
    public static class BookmarksApplyResult {
        private boolean result = false;
        private int successCount = 0;
        private int failureCount = 0;
        private int prohibitedCount = 0;

        public boolean isResult() {
            return result;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public int getFailureCount() {
            return failureCount;
        }

        public int getProhibitedCount() {
            return prohibitedCount;
        }
    }
}
