package jp.co.telvezo.bizagent.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.browser.Bookmark;
import jp.co.telvezo.android.sdk.base.function.browser.BookmarkList;
import jp.co.telvezo.android.sdk.base.function.browser.BookmarkListLoader;
import jp.co.telvezo.android.sdk.base.function.browser.ContentProviderLoadableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.browser.HistoryClearFactory;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.WebBrowsingHistorySetting;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.WebBrowsingHistoryEvent;
import jp.co.telvezo.bizagent.webapi.setting.WebBrowsingHistoryEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.WebBrowsingHistoryEventSequence;
import jp.co.telvezo.optimallib.android.provider.Browser;

/**
 * Web閲覧履歴のコントローラークラス
 * <p>
 * 収集が有効な間は標準ブラウザの履歴を監視し、新しく閲覧されたURLをログに記録する。
 * 消去が指定された場合はブラウザの履歴を消去し、ログに記録して通知する。
 */
public class WebBrowsingHistoryController {

    private static final String TAG = WebBrowsingHistoryController.class.getSimpleName();

    /**
     * 履歴の監視。収集が有効な間だけ登録される。コントローラーは適用のたびに作られるため、
     * プロセスで1つだけ保持する。
     */
    private static ContentObserver sHistoryObserver = null;

    private final Uri WEB_BROWSING_HISTORY_LOG_URI;
    private final Context mContext;
    private final Handler mHandler;

    /**
     * @param context コンテキスト
     * @param handler 履歴の変更を受け取るハンドラ(ログの取得だけの場合はnull)
     */
    public WebBrowsingHistoryController(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        WEB_BROWSING_HISTORY_LOG_URI = AgentLogProvider.WEB_BROWSING_HISTORY_LOG_URI(context);
    }

    /**
     * Web閲覧履歴設定を適用します。
     *
     * @param setting Web閲覧履歴設定
     */
    public void applyWebBrowsingHistorySetting(WebBrowsingHistorySetting setting) {
        if (setting == null) {
            return;
        }
        if (setting.isCollectHistory()) {
            startCollectHistory();
        } else {
            stopCollectHistory();
        }
        if (setting.isWipeHistory()) {
            wipeHistory();
        }
    }

