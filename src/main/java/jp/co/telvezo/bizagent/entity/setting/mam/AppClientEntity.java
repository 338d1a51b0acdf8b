/*
 * Holds one in-house app distribution entry as an immutable URL and code pair, and converts it
 * between Cursor rows, ContentValues for writes, and the client list of a BizAppClientSetting API
 * response. The fetcher and the pusher both use the column names app_url and app_code, so these
 * must stay in step with each other and with the table behind the provider. AppClientTable reads
 * with the fetcher and writes with the pusher.
 */
package jp.co.telvezo.bizagent.entity.setting.mam;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import jp.co.telvezo.bizagent.webapi.mam.BizAppClientSetting;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;
import jp.co.telvezo.optimallib.android.database.SimplePusher;
import jp.co.telvezo.optimallib.common.collect.Lists;

/**
 * 社内アプリ配信設定のエントリクラス.
 */
public class AppClientEntity {

    /**
     * Both fields are final and set only in the constructor, so an entity never changes after
     * creation. Either may be null, since neither the constructor nor fromWebApi checks them.
     */
    private final String mAppUrl;
    private final String mAppCode;

    /**
     * コンストラクタ.
     *
     * @param appUrl  アプリケーション配信URL
     * @param appCode アプリケーションを表すコード
     */
    public AppClientEntity(String appUrl, String appCode) {
        mAppUrl = appUrl;
        mAppCode = appCode;
    }

    /**
     * Cursorクエリにより取得した結果からEntityを生成するFetcher.
     *
     * @return Cursorから取得したEntity
     */
    public static final SimpleFetcher<AppClientEntity> getFetcher() {
        return new SimpleFetcher<AppClientEntity>() {
            @Override
            public AppClientEntity getResult(Cursor cursor) {
                // These column names must match the ones the pusher writes below, or values are
                // lost on a round trip through the table.
                return new AppClientEntity(
                        CursorHelper.getString(
                                cursor, "app_url"),
                        CursorHelper.getString(
                                cursor, "app_code"));
            }
        };
    }

    /**
     * EntityからDB書き込み用の値を生成するPusher.
     *
     * @return Entityを書き込むPusher
     */
    public static final SimplePusher<AppClientEntity> getPusher() {
        return new SimplePusher<AppClientEntity>() {
            @Override
            public ContentValues createValues(AppClientEntity entity) {
                ContentValues values = new ContentValues();

                // A null field is put as a null column value.
                values.put("app_url", entity.mAppUrl);
                values.put("app_code", entity.mAppCode);

                return values;
            }
        };
    }

    /**
     * アプリケーション配信URLを取得します.
     *
     * @return アプリケーション配信URL
     */
    public String getAppUrl() {
        return mAppUrl;
    }

    /**
     * アプリケーションを表すコードを取得します.
     *
     * @return アプリケーションを表すコード
     */
    public String getAppCode() {
        return mAppCode;
    }

    /**
     * APIレスポンスに該当するクラスから取得したリストを取得します.
     *
     * @param setting APIレスポンスに該当するオブジェクト
     * @return Entity向けに変換したリスト
     */
    public static final List<AppClientEntity> fromWebApi(BizAppClientSetting setting) {
        // A null setting or a null client list gives an empty list, never null, so callers can
        // iterate without checks. Otherwise each client becomes one entity in response order, with
        // repeated or empty entries kept.
        List<AppClientEntity> returnList = Lists.newArrayList();
        if (setting == null) {
            return returnList;
        }

        List<BizAppClientSetting.Client> clients = setting.getClients();
        if (clients == null) {
            return returnList;
        }

        for (BizAppClientSetting.Client client : clients) {
            returnList.add(new AppClientEntity(client.getUrl(), client.getCode()));
        }

        return returnList;
    }
}
