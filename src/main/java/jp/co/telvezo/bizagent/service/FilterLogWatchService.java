/*
 * Keeps the browser's bookmark and history store within a black list or a white list of URL
 * prefixes. Each plain start command reloads both lists from the restrict provider into static
 * arrays under mCheckLock and deletes stored rows that break them. It then starts a polling thread
 * and runs a one-off URL check. A content observer on the bookmarks URI, and on Chrome URIs when
 * Chrome is the default browser, reruns the check on each change: a violation purges bookmarks and
 * reopens the default browser on a bundled filter page, sent as a base64 data URI or a file URI.
 * The polling thread relaunches the default browser when the top activity matches its settings
 * screen, and toasts go through a main-looper handler.
 */
package jp.co.telvezo.bizagent.service;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.util.AgentTaskManager;
import jp.co.telvezo.bizagent.util.BrowserData;
import jp.co.telvezo.bizagent.util.BrowserInformation;
import jp.co.telvezo.bizagent.webapi.WebFilteringSetting;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.android.provider.Browser;

/**
 * Web閲覧規制時に実行しておくサービス.<br>
 * ブラック、ホワイトリストに変更があった場合<br>
 * ExtraなしでStartService.<br>
 * デフォルトブラウザの情報を更新する場合<br>
 * intent.putExtra("UPDATE_REQ", true);を設定してStartService.<br>
 * 終了時<br>
 * intent.putExtra("STOP_REQ", true);を設定してStartService.<br>
 */
public class FilterLogWatchService extends SubProcessService {
    private final static String TAG = FilterLogWatchService.class.getSimpleName();
    private final static boolean DEBUG = false;
    /**
     * Values of the provider's kind column: checkFilterList selects kind=1 for the black list and
     * kind=0 for the white list, and the same values key the local map in actOnStartCommand.
     */
    private final static int KIND_BLACK_LIST = 1;
    private final static int KIND_WHITE_LIST = 0;
    // URLを評価するときに使うスリープ時間（ミリ秒）
    private final static int SLEEP_TIME = 200;
    /** フィルター用のHTMLファイル名 */
    private final static String FILE_NAME_FILTER = "filter.html";
    /** ブラックリストURL配列 */
    private static String[] blackListArray = null;
    /** ホワイトリストURL配列 */
    private static String[] whiteListArray = null;

    /**
     * Created in actOnCreate and used by the polling thread to read the top activity; cleared in
     * actOnDestroy.
     */
    private AgentTaskManager mTaskManager;

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.service.SubProcessService#getServiceClass()
     */
    @Override
    protected Class<?> getServiceClass() {
        return FilterLogWatchService.class;
    }

