/*
 * Stores a small key/value table in a content provider holding the device model, OS release, build
 * ID, master file hash and agent version code as of the last save, and compares them with current
 * values. The public static methods delegate to MasterFileParamTableQuery. It writes rows through
 * MasterFileParamPutter and reads one result per key through MasterFileParamFetcher; both are
 * bound to the same provider URI with "key" and "value" columns. Callers check hasOsUpgraded,
 * hasChangeAgentVersion or hasMasterUpgraded, then call saveAll to replace every row with a fresh
 * snapshot.
 */
package jp.co.telvezo.bizagent.securesetting.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingColumns;

/**
 * マスターファイルダウンロード時に比較するパラメータを格納するテーブルのためのクラス
 *
 */
public class MasterFileParamTable {

    // ---------- パラメータのKeyを定義
    /** 現在の機種名取得　Key */
    public static final String KEY_MODEL = "model";

    /** 現在のビルド名取得  Key */
    public static final String KEY_BUILD = "build";

    /** 現在のAndroidバージョン取得　Key */
    public static final String KEY_VERSION = "version";

    /** マスタファイルのハッシュ値 Key */
    public static final String KEY_MASTER_FILE_HASH = "master_file_hash";

    /** エージェントのversionコード Key */
    public static final String KEY_AGENT_VERSION = "agent_version";



    // ---------- OSアップグレード判定
    /**
     * OSがアップグレードされたかを判定する。
     * @param aContext コンテキスト
     * @return true:アップグレードあり, false:アップグレードなし
     */
    public static final boolean hasOsUpgraded(final Context aContext) {
        return MasterFileParamTableQuery.hasOsUpgraded(aContext);
    }



    // ---------- エージェントアップグレード判定
    /**
     * エージェントバージョンがアップグレードされたかを判定する。
     *
     * @param aContext コンテキスト
     * @return true:アップグレードあり, false:アップグレードなし
     */
    public static final boolean hasChangeAgentVersion(final Context aContext) {
        return MasterFileParamTableQuery.hasChangeAgentVersion(aContext);
    }



    // ---------- マスタファイルの更新判定
    /**
     * マスタファイルのダウンロード時に、マスタデータ更新が必要かを判定する。
     * 
     * @param context コンテキスト
     * @param hashCode 比較対象となるマスタファイルのハッシュ値（空の場合は更新なし）
     * @return true:更新あり, false:更新なし
     */
    public static final boolean hasMasterUpgraded(final Context context, final String hashCode) {
        // An empty hash returns false before any query, so the comparison in
        // MasterFileParamTableQuery never sees an empty input.
        if(TextUtils.isEmpty(hashCode)) {
            return false;
        }
        return MasterFileParamTableQuery.hasMasterUpgraded(context, hashCode);
    }



    // ---------- パラメータ群の保存
    /**
     * パラメータの保存をする。このメソッドを呼ぶと、既存のデータは削除された上で
     * 今現在の値を保存する。
     * @param aContext コンテキスト
     * @param aMasterFileHashCode マスタファイルのハッシュ値
     * @return 全ての保存に成功すればtrue
     */
    public static final boolean saveAll(final Context aContext, final String aMasterFileHashCode) {
        // Deleting first keeps one row per key, since getValue uses only a single fetched result
        // for a key; without it, rows from an earlier save would stay alongside the new ones.
        MasterFileParamTableQuery.deleteAll(aContext);
        return MasterFileParamTableQuery.saveAll(aContext, aMasterFileHashCode);
    }



    // ---------- パラメータ群の削除
    /**
     * 保存された全てのパラメータを削除する。
     * @param aContext コンテキスト
     * @return 削除されたレコード数
     */
    public static final int deleteAll(final Context aContext) {
        return MasterFileParamTableQuery.deleteAll(aContext);
    }

    /**
     * マスタファイルハッシュ値の取得をする
     * @param aContext コンテキスト
     * @return ハッシュ値
     */
    public static final String getMasterFileHashCode(final Context aContext) {
        return MasterFileParamTableQuery.getValue(aContext, KEY_MASTER_FILE_HASH);
    }

    /**
     * マスタファイルハッシュ値のみ削除する
     *
     * @param aContext コンテキスト
     * @return 削除されたレコード数
     */
    public static int deleteMasterFileHashCode(final Context aContext) {
        return MasterFileParamTableQuery.delete(aContext, KEY_MASTER_FILE_HASH);
    }