    /**
     * 履歴の監視を開始します。開始より前の履歴は記録しません。
     */
    private void startCollectHistory() {
        synchronized (WebBrowsingHistoryController.class) {
            if (sHistoryObserver != null) {
                return;
            }
            // Only history visited after collecting starts is logged; a restart keeps the stored
            // date.
            if (AgentUtil.readPreferencesLong(mContext, AgentUtil.WEB_HISTORY_LAST_ACCESS_DATE_KEY, 0L) == 0L) {
                AgentUtil.writePreferencesLong(mContext, AgentUtil.WEB_HISTORY_LAST_ACCESS_DATE_KEY,
                        System.currentTimeMillis());
            }
            final Context context = mContext.getApplicationContext();
            sHistoryObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    new WebBrowsingHistoryController(context, null).collectHistory();
                }
            };
            try {
                mContext.getContentResolver().registerContentObserver(Browser.BOOKMARKS_URI, true, sHistoryObserver);
            } catch (RuntimeException e) {
                Log.w(TAG, "startCollectHistory(): browser history not observable.", e);
                sHistoryObserver = null;
            }
        }
    }

    /**
     * 履歴の監視を停止します。
     */
    private void stopCollectHistory() {
        synchronized (WebBrowsingHistoryController.class) {
            if (sHistoryObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(sHistoryObserver);
                sHistoryObserver = null;
            }
            AgentUtil.removePreferences(mContext, AgentUtil.WEB_HISTORY_LAST_ACCESS_DATE_KEY);
        }
    }

    /**
     * 前回の記録より後に閲覧された履歴をログに記録します。
     */
    private void collectHistory() {
        synchronized (WebBrowsingHistoryController.class) {
            long lastDate = AgentUtil.readPreferencesLong(mContext, AgentUtil.WEB_HISTORY_LAST_ACCESS_DATE_KEY, 0L);
            BookmarkList list = new BookmarkList.Builder()
                    .withBookmarkType(BookmarkList.BookmarkType.HISTORY)
                    .withDateSortOrder(BookmarkList.SortOrder.ASC)
                    .withDateAfter(lastDate)
                    .build();
            try {
                new BookmarkListLoader(list).load(new ContentProviderLoadableMediaFactory(mContext.getContentResolver()).create());
            } catch (RuntimeException e) {
                Log.w(TAG, "collectHistory(): browser history not readable.", e);
                return;
            }
            for (Bookmark history : list) {
                if (history.getUrl() == null || history.getDate() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("date", history.getDate().getTimeInMillis());
                values.put("kind", AgentLogColumns.WebBrowsingHistory.Kind.COLLECT);
                values.put("url", history.getUrl().toString());
                values.put("visits", history.getVisits() != null ? history.getVisits() : 1);
                AgentLogProvider.insertAgentLog(mContext, WEB_BROWSING_HISTORY_LOG_URI, values);
                lastDate = Math.max(lastDate, history.getDate().getTimeInMillis());
            }
            AgentUtil.writePreferencesLong(mContext, AgentUtil.WEB_HISTORY_LAST_ACCESS_DATE_KEY, lastDate);
        }
    }

    /**
     * ブラウザの履歴を消去し、結果をログに記録します。消去できた場合は通知します。
     */
    private void wipeHistory() {
        int wipe = AgentLogColumns.WebBrowsingHistory.Wipe.SUCCEEDED;
        try {
            new HistoryClearFactory(mContext.getContentResolver()).create().clearHistory();
        } catch (RuntimeException e) {
            Log.w(TAG, "wipeHistory(): failed.", e);
            wipe = AgentLogColumns.WebBrowsingHistory.Wipe.FAILED;
        }
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("kind", AgentLogColumns.WebBrowsingHistory.Kind.WIPE);
        values.put("wipe", wipe);
        AgentLogProvider.insertAgentLog(mContext, WEB_BROWSING_HISTORY_LOG_URI, values);
        if (wipe == AgentLogColumns.WebBrowsingHistory.Wipe.SUCCEEDED) {
            AgentNotifications.notifyDeleteWebBrowsingHistory(mContext);
        }
    }

    /**
     * 未送信のWeb閲覧履歴ログを取得します。
     *
     * @return イベントシーケンス
     */
    public EventSequence getWebBrowsingHistoryLog() {
        WebBrowsingHistoryEventSequence sequence = new WebBrowsingHistoryEventSequence();
        Cursor cursor = AgentLogProvider.getAgentLog(mContext, WEB_BROWSING_HISTORY_LOG_URI, null,
                sequence.getMaxSize());
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    List<String> idList = new ArrayList<String>(cursor.getCount());
                    int idIndex = cursor.getColumnIndex("_id");
                    int dateIndex = cursor.getColumnIndex("date");
                    int kindIndex = cursor.getColumnIndex("kind");
                    int urlIndex = cursor.getColumnIndex("url");
                    int visitsIndex = cursor.getColumnIndex("visits");
                    int wipeIndex = cursor.getColumnIndex("wipe");
                    do {
                        idList.add(cursor.getString(idIndex));
                        WebBrowsingHistoryEventProperty property = new WebBrowsingHistoryEventProperty();
                        property.setDate(new Date(cursor.getLong(dateIndex)));
                        if (cursor.getInt(kindIndex) == AgentLogColumns.WebBrowsingHistory.Kind.COLLECT) {
                            WebBrowsingHistoryEvent.Browse browse = new WebBrowsingHistoryEvent.Browse();
                            browse.setUrl(cursor.getString(urlIndex));
                            browse.setTotalCount(cursor.getInt(visitsIndex));
                            property.setBrowse(browse);
                        } else if (cursor.getInt(wipeIndex) == AgentLogColumns.WebBrowsingHistory.Wipe.SUCCEEDED) {
                            property.setWipeHistory(true);
                        } else {
                            // A failed wipe has nothing to report; the row is still marked as sent.
                            continue;
                        }
                        sequence.addEventProperty(property);
                    } while (cursor.moveToNext());

                    //ログ送信済みフラグをつける
                    AgentLogProvider.updateAgentLogState(mContext, WEB_BROWSING_HISTORY_LOG_URI, idList, AgentLogColumns.State.STATE_UPLOAD);
                }
            } finally {
                cursor.close();
            }
        }
        return sequence;
    }
}
