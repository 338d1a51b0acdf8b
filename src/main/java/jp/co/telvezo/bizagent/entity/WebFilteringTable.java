/*
 * Decides whether a URL may be opened by checking it against whitelist and blacklist prefixes read
 * from the web filter content provider. getAllWebFilters builds an instance by running one query
 * per list type through the nested query helper, so a table must come from it before
 * isPermittedUrl or isExistPermittedUrl is called. The lists are read once and do not follow later
 * changes. addFilter and deleteAllFilter write to the same provider URI, and a freshly loaded
 * instance is needed to see their effect.
 */
package jp.co.telvezo.bizagent.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.webapi.WebFilteringSetting;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

/**
 * Webフィルタリング設定テーブルから設定内容を取得してブラックリストもしくはホワイトリストの設定を反映させてURLのフィルタリングを行う
 */
public class WebFilteringTable {

    // ブラックリストURL
    private List<String> blackListUrls;
    // ホワイトリストURL
    private List<String> whiteListUrls;


    /**
     * コンストラクタ
     */
    private WebFilteringTable() {
    }

    /**
     * 許可されたURLがリスト内に存在するか判定する
     * @return true:許可されているURLが存在する false:許可されているURLが存在しない
     */
    public boolean isExistPermittedUrl() {
        if (whiteListUrls != null && !whiteListUrls.isEmpty()) {
            for (String url : whiteListUrls) {
                if (!"%://empty".equals(url)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * URLをフィルタリングして可否を返す
     * @param url フィルタリング対象のURL
     * @return フィルタリングリストで許可されたURLである:true それ以外:false
     */
    public boolean isPermittedUrl(String url) {
        // ホワイトリストチェックを通過し、ブラックリストに含まれないURLであるか否かでフィルタリング判定する
        return isInWhiteList(url) && !isInBlackList(url);
    }

    /**
     * [static method] 保持しているすべてのフィルタ情報より対象テーブルインスタンスを生成する
     * @param context アプリケーションコンテキスト
     * @return 対象テーブルインスタンス
     */
    public static WebFilteringTable getAllWebFilters(Context context) {
        WebFilteringTable table = new WebFilteringTable();
        // Without a context both lists stay null, so the instance permits every URL and reports a
        // permitted URL as existing.
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();

            // The same URI is queried twice, once filtered by the whitelist kind and once by the
            // blacklist kind; each result is an empty list rather than null when no cursor comes
            // back.
            table.whiteListUrls =
                    WebFilteringTableQuery.getFilterUrls(contentResolver,
                            RestrictProvider.WEBFILTER_URI(context),
                            WebFilteringSetting.WebFilteringTypes.URL_WHITE_LIST);
            table.blackListUrls =
                    WebFilteringTableQuery.getFilterUrls(contentResolver,
                            RestrictProvider.WEBFILTER_URI(context),
                            WebFilteringSetting.WebFilteringTypes.URL_BLACK_LIST);
        }

        return table;
    }

    /**
     * [static method] フィルタ情報を追加する
     * @param context アプリケーションコンテキスト
     * @param filterEntity フィルタ情報
     * @return 追加に成功: 追加したフィルタ情報のURI 失敗:null
     */
    public static Uri addFilter(Context context, WebFilteringEntity filterEntity) {
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // Any NullPointerException from a missing URL or type reaches the caller; with a null
            // context nothing is written and null is returned.
            return WebFilteringTableQuery.insert(
                    contentResolver,
                    RestrictProvider.WEBFILTER_URI(context),
                    filterEntity);
        }
        return null;
    }

    /**
     * [static method] Webフィルタリング設定で保持している情報をすべて削除する
     * @param context　アプリケーションコンテキスト
     */
    public static void deleteAllFilter(Context context) {
        if (context != null) {
            // Deletes every row at the web filter URI, whitelist and blacklist alike; a null
            // context does nothing.
            WebFilteringTableQuery.deleteAll(
                    context.getContentResolver(),
                    RestrictProvider.WEBFILTER_URI(context));
        }
    }

    /**
     * ホワイトリストの設定を判定して遷移許可判定であるか否かを返す
     * @param filterUrl フィルタリング対象URL
     * @return 対象URLが遷移許可されているURLである:true そうでない:false
     */
    private boolean isInWhiteList(String filterUrl) {
        // A null or empty whitelist lets every URL through, including a null one; otherwise a
        // prefix match is required, so a null URL fails here.
        return ((whiteListUrls == null) || whiteListUrls.isEmpty() || isPrefixMatchedUrlFilter(filterUrl, whiteListUrls));
    }

    /**
     * ブラックリストの設定を判定して遷移拒否判定であるか否かを返す
     * @param filterUrl フィルタリング対象URL
     * @return 対象URLが遷移拒否されるURLである:true そうでない:false
     */
    private boolean isInBlackList(String filterUrl) {
        // The blacklist blocks only on a prefix match; a null list or a null URL never blocks.
        return isPrefixMatchedUrlFilter(filterUrl, blackListUrls);
    }

    /**
     * URLリストの中に、フィルタリング対象URLに前方一致するURLがあるかどうかを判定する
     * @param targetUrl フィルタリング対象URL
     * @param filters 対象のURLリスト
     * @return 前方一致するURLがリスト内にある:true ない:false
     */
    private boolean isPrefixMatchedUrlFilter(String targetUrl, List<String> filters) {
        // Null input means no match, which is what lets a null URL pass the blacklist check.
        if (targetUrl == null || filters == null) {
            return false;
        }

        for (String url : filters) {
            if (url != null && targetUrl.startsWith(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Webフィルタリングリストのクエリクラス
     */
    private static class WebFilteringTableQuery {

        /**
         * Webフィルタ情報リストから種類にマッチするURLだけを取得する
         * @param contentResolver 取得に使うコンテントプロバイダのリゾルバー
         * @param webfilterUri  Webフィルタ情報テーブルのURI
         * @param urlTypes    フィルタリング情報のURL種別
         * @return 種別にマッチするURL文字列のリスト
         */
        private static List<String> getFilterUrls(
                ContentResolver contentResolver,
                Uri webfilterUri,
                WebFilteringSetting.WebFilteringTypes urlTypes) {
            // Starts as an empty list so callers get an empty, not null, result when the resolver
            // or cursor is missing.
            List<String> urls = new ArrayList<>();
            Cursor cursor;

            if (contentResolver != null) {
                // The kind is put into the selection string from the type's database value; a null
                // type drops the selection, so rows of both kinds come back.
                cursor = contentResolver.query(
                        webfilterUri,
                        null,
                        (urlTypes == null)? null : "kind=" + urlTypes.getDatabaseKind(),
                        null,
                        null);

                if (cursor != null) {
                    // Reads the filter_url column of each row into the list, then closes the
                    // cursor here because this method opened it.
                    urls = CursorHelper.getStringListByPositionMoving(cursor, "filter_url");
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

            return urls;
        }

        /**
         * Webフィルタ情報を追加する
         * @param contentResolver 取得に使うコンテントプロバイダのリゾルバー
         * @param webfilterUri　Webフィルター情報を登録するテーブルのURI
         * @param filterEntity 登録するWebフィルタ情報
         * @return 成功時: 登録したフィルタ情報のURI 失敗時: null
         * @throws NullPointerException フィルタ情報の必須項目が設定されていない場合に出力
         */
        private static Uri insert(
                ContentResolver contentResolver,
                Uri webfilterUri,
                WebFilteringEntity filterEntity)
                throws NullPointerException {
            if (contentResolver != null) {
                // Entity, URL and type are all required; any null aborts with NullPointerException
                // before anything is written.
                Objects.requireNonNull(filterEntity);
                String url = filterEntity.getUrl();
                WebFilteringSetting.WebFilteringTypes kind = filterEntity.getType();
                if (url == null) {
                    throw new NullPointerException();
                }
                if (kind == null) {
                    throw new NullPointerException();
                }

                ContentValues values = new ContentValues();
                values.put("filter_url", url);
                // The type is stored as its database kind value, the same value getFilterUrls
                // later filters on.
                values.put("kind", kind.getDatabaseKind());

                return contentResolver.insert(webfilterUri, values);
            }
            return null;
        }

        /**
         * Webフィルタ情報のデータをすべて削除する
         * @param contentResolver 取得に使うコンテントプロバイダのリゾルバー
         * @param webfilterUri　Webフィルター情報を登録するテーブルのURI
         */
        private static void deleteAll(ContentResolver contentResolver, Uri webfilterUri) {
            if (contentResolver != null) {
                contentResolver.delete(webfilterUri, null, null);
            }
        }
    }
}