    /**
     * パラメータテーブル用SQL
     *
     */
    private static class MasterFileParamTableQuery {

        // ---------- OSアップグレード判定
        /**
         * OSがアップグレードされたかを判定する。
         * @param aContext コンテキスト
         * @return true:アップグレードあり, false:アップグレードなし
         */
        private static final boolean hasOsUpgraded(final Context aContext) {

            // Any of the three stored values differing from the running build counts as an
            // upgrade; on a first run nothing is stored, and a stored null differs from any
            // non-null Build string, so the result is true.
            return !(TextUtils.equals(getValue(aContext, KEY_MODEL), Build.MODEL)
                    && TextUtils.equals(getValue(aContext, KEY_VERSION), Build.VERSION.RELEASE)
                    && TextUtils.equals(getValue(aContext, KEY_BUILD), Build.ID));
        }

        // ---------- マスタファイルの更新判定
        /**
         * マスタファイルのダウンロード時に、現在保持しているマスタファイルのハッシュ値と引数のハッシュ値を比較して
         * マスタデータ更新が必要かを判定する。
         * 
         * @param context コンテキスト
         * @param hashCode 比較対象となるマスタファイルのハッシュ値
         * @return ダウンロードする場合はtrue
         */
        private static final boolean hasMasterUpgraded(final Context context, final String hashCode) {
            String oldMasterFileHashCode = getValue(context, KEY_MASTER_FILE_HASH);
            // Example: stored "a1" with given "b2" gives true, and stored "a1" with given "a1"
            // gives false. When the two are equal, the result is true only if the stored value is
            // empty, which the public wrapper prevents by rejecting an empty hashCode.
            if(!TextUtils.equals(oldMasterFileHashCode, hashCode)) {
                return true;
            }
            return TextUtils.isEmpty(oldMasterFileHashCode);
        }

        // ---------- エージェントアップグレード判定
        private static final boolean hasChangeAgentVersion(final Context aContext) {

            String vAgentVersionCodeBefore = getValue(aContext, KEY_AGENT_VERSION);

            // A missing stored version counts as a change, and so does a null current version
            // code, because equals(null) is false.
            if (!TextUtils.isEmpty(vAgentVersionCodeBefore)) {
                return !vAgentVersionCodeBefore.equals(getAgentVersionCode(aContext));
            } else {
                return true;
            }
        }

        // ---------- パラメータ群の保存
        /**
         * 現在の値を全て保存する。
         * @param aContext コンテキスト
         * @param aMasterFileHashCode マスタファイルのハッシュ値
         * @return 全ての保存に成功すればtrue
         */
        private static final boolean saveAll(final Context aContext,final String aMasterFileHashCode) {
            // The non-short-circuit &= makes every save run even after one fails, so one empty
            // value still lets the others be stored while the overall result becomes false.
            boolean vResult = true;
            vResult &= save(aContext, KEY_MODEL, Build.MODEL);
            vResult &= save(aContext, KEY_VERSION, Build.VERSION.RELEASE);
            vResult &= save(aContext, KEY_BUILD, Build.ID);
            vResult &= save(aContext, KEY_MASTER_FILE_HASH, aMasterFileHashCode);
            vResult &= save(aContext, KEY_AGENT_VERSION, getAgentVersionCode(aContext));
            return vResult;
        }



        // ---------- パラメータの保存
        /**
         * パラメータ単体を保存する。
         * @param aContext コンテキスト
         * @param aKey キー
         * @param aValue 値
         * @return 保存に成功すればtrue, 失敗すればfalse
         */
        private static final boolean save(final Context aContext, final String aKey, final String aValue) {
            // An empty or null value is rejected, so a null agent version code or an empty hash
            // leaves that key unsaved and makes saveAll return false.
            if (aContext != null && !TextUtils.isEmpty(aKey) && !TextUtils.isEmpty(aValue)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("key", aKey);
                map.put("value", aValue);

                MasterFileParamPutter vPutter = new MasterFileParamPutter(aContext);
                // The map keys "key" and "value" are the ones MasterFileParamPutter.createValues
                // reads back; success means insert gave a non-null result.
                return vPutter.relativeInsert(map);
            }

            return false;
        }

