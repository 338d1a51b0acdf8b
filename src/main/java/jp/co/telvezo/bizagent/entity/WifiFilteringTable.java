/*
 * Decides whether a Wi-Fi network may be used by exact SSID match against a whitelist kept in the
 * Wi-Fi filter content provider. getAllWifiFilters consults a stored preference flag first and
 * loads the SSID list only when the flag is on, so both the flag and the list are fixed at load
 * time. isPermittedSsid and isExistPermittedSsid then read that snapshot, and checkWifiFilters
 * compares it with another list. addFilter and deleteAllFilter write the provider rows directly.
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

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

/**
 * Wi-Fiフィルタリング設定テーブルから設定内容を取得してWi-FiのSSIDによるフィルタリングを行う
 */
public class WifiFilteringTable {

    // Wi-Fiホワイトリストオンオフ判定(オン:true)
    private boolean validWhiteList = false;
    // ホワイトリストリスト
    private List<String> whiteListSsids;


    /**
     * コンストラクタ
     */
    private WifiFilteringTable() {
    }

    /**
     * 許可されたSSIDがリスト内に存在するか判定する
     *   Wi-Fiホワイトリストフィルタリングが有効にされまたフィルタリングリストが空ではない場合にそれを判定に使用する
     * @return true:許可されているSSIDが存在する false:許可されているSSIDが存在しない
     */
    public boolean isExistPermittedSsid() {
        // With the whitelist flag off, a permitted SSID always counts as existing. With it on, an
        // empty table gives false, even though isPermittedSsid then still lets every SSID through,
        // because an empty list imposes no restriction.
        if (validWhiteList) {
            return ((whiteListSsids != null) && !whiteListSsids.isEmpty());
        } else {
            return true;
        }
    }

    /**
     * 現在保持しているWi-Fiフィルタリングリストと、Wi-Fiフィルタリング設定サービスから取得した
     * Wi-Fiフィルタリングリストが異なるかを判定する
     * @param newWifiFiltersList Wi-Fiフィルタリング設定サービスから取得したWi-Fiフィルタリングリスト
     * @return 差異がある場合はtrue 同一の場合はfalse
     */
    public boolean checkWifiFilters(List<String> newWifiFiltersList) {
        // The comparison ignores order: held ["A","B"] and new ["B","A"] have equal size and
        // containment, so false is returned. A null new list against a non-empty held list is a
        // difference, and when nothing is held, any non-null new list counts as one.
        if (whiteListSsids != null && !whiteListSsids.isEmpty()) {
            if (newWifiFiltersList == null) {
                return true;
            }
            if (whiteListSsids.size() != newWifiFiltersList.size() ||
                    !whiteListSsids.containsAll(newWifiFiltersList)) {
                return true;
            }
        } else if (newWifiFiltersList != null) {
            return true;
        }
        return false;
    }

    /**
     * SSIDをフィルタリングして可否を返す
     * @param ssid フィルタリング対象のSSID
     * @return フィルタリングリストで許可されたSSIDである:true それ以外:false
     */
    public boolean isPermittedSsid(String ssid) {
        // ホワイトリストチェックを通過したSSIDか否かで通信許可を判定する
        return isInWhiteList(ssid);
    }

    /**
     * [static method] 保持しているすべてのフィルタ情報より対象テーブルインスタンスを生成する
     * @param context アプリケーションコンテキスト
     * @return 対象テーブルインスタンス
     */
    public static WifiFilteringTable getAllWifiFilters(Context context) {
        WifiFilteringTable table = new WifiFilteringTable();
        // The preference "valid_wifi_white_list_flg" defaults to false; when it is off or the
        // context is null, no query runs, the list stays null and every SSID is permitted.
        if (context != null && AgentUtil.readPreferencesBoolean(context, "valid_wifi_white_list_flg", false)) {
            ContentResolver contentResolver = context.getContentResolver();

            table.whiteListSsids =
                    WifiFilteringTableQuery.getFilterSsids(
                            contentResolver, RestrictProvider.WIFIFILTER_URI(context));
            // Set only on the path that loaded the list, so the flag and the loaded list go
            // together.
            table.validWhiteList = true;
        }
        return table;
    }

