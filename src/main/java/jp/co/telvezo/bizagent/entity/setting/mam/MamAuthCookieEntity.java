/*
 * Pairs a package name with its MAM authentication cookie string. A fetcher and a pusher map the
 * pair to and from database rows using the shared column names package_name and auth_cookie.
 * MamAuthCookieTable writes with this pusher, but its get reads only the auth_cookie column
 * through a generic string fetcher rather than getFetcher.
 */
package jp.co.telvezo.bizagent.entity.setting.mam;

import android.content.ContentValues;
import android.database.Cursor;

import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;
import jp.co.telvezo.optimallib.android.database.SimplePusher;

/**
 * MAM認証済みのCookie情報を保存するEntity.
 */
public class MamAuthCookieEntity {

    /**
     * Both fields are final and fixed at construction. The package name is the row key in the
     * table, and the cookie is the stored value.
     */
    private final String mPackageName;
    private final String mAuthCookie;

    /**
     * コンストラクタ.
     *
     * @param packageName    パッケージ名
     * @param authCookie     MAM認証用Cookie情報
     */
    public MamAuthCookieEntity(String packageName, String authCookie) {
        mPackageName = packageName;
        mAuthCookie = authCookie;
    }

    /**
     * Cursorクエリにより取得した結果からEntityを生成するFetcher.
     *
     * @return Cursorから取得したEntity
     */
    public static final SimpleFetcher<MamAuthCookieEntity> getFetcher() {
        return new SimpleFetcher<MamAuthCookieEntity>() {
            @Override
            public MamAuthCookieEntity getResult(Cursor cursor) {
                // These column names must match the pusher below and the auth_cookie name that
                // MamAuthCookieTable reads directly.
                return new MamAuthCookieEntity(
                        CursorHelper.getString(cursor, "package_name"),
                        CursorHelper.getString(cursor, "auth_cookie"));
            }
        };
    }

    /**
     * EntityからDB書き込み用の値を生成するPusher.
     *
     * @return Entityを書き込むPusher
     */
    public static final SimplePusher<MamAuthCookieEntity> getPusher() {
        return new SimplePusher<MamAuthCookieEntity>() {
            @Override
            public ContentValues createValues(MamAuthCookieEntity entity) {
                ContentValues values = new ContentValues();
                // A null cookie is put as a null column value. Only the package name is checked,
                // and that check happens in MamAuthCookieTable.set.
                values.put("package_name", entity.mPackageName);
                values.put("auth_cookie", entity.mAuthCookie);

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
     * MAM認証用Cookie情報を取得します.
     *
     * @return MAM認証用Cookie情報
     */
    public String getAuthCookie() {
        return mAuthCookie;
    }
}