    /**
     * Prepares the toast, browser information and bookmark observer, then copies filter.html from
     * assets into internal storage. When the base64 model applies, filterFilePath is then
     * overwritten with the base64 text of the copied file instead of a path, so later code must
     * check mBase64Model before treating it as a file. An IOException leaves filterFilePath as it
     * was; getFilterFile tries the copy again later.
     */
    @Override
    public void actOnCreate() {
        mMyToast = Toast.makeText(getApplicationContext(), R.string.webfilter_toast_msg,
                Toast.LENGTH_LONG);

        // Must be true before the polling thread starts, because its loop ends as soon as this
        // flag is false.
        mRistricttBrowserSettingFlag = true;
        mBrowserInformation = new BrowserInformation(this);

        /* ブックマークへの追加の監視 */
        registerBookMarksContentObserver(mObserver);
        mTaskManager = new AgentTaskManager(this);
        try {
            filterFilePath = downloadAssetsFile(FILE_NAME_FILTER);
            mBase64Model = checkBase64Model();
            // The base64 step needs the copy to have succeeded, since filterRead reads the same
            // file back from internal storage.
            if (mBase64Model && filterFilePath != null) {
                filterFilePath = stringToBase64(filterRead(FILE_NAME_FILTER));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the intent's extras: STOP_REQ stops the service, UPDATE_REQ re-targets the
     * observers, and anything else, including a null intent from a sticky restart, reloads the
     * lists and filters. Only the presence of each extra is checked, not its boolean value.
     */
    @Override
    public int actOnStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("STOP_REQ")) {
            // Clearing isCheckable first makes the polling thread and any pending URL check skip
            // their work while the service stops.
            isCheckable = false;
            stopMySelf();
            return START_NOT_STICKY;
        }

        if (intent != null && intent.hasExtra("UPDATE_REQ")) {
            // ブックマークの監視Observerを解除後再度登録する.
            synchronized (mBrowserDataLock) {
                unRegisterBookMarksContentObserver(mObserver);
                mBrowserInformation = new BrowserInformation(this);
                registerBookMarksContentObserver(mObserver);
            }
            return START_STICKY;
        }
        // The map only holds the same two list objects that checkFilterList fills, so the get
        // calls below return those same lists.
        HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
        List<String> blackList = new ArrayList<String>();
        List<String> whiteList = new ArrayList<String>();
        map.put(KIND_BLACK_LIST, blackList);
        map.put(KIND_WHITE_LIST, whiteList);

        // Each call also updates hasWhiteList: a non-empty white list switches all later checks to
        // white-list mode, in which the black list is ignored.
        checkFilterList(KIND_BLACK_LIST, blackList);
        checkFilterList(KIND_WHITE_LIST, whiteList);
        blackList = map.get(KIND_BLACK_LIST);
        whiteList = map.get(KIND_WHITE_LIST);
        // URLチェック中はURLチェックをさせないようにisCheckableを使用. ---------------------
        synchronized (mCheckLock) {
            // Both arrays are rebuilt while URL checks are locked out; isCheckable false also
            // makes the polling thread skip its check, and it reads the flag without taking the
            // lock.
            isCheckable = false;
            blackListArray = null;
            whiteListArray = null;
            if (blackList != null) {
                blackListArray = new String[blackList.size()];
                blackListArray = blackList.toArray(blackListArray);
            }
            if (whiteList != null) {
                // A white list containing the empty-URL pattern prefix becomes a zero-length
                // array, so no URL matches and, with hasWhiteList true, every URL is blocked.
                if (whiteList.contains(WebFilteringSetting.UrlPattern.emptyUrl().getUrlPrefix())) {
                    whiteListArray = new String[0];
                } else {
                    whiteListArray = new String[whiteList.size()];
                    whiteListArray = whiteList.toArray(whiteListArray);
                }
            }
            // Bookmarks already stored are purged against the new lists before checks are enabled
            // again.
            filterBookmarks();
            isCheckable = true;
        }
        // -----------------------------------------------------------------------------------
        if ((blackListArray != null && blackListArray.length > 0) ||
                (whiteListArray != null && whiteListArray.length > 0)) {
            // A Thread can be started only once, so the NEW state test keeps later start commands
            // from calling start on the running poller.
            if (mRistrictBrowserSettingThread != null &&
                    mRistrictBrowserSettingThread.getState() == Thread.State.NEW) {
                mRistrictBrowserSettingThread.start();
            }
            // Checks recent history at once instead of waiting for the next bookmark change; when
            // both arrays are empty neither the poller nor this check runs.
            checkFilterUrl();
        }

        return START_STICKY;
    }

    /**
     * The flag ends the polling loop and join gives it up to one second to notice; the observer is
     * then removed so no further checks are triggered.
     */
    @Override
    public void actOnDestroy() {
        mRistricttBrowserSettingFlag = false;
        if (mRistrictBrowserSettingThread != null) {
            try {
                mRistrictBrowserSettingThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        unRegisterBookMarksContentObserver(mObserver);
        // With this null, the browser intent helpers return null or false if a late check still
        // runs.
        mBrowserInformation = null;

        mTaskManager = null;
    }

    @Override
    protected boolean isRestart() {
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only by start commands and returns no binder.
        return null;
    }

    /**
     * デフォルトブラウザを起動するためのIntent作成
     *
     * @param intent 呼び出しをしたい元のIntent
     * @return デフォルトブラウザを起動ためのIntent
     */
    public Intent makeDefaultBrowserIntent(Intent intent) {
        // Reuses the caller's intent when given, so its data URI, such as the filter page, is kept
        // while component, action and flags are overwritten; returns null when no default browser
        // data is known.
        Intent updateIntent = null;
        if (mBrowserInformation != null) {
            BrowserData browserData = mBrowserInformation.getDefaultBrowserData();
            if (browserData != null) {
                String packageName = browserData.getBrowserPackageName();
                String className = browserData.getBrowserClassName();
                updateIntent = intent;
                if (updateIntent == null) {
                    updateIntent = new Intent();
                }
                updateIntent.setComponent(new ComponentName(packageName, className));
                updateIntent.setAction(Intent.ACTION_VIEW);
                updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The clear-task flag is added only for non-Chrome browsers on Honeycomb or later,
                // so that browser's existing task is cleared before the page opens.
                if (!mBrowserInformation.isChromeBrowser() && AndroidApiVersions.isSupportedHoneycombApi()) {
                    updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                Bundle bundle = new Bundle();
                bundle.putString("com.android.browser.application_id", packageName);
                updateIntent.putExtras(bundle);
            }
        }
        return updateIntent;
    }

    /**
     * デフォルトブラウザの設定画面を起動するIntent作成
     *
     * @return デフォルトブラウザの設定画面を起動ためのIntent
     */
    public Intent makeDefaultBrowserSettingIntent() {
        // Builds an explicit MAIN intent for the package and class recorded for the default
        // browser, with no URL, so starting it brings that browser's entry activity forward;
        // returns null when no browser data is known.
        Intent updateIntent = null;
        if (mBrowserInformation != null) {
            BrowserData browserData = mBrowserInformation.getDefaultBrowserData();
            if (browserData != null) {
                String packageName = browserData.getBrowserPackageName();
                String className = browserData.getBrowserClassName();
                updateIntent = new Intent(Intent.ACTION_MAIN);
                updateIntent.setClassName(packageName, className);
                updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return updateIntent;
    }

    /**
     * デフォルトブラウザのブックマーク監視を登録する
     */
    public void registerBookMarksContentObserver(ContentObserver observer) {
        // Registers on the platform bookmarks URI with descendants included, and on each monitored
        // Chrome URI when Chrome is the default browser; a SecurityException on one URI is logged
        // and the rest are still registered. mBrowserInformation must be set first, as actOnCreate
        // and the UPDATE_REQ branch do.
        if (observer != null) {
            try {
                getContentResolver().registerContentObserver(Browser.BOOKMARKS_URI, true, observer);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (mBrowserInformation != null && mBrowserInformation.isChromeBrowser()) {
                List<Uri> uris = mBrowserInformation.getMonitoredChromeUris();
                if (uris != null) {
                    for (Uri uri : uris) {
                        try {
                            getContentResolver().registerContentObserver(uri, true, observer);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * デフォルトブラウザのブックマーク監視解除
     */
    public void unRegisterBookMarksContentObserver(ContentObserver observer) {
        if (observer != null) {
            // Removes every registration of this observer in one call, covering the bookmarks URI
            // and any Chrome URIs.
            getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * 元となるIntentからdeault Browserを起動する.
     *
     * @param intent 元となるIntent
     */
    public void startBrowserActivity(final Intent intent) {
        // Returns quietly when no default browser is known. On Honeycomb and later with a
        // non-Chrome browser the same intent is started a second time after 500 ms on the main
        // looper; an ActivityNotFoundException from the first launch skips that delayed one.
        if (mBrowserInformation != null) {
            final Intent browserIntent = makeDefaultBrowserIntent(intent);
            if (browserIntent == null) {
                return;
            }
            try {
                startActivity(browserIntent);
                if (AndroidApiVersions.isSupportedHoneycombApi() && !mBrowserInformation.isChromeBrowser()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(browserIntent);
                        }
                    }, 500);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * デフォルトブラウザの設定画面遷移チェックを行う.<br>
     * 設定画面に遷移した場合はdefault browserを起動する<br />
     *
     * @return true：restartした場合。
     */
    public boolean restrictBrowserSettingActivity(String className) {
        // Compares the top activity's class name with the setting package name stored for the
        // default browser; on a match it starts the intent from makeDefaultBrowserSettingIntent
        // and returns true only if startActivity did not throw. The polling thread calls it under
        // mBrowserDataLock.
        boolean result = false;
        if (mBrowserInformation != null) {
            BrowserData browserData = mBrowserInformation.getDefaultBrowserData();
            if (browserData != null) {
                if (browserData.getBrowserSettingPackageName().equals(className)) {
                    try {
                        startActivity(makeDefaultBrowserSettingIntent());
                        result = true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Opens the bundled filter page in the default browser, as a base64 data URI when mBase64Model
     * is set, since filterFilePath then holds the encoded page, otherwise as a file URI of the
     * copy. The toast is shown even when the page could not be prepared.
     */
    private boolean killBrowserProcess() {
        if (getFilterFile()) {
            Intent forceKillIntent = new Intent();
            if (mBase64Model) {
                forceKillIntent.setData(Uri.parse(BASE64_SCHEMA + filterFilePath));
            } else {
                forceKillIntent.setData(Uri.parse("file://" + filterFilePath));
            }
            startBrowserActivity(forceKillIntent);
        }
        showToast(getString(R.string.webfilter_toast_msg));
        return true;
    }

    /*
     * 規制設定を読み込んで、その内容をリストにセットする. @param kind ホワイトリストまたはブラックリスト
     */
    private void checkFilterList(int kind, List<String> list) {
        // Appends each filter_url of the given kind from the restrict provider to list, so the
        // caller must pass a fresh empty list. For the white list it also sets hasWhiteList, true
        // only when at least one row came back; for the black list that flag is left alone.
        Cursor c = null;
        // The kind is one of the two int constants, so the selection is exactly kind=1 or kind=0.
        String where = "kind=" + kind;
        c = getContentResolver().query(
                RestrictProvider.WEBFILTER_URI(this), null, where, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                int idx = c.getColumnIndex("filter_url");
                do {
                    String url = c.getString(idx);
                    if (list != null) {
                        list.add(url);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        if (c == null || list == null || list.isEmpty()) {
            if (kind == KIND_WHITE_LIST) {
                hasWhiteList = false;
            }
            return;
        }
        if (kind == KIND_WHITE_LIST) {
            hasWhiteList = true;
        }
    }

    /**
     * Runs the history check on a new thread; requeried acts as a single-flight guard, so a
     * bookmark change that arrives while a check runs is dropped, not queued. The flag is cleared
     * on the caller's thread and set again under mCheckLock when the worker finishes.
     */
    private void checkFilterUrl() {
        if (requeried) {
            requeried = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The history query runs before mCheckLock is taken, so the arrays can be
                    // rebuilt between the query and the check.
                    List<String> urls = getLastUrls();
                    // URLチェック中はURLチェックをさせないようにisCheckableを使用.
                    // -----------------------
                    synchronized (mCheckLock) {
                        // isCheckable is false while actOnStartCommand rebuilds the arrays or
                        // after STOP_REQ, and the fetched URLs are then discarded.
                        if (isCheckable && urls != null) {
                            for (String url : urls) {
                                if (url != null) {
                                    // Stops at the first URL that caused a block, since that
                                    // already purged bookmarks and reopened the filter page.
                                    if (filterUrl(url)) {
                                        break;
                                    }
                                }
                            }
                        }
                        requeried = true;
                    }
                    // -----------------------------------------------------------
                }
            }).start();
        }
    }

    /*
     * 直前のURLリスト
     */
    private List<String> getLastUrls() {
        // Returns up to five visited URLs, newest first, whose date is positive and before now and
        // whose visit count is not zero. Returns null, not an empty list, for a null cursor or no
        // rows; the LIMIT rides on the sort order argument.
        Cursor c = null;
        List<String> urls = null;
        c = getContentResolver().query(Browser.BOOKMARKS_URI,
                new String[] {"url"},
                BROWSER_LOG_WHERE,
                new String[] {String.valueOf(System.currentTimeMillis())},
                "date DESC LIMIT 5");
        if (c != null) {
            if (c.moveToFirst()) {
                urls = new ArrayList<String>();
                do {
                    urls.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
        }
        return urls;
    }

    /**
     * 定義ファイルにマッチするかチェックする. @param url ブラウザに書き込まれたURL @return
     */
    private boolean filterUrl(String url) {
        // Rows for the filter page itself are deleted and never counted as violations: in base64
        // mode the URL is compared with the data URI prefix, otherwise with a file URI under the
        // app's files directory. In white-list mode that row would otherwise fail the white-list
        // test and trigger another block.
        File tempFile = getFilesDir();
        if (tempFile != null) {
            if (mBase64Model) {
                if (filterFilePath != null &&
                        url.startsWith(BASE64_SCHEMA + filterFilePath)) {
                    getContentResolver().delete(Browser.BOOKMARKS_URI,
                            String.format(QUERY_WHERE_URL_FORMAT, DatabaseUtils.sqlEscapeString(url)),
                            null);
                    return false;
                }
            } else {
                if (url.startsWith("file://" + tempFile.toString())) {
                    getContentResolver().delete(Browser.BOOKMARKS_URI,
                            String.format(QUERY_WHERE_URL_FORMAT, DatabaseUtils.sqlEscapeString(url)),
                            null);
                    return false;
                }
            }
        } else {
            Log.w(TAG, "filterUrl check getFilesDir is null");
        }
        // Append a trailing slash when nothing follows the host after the scheme.
        if (!url.replaceAll("[a-zA-Z0-9\\+\\-\\.]+://", "").contains("/")) {
            url = url + "/";
        }
        // In white-list mode any URL outside the list is blocked and the black list is ignored;
        // otherwise only black-listed URLs are blocked. A block purges bookmarks, shows the filter
        // page and returns true so the caller stops.
        if (hasWhiteList) {
            if (!isInWhiteList(url)) {
                filterBookmarks();
                killBrowserProcess();
                return true;
            }
        } else {
            if (isInBlackList(url)) {
                filterBookmarks();
                killBrowserProcess();
                return true;
            }
        }
        return false;
    }

    private boolean isInBlackList(String url) {
        if (url == null) {
            return false;
        }
        if (blackListArray == null) {
            return false;
        }
        url = Uri.decode(url);
        for (String black : blackListArray) {
            if (url.startsWith(black)) {
                return true;
            }
        }
        return false;
    }

    private boolean isInWhiteList(String url) {
        if (url == null) {
            // URLが空ということは、ホワイトリストには入っているのと同じと見なす.
            return true;
        }
        // A null array, present until a start command builds the lists, lets every URL through;
        // the zero-length array from the empty-URL pattern lets none through.
        if (whiteListArray == null) {
            return true;
        }
        url = Uri.decode(url);
        for (String white : whiteListArray) {
            if (url.startsWith(white)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the list by hasWhiteList, as filterUrl does, so the bookmark purge and the URL check
     * follow the same mode.
     */
    private boolean filterBookmarks() {
        if (hasWhiteList) {
            return filterBookmarksByWhiteList();
        } else {
            return filterBookmarksByBlackList();
        }
    }

    /**
     * ブックマークのURLを取得してリストにして返却する.
     *
     * @return リスト
     */
    private List<String> getBookmarkRawUrls() {
        // Reads the url column of every row in the bookmarks store; returns null for a null cursor
        // or no rows, so callers test both null and empty. The loop is bounded by getCount and
        // also ends when moveToNext fails.
        Cursor c = null;
        c = getContentResolver().query(Browser.BOOKMARKS_URI,
                null, null, null, null);
        List<String> rawUrls = new ArrayList<String>();
        if (c == null) {
            return null;
        }
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        int idx = c
                .getColumnIndex("url");
        for (int i = 0; i < c.getCount(); i++) {
            String url = c.getString(idx);
            rawUrls.add(url);
            if (!c.moveToNext()) {
                break;
            }
        }
        c.close();
        return rawUrls;
    }

    /**
     * フィルター処理 ホワイトリスト @return
     */
    private boolean filterBookmarksByWhiteList() {
        // Deletes each stored row whose decoded, slash-normalized URL starts with no white-list
        // prefix, except files under the app's own data directory, and a null white list clears
        // the whole store in one call. The delete selection uses the raw stored URL, quoted by
        // sqlEscapeString, because the stored value is not decoded.
        List<String> rawUrls = getBookmarkRawUrls();
        if (rawUrls != null && !rawUrls.isEmpty()) {
            String[] whites = whiteListArray;
            ContentResolver cr = getContentResolver();
            if (whites == null) {
                cr.delete(Browser.BOOKMARKS_URI, null, null);
                return true;
            }
            for (String url : rawUrls) {
                if (url == null) {
                    continue;
                }
                String block = Uri.decode(url);

                // Append a trailing slash when nothing follows the host after the scheme.
                if (!block.replaceAll("[a-zA-Z0-9\\+\\-\\.]+://", "").contains("/")) {
                    block = block + "/";
                }
                // BizAgent内ファイル
                if (block.startsWith("file:///data/data/jp.co.telvezo.bizagent/")) {
                    continue;
                }
                boolean startsWithSomething = false;
                for (String white : whites) {
                    if (block.startsWith(white)) {
                        startsWithSomething = true;
                        break;
                    }
                }
                if (!startsWithSomething) {
                    cr.delete(Browser.BOOKMARKS_URI,
                            String.format(QUERY_WHERE_URL_FORMAT, DatabaseUtils.sqlEscapeString(url)),
                            null);
                }
            }
        }
        return true;
    }

    /**
     * フィルター処理 ブラックリスト @return
     */
    private boolean filterBookmarksByBlackList() {
        // Deletes each stored row whose decoded, slash-normalized URL starts with any black-list
        // prefix; a null black list deletes nothing. The inner loop stops at the first match, so
        // each row gets one delete.
        List<String> rawUrls = getBookmarkRawUrls();
        if (rawUrls != null && !rawUrls.isEmpty()) {
            String[] blacks = blackListArray;
            if (blacks == null) {
                return true;
            }
            ContentResolver cr = getContentResolver();
            for (String url : rawUrls) {
                if (url == null) {
                    continue;
                }
                String block = Uri.decode(url);

                // Append a trailing slash when nothing follows the host after the scheme.
                if (!block.replaceAll("[a-zA-Z0-9\\+\\-\\.]+://", "").contains("/")) {
                    block = block + "/";
                }

                for (String black : blacks) {
                    if (block.startsWith(black)) {
                        cr.delete(Browser.BOOKMARKS_URI,
                                String.format(QUERY_WHERE_URL_FORMAT, DatabaseUtils.sqlEscapeString(url)),
                                null);
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Makes sure the page that killBrowserProcess opens is available and reports whether it is. A
     * stored path is kept only if that file exists; in base64 mode filterFilePath holds encoded
     * text, not a path, so the exists test fails and the asset is copied and encoded again on
     * every call. A failed copy or read leaves filterFilePath null and returns false.
     */
    private boolean getFilterFile() {
        String tempFilePath = null;
        if (filterFilePath != null) {
            File temp = new File(filterFilePath);
            if (temp.exists()) {
                return true;
            } else {
                filterFilePath = null;
            }
        }
        try {
            tempFilePath = downloadAssetsFile(FILE_NAME_FILTER);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tempFilePath != null) {
            filterFilePath = tempFilePath;
            if (!mBase64Model) {
                return true;
            }
            filterFilePath = stringToBase64(filterRead(FILE_NAME_FILTER));
            if (filterFilePath != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * filterログで使用するhtmlファイルをassetsから読み込み、内部ストレージに保存する. <br />
     *
     * @param fileName ファイル名
     * @return ファイルパス. 内部ストレージのディレクトリが取得できない場合はnull.
     * @throws IOException
     */
    private String downloadAssetsFile(String fileName) throws IOException {
        // file作成
        String filePath = null;
        // Copies the asset in 1024-byte chunks to a private file of the same name, replacing any
        // earlier copy, and returns the files directory path joined with the name, such as the
        // files dir followed by /filter.html. Returns null when getFilesDir gives null; an
        // IOException from opening or copying reaches the caller.
        File tempFile = getFilesDir();
        if (tempFile != null) {
            filePath = tempFile.getPath() + "/" + fileName;
        } else {
            Log.w(TAG, "downloadAssetsFile check getFilesDir is null");
            return null;
        }
        AssetManager assetManager = getResources().getAssets();

        // 保存操作
        byte buf[] = new byte[1024];
        int len = 0;
        InputStream in = assetManager.open(fileName);
        OutputStream out = openFileOutput(fileName, MODE_PRIVATE);
        while (true) {
            len = in.read(buf, 0, 1024);
            // read returns -1 at end of stream, and a zero-length read also ends the loop.
            if (len <= 0) {
                break;
            }
            out.write(buf, 0, len);
        }
        out.close();
        in.close();
        return filePath;
    }

    /**
     * String型をBase64エンコードしてString型で返す. @param str 対象となるString型 @return 変換後のBase64エンコードしたString型文字列
     */
    private String stringToBase64(String str) {
        // Encodes the default-charset bytes of str with NO_WRAP, so the result has no line breaks
        // and can follow the data URI prefix directly; null input gives null.
        if (str != null) {
            return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * 内部ストレージのファイルをString型に変換して返す. @param fileName filterログで使用するhtmlファイルの名前 @return
     * String型に変換した内容
     */
    private String filterRead(String fileName) {
        // Reads the file in one read call sized by available() and decodes it with the default
        // charset; returns null when the file cannot be opened or read.
        FileInputStream fi = null;
        String str = null;
        try {
            fi = openFileInput(fileName);
            if (fi != null) {
                byte[] b = new byte[fi.available()];
                fi.read(b);
                str = new String(b);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    /**
     * 現在実行してるAndroid APIからBase64エンコードするか判断する. @param void @return
     * 1.Froyoバージョン以上の場合はtrue 2.Froyoバージョン未満の場合はfalse
     */
    private boolean checkBase64Model() {
        // Decides whether the filter page is passed as a base64 data URI (true) or a file URI
        // (false).
        return AndroidApiVersions.isSupportedFroyoApi();
    }

    /**
     * テキストをトーストのメッセージに出力する. @param str 出力したい文字列
     */
    private void showToast(String str) {
        // Posts the text to mHandler so the toast is shown on the main looper, since callers run
        // on the polling and check threads.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString(FilterLogWatchService.ALERT_MESSAGE, str);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Gate read by the polling thread and the check thread; set under mCheckLock in
     * actOnStartCommand and cleared without it on STOP_REQ.
     */
    private Boolean isCheckable = Boolean.valueOf(true);
    /**
     * Serializes list rebuilding in actOnStartCommand with URL checking on the worker thread.
     */
    private final Object mCheckLock = new Object();
    /**
     * Guards replacement of mBrowserInformation against the polling thread's use of it.
     */
    private Object mBrowserDataLock = new Object();
    /** デフォルトブラウザ制御フラグ */
    private volatile boolean mRistricttBrowserSettingFlag = true;

    /**
     * Single toast reused by the handler; it is created in actOnCreate, which must run before any
     * message is handled.
     */
    private Toast mMyToast;
    /**
     * Set by checkFilterList for the white list; it picks white-list mode in filterUrl and
     * filterBookmarks.
     */
    private boolean hasWhiteList = false;
    /**
     * True when no history check is running; see checkFilterUrl.
     */
    private boolean requeried = true;
    /** Default Browser制御クラス */
    private BrowserInformation mBrowserInformation = null;
    /** Toast用Handler */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Shows the text stored under ALERT_MESSAGE and ignores messages without one.
        public void handleMessage(Message msg) {
            String message = msg.getData().getString(ALERT_MESSAGE);
            if (TextUtils.isEmpty(message)) {
                return;
            }
            mMyToast.setText(message);
            mMyToast.show();
        }
    };

    /**
     * ブックマークの監視オブザーバ
     */
    private ContentObserver mObserver = new ContentObserver(mHandler) {
        // Runs on mHandler's main looper; checkFilterUrl moves the actual check to a worker
        // thread, so bookmark changes do not block that looper.
        @Override
        public void onChange(boolean selfChange) {
            // URLチェック処理
            checkFilterUrl();
        }
    };
    /*
     * 設定画面起動等を抑制させるThread
     */
    private Thread mRistrictBrowserSettingThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Polls every SLEEP_TIME milliseconds until actOnDestroy clears the flag, checking the
            // foreground activity only while checks are enabled and at least one list array
            // exists.
            while (mRistricttBrowserSettingFlag) {
                if (isCheckable &&
                        (blackListArray != null || whiteListArray != null)) {
                    ComponentName componentName = mTaskManager.getTopActivity();
                    if (componentName != null) {
                        String className = componentName.getClassName();
                        // Held across the check and the relaunch so UPDATE_REQ cannot swap browser
                        // information midway.
                        synchronized (mBrowserDataLock) {
                            if (restrictBrowserSettingActivity(className)) {
                                // 制限がかかった場合はToastを出力
                                showToast(String.format(getString(R.string.webfilter_settings_prohibited_toast_msg),
                                        getString(R.string.app_name)));
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    /**
     * Static, so it is shared by all instances of the service; actOnCreate sets it each time.
     */
    private static boolean mBase64Model;

    /**
     * Holds either a file path or, in base64 mode, the base64 text of the page; static and
     * rewritten by actOnCreate and getFilterFile.
     */
    private static String filterFilePath;

    private final static String ALERT_MESSAGE = "alert_message";

    /**
     * Selection for getLastUrls; its single argument is the current time in milliseconds.
     */
    private final static String BROWSER_LOG_WHERE = "date >  0 AND date < ? AND visits != 0 ";

    private final static String QUERY_WHERE_URL_FORMAT = "url = %s";

    /**
     * Prefix of the data URI that carries the encoded filter page; filterUrl compares URLs against
     * this prefix plus the encoded text.
     */
    private final static String BASE64_SCHEMA = "data:text/html;base64,";
}