    /**
     * [static method] フィルタ情報を追加する
     * @param context アプリケーションコンテキスト
     * @param filterEntity フィルタ情報
     * @return 追加に成功: 追加したフィルタ情報のURI 失敗:null
     */
    public static Uri addFilter(Context context, WifiFilteringEntity filterEntity) {
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // Returns the provider's URI for the new row, or null when the context is null; a
            // NullPointerException for a missing entity or SSID reaches the caller.
            return WifiFilteringTableQuery.insert(
                    contentResolver,
                    RestrictProvider.WIFIFILTER_URI(context),
                    filterEntity);
        }
        return null;
    }

    /**
     * [static method] Wi-Fiフィルタリング設定で保持している情報をすべて削除する
     * @param context　アプリケーションコンテキスト
     */
    public static void deleteAllFilter(Context context) {
        if (context != null) {
            WifiFilteringTableQuery.deleteAll(
                    context.getContentResolver(),
                    RestrictProvider.WIFIFILTER_URI(context));
        }
    }

    /**
     * ホワイトリストの設定を判定して遷移許可判定であるか否かを返す
     * @param ssid フィルタリング対象SSID
     * @return 対象SSIDが許可されているSSID:true そうでない:false
     */
    private boolean isInWhiteList(String ssid) {
        // A null or empty list permits every SSID, null included; otherwise an exact match is
        // required.
        return ((whiteListSsids == null) || whiteListSsids.isEmpty() || isMatchedSsidFilter(ssid, whiteListSsids));
    }

    /**
     * SSIDリストの中に、フィルタリング対象SSIDに完全一致するSSIDがあるかどうかを判定する
     * @param targetSsid フィルタリング対象SSID
     * @param ssids 対象のSSIDリスト
     * @return 完全一致するSSIDがリスト内にある:true ない:false
     */
    private boolean isMatchedSsidFilter(String targetSsid, List<String> ssids) {
        if (targetSsid == null || ssids == null) {
            return false;
        }
        for (String filterSsid : ssids) {
            // Matching is case-sensitive equality, not a prefix test: the entry "Office" accepts
            // "Office" but rejects "Office-5G" and "office". Null entries are skipped.
            if (filterSsid != null && targetSsid.equals(filterSsid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wi-Fiフィルタリングリストのクエリクラス
     */
    private static class WifiFilteringTableQuery {

        /**
         * Wi-Fiフィルタリング情報リストから取得する
         * @param contentResolver 取得に使うコンテントプロバイダのリゾルバー
         * @param wifiFilterUri  Wi-Fiフィルタリング情報テーブルのURI
         * @return 文字列のリスト
         */
        private static List<String> getFilterSsids(ContentResolver contentResolver, Uri wifiFilterUri) {
            List<String> ssids = new ArrayList<>();
            Cursor cursor;

            if (contentResolver != null) {
                // No selection is given, so every row in the Wi-Fi filter table is read, whatever
                // its kind column holds.
                cursor = contentResolver.query(wifiFilterUri, null, null, null, null);

                if (cursor != null) {
                    // Collects the ssid column and closes the cursor this method opened; a missing
                    // resolver or cursor leaves the empty list.
                    ssids = CursorHelper.getStringListByPositionMoving(cursor, "ssid");
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

            return ssids;
        }

        /**
         * Wi-Fiフィルタリング情報を追加する
         * @param contentResolver 取得に使うコンテントプロバイダのリゾルバー
         * @param wifiFilterUri　Wi-Fiフィルター情報を登録するテーブルのURI
         * @param filterEntity 登録するWi-Fiフィルタリング情報
         * @return 成功時: 登録したフィルタ情報のURI 失敗時: null
         * @throws NullPointerException フィルタ情報の必須項目が設定されていない場合に出力
         */
        private static Uri insert(
                ContentResolver contentResolver,
                Uri wifiFilterUri,
                WifiFilteringEntity filterEntity)
                throws NullPointerException {
            if (contentResolver != null) {
                // A null entity or a null SSID throws NullPointerException before any write.
                String ssid = Objects.requireNonNull(filterEntity).getSsid();
                Objects.requireNonNull(ssid);

                ContentValues values = new ContentValues();
                values.put("ssid", ssid);
                // Every row is written with kind 0, and the reader above does not filter on kind.
                values.put("kind", 0);

                return contentResolver.insert(wifiFilterUri, values);
            }
            return null;
        }

        /**
         * Wi-Fiフィルタリング情報のデータをすべて削除する
         * @param contentResolver 取得に使うコンテントプロバイダのリゾルバー
         * @param wifiFilterUri　Wi-Fiフィルター情報を登録するテーブルのURI
         */
        private static void deleteAll(ContentResolver contentResolver, Uri wifiFilterUri) {
            if (contentResolver != null) {
                // Removes all rows at the Wi-Fi filter URI; a null context or resolver does
                // nothing.
                contentResolver.delete(wifiFilterUri, null, null);
            }
        }
    }
}
