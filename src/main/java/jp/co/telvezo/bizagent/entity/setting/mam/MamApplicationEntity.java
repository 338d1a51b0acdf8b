/*
 * Holds one SDK target application as an immutable package name and certificate hash pair, and
 * converts it between Cursor rows, ContentValues for writes, and the SDK application list of a
 * MamSdkSetting API response. The fetcher and the pusher share the column names package_name and
 * apk_cert_md5. MamApplicationTable uses the same names in its selection, so renaming a column
 * means changing all three places.
 */
package jp.co.telvezo.bizagent.entity.setting.mam;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import jp.co.telvezo.bizagent.webapi.mam.MamSdkSetting;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;
import jp.co.telvezo.optimallib.android.database.SimplePusher;
import jp.co.telvezo.optimallib.common.collect.Lists;

/**
 * 申請MDM SDKアプリのエントリクラス.
 */
public class MamApplicationEntity {

    /**
     * Final and set once in the constructor. The table treats the two values together as the row
     * key, so neither one alone identifies an entry.
     */
    private final String mPackageName;
    private final String mApkCertMd5;

    /**
     * コンストラクタ.
     *
     * @param packageName パッケージ名
     * @param apkCertMd5  証明書のMD5
     */
    public MamApplicationEntity(String packageName, String apkCertMd5) {
        mPackageName = packageName;
        mApkCertMd5 = apkCertMd5;
    }

    /**
     * Cursorクエリにより取得した結果からEntityを生成するFetcher.
     *
     * @return Cursorから取得したEntity
     */
    public static final SimpleFetcher<MamApplicationEntity> getFetcher() {
        return new SimpleFetcher<MamApplicationEntity>() {
            @Override
            public MamApplicationEntity getResult(Cursor cursor) {
                // These column names must match the ones the pusher writes and the selection
                // string in MamApplicationTable.
                return new MamApplicationEntity(
                        CursorHelper.getString(
                                cursor, "package_name"),
                        CursorHelper.getString(
                                cursor, "apk_cert_md5"));
            }
        };
    }

    /**
     * EntityからDB書き込み用の値を生成するPusher.
     *
     * @return Entityを書き込むPusher
     */
    public static final SimplePusher<MamApplicationEntity> getPusher() {
        return new SimplePusher<MamApplicationEntity>() {
            @Override
            public ContentValues createValues(MamApplicationEntity entity) {
                ContentValues values = new ContentValues();
                // Both key columns are also written as values, so an overwritten row keeps the
                // same key pair it was matched by.
                values.put("package_name", entity.mPackageName);
                values.put("apk_cert_md5", entity.mApkCertMd5);

                return values;
            }
        };
    }

    /**
     * パッケージ名を取得します.
     *
     * @return パッケージ名
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 証明書のMD5を取得します.
     *
     * @return 証明書のMD5
     */
    public String getApkCertMd5() {
        return mApkCertMd5;
    }

    /**
     * APIレスポンスに該当するクラスから取得したリストを取得します.
     *
     * @param setting APIレスポンスに該当するオブジェクト
     * @return Entity向けに変換したリスト
     */
    public static final List<MamApplicationEntity> fromWebApi(MamSdkSetting setting) {
        // A null setting or a null application list gives an empty list. Otherwise there is one
        // entity per SDK application, in response order, with no filtering of empty or repeated
        // entries.
        List<MamApplicationEntity> returnList = Lists.newArrayList();
        if (setting == null) {
            return returnList;
        }

        List<MamSdkSetting.SdkApplication> list = setting.getSdkApplications();
        if (list == null) {
            return returnList;
        }

        for (MamSdkSetting.SdkApplication application : list) {
            returnList.add(new MamApplicationEntity(
                    application.getPackageName(), application.getApkCertMd5()));
        }

        return returnList;
    }
}