        // ---------- パラメータ群の削除
        /**
         * 保存された全てのパラメータを削除する。
         * @param aContext コンテキスト
         * @return 削除されたレコード数
         */
        private static final int deleteAll(final Context aContext) {
            // A null selection removes every row at the URI; a null context deletes nothing and
            // gives 0.
            return (aContext != null) ? aContext
                    .getContentResolver()
                    .delete(SecureSettingColumns.MASTER_FILE_PARAM_URI(aContext), null, null) : 0;
        }

        /**
         * 指定されたキーを削除する。
         * @param aContext コンテキスト
         * @param aKey キー
         * @return 削除されたレコード数
         */
        public static int delete(final Context aContext, final String aKey) {
            if(aContext != null) {
                ContentResolver vContentResolver = aContext.getContentResolver();
                String[] vSelectionArgs = {aKey};
                // Deletes only rows whose key column equals aKey, which is passed as a bound
                // selection argument.
                return vContentResolver.delete(SecureSettingColumns.MASTER_FILE_PARAM_URI(aContext), "key = ?", vSelectionArgs);
            }
            return 0;
        }

        // ---------- パラメータの取得
        /**
         * 指定のキーに対する値を取得する。
         * @param aContext コンテキスト
         * @param aKey キー
         * @return キーに対応する値
         */
        private static final String getValue(final Context aContext, final String aKey) {
            if (aContext != null && !TextUtils.isEmpty(aKey)) {
                String[] vSelectionArgs = { aKey };

                MasterFileParamFetcher vFetcher = new MasterFileParamFetcher(aContext);
                vFetcher.executeQuery(null,
                        "key = ?",
                        vSelectionArgs, null);
                // Only the result from fetch(0) is used; the fetcher is closed before the value is
                // returned, and a null result gives null.
                HashMap<String, String> vResult = vFetcher.fetch(0);
                vFetcher.close();

                return (vResult != null) ? vResult.get("value") : null;
            }

            return null;
        }

        // ---------- エージェントバージョンコード取得
        private static String getAgentVersionCode(final Context aContext) {

            try {
                PackageInfo vPackageInfo = aContext.getPackageManager().getPackageInfo(
                        aContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                // The integer versionCode becomes its decimal string, e.g. 12 gives "12", the form
                // stored under KEY_AGENT_VERSION and compared in hasChangeAgentVersion.
                return String.valueOf(vPackageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // If this app's own package is not found, null is returned, and save then skips
                // the agent version.
                e.printStackTrace();
            }

            return null;
        }

    }



    /**
     * マスターファイルパラメータテーブルの挿入のためのアダプタ
     *
     */
    private static class MasterFileParamPutter extends ContentValuesPutter<Map<String, String>> {

        private MasterFileParamPutter(final Context aContext) {
            // Inserts go to the same URI that deleteAll, delete and the fetcher use.
            super(aContext, SecureSettingColumns.MASTER_FILE_PARAM_URI(aContext));
        }

        @Override
        protected ContentValues createValues(final Map<String, String> aKeyValMap, Object... aParams) {
            ContentValues vValues = new ContentValues();

            if (aKeyValMap != null) {
                // A null map gives empty ContentValues; otherwise the column names match the map
                // keys that save builds.
                vValues.put("key", aKeyValMap.get("key"));
                vValues.put("value", aKeyValMap.get("value"));
            }

            return vValues;
        }

        @Override
        public boolean relativeInsert(Map<String, String> aSource, Object... aParams) {
            return (insert(aSource) != null);
        }
    }



    /**
     * マスターファイルパラメータテーブル用データ取得アダプタ
     * 
     */
    private static class MasterFileParamFetcher extends CursorFetcher<HashMap<String, String>> {

        private MasterFileParamFetcher(final Context aContext) {
            super(aContext, SecureSettingColumns.MASTER_FILE_PARAM_URI(aContext));
        }

        @Override
        protected HashMap<String, String> getResult() {
            HashMap<String, String> vReturn = new HashMap<String, String>();
            // Builds the same key/value map shape from which getValue reads the "value" entry.
            vReturn.put("key", getString("key"));
            vReturn.put("value", getString("value"));
            return vReturn;
        }
    }

}
