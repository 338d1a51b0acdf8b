/*
 * Serves the three certificate tables through a content provider built on AgentContentProvider.
 * Each table-name path under the certificate authority maps to its own table. This class supplies
 * only the URI matcher, the MIME types, the table lookup and the database helper; the rest of the
 * provider's behaviour is inherited. CertificateHelper creates the schema for a new database and,
 * when an older database is opened, adds the tables and columns it lacks.
 */
package jp.co.telvezo.bizagent.provider.cert;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentContentProvider;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;

public class CertificateProvider extends AgentContentProvider {

    public static final int AUTHORITY_ID = R.string.authority_cert;

    /**
     * Match codes start at 1, so none collides with UriMatcher.NO_MATCH, which is -1.
     */
    private static final int CA_CERTIFICATE = 1;
    private static final int CLIENT_CERTIFICATE = 2;
    private static final int GRANT_CERTIFICATE = 3;

    public static final Uri CA_CERTIFICATE_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context,
            AUTHORITY_ID), CertificateColumns.CA_CERTIFICATE_TABLE);
    }

    public static final Uri CLIENT_CERTIFICATE_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context,
            AUTHORITY_ID), CertificateColumns.CLIENT_CERTIFICATE_TABLE);
    }

    public static final Uri GRANT_CERTIFICATE_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context,
            AUTHORITY_ID), CertificateColumns.GRANT_CERTIFICATE_TABLE);
    }

    @Override
    protected UriMatcher createMatcher(String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, CertificateColumns.CA_CERTIFICATE_TABLE, CA_CERTIFICATE);
        matcher.addURI(authority, CertificateColumns.CLIENT_CERTIFICATE_TABLE, CLIENT_CERTIFICATE);
        matcher.addURI(authority, CertificateColumns.GRANT_CERTIFICATE_TABLE, GRANT_CERTIFICATE);
        return matcher;
    }

    @Override
    protected AgentSQLiteOpenHelper createDbHelper(Context context) {
        return new CertificateHelper(context);
    }

    @Override
    public String getType(Uri uri) {
        int matchType = getMatcher().match(uri);
        switch (matchType) {
            case CA_CERTIFICATE:
                return "vnd.android.cursor.dir/bizagent.cert.cacert";
            case CLIENT_CERTIFICATE:
                return "vnd.android.cursor.dir/bizagent.cert.clientcert";
            case GRANT_CERTIFICATE:
                return "vnd.android.cursor.dir/bizagent.cert.grantcert";
        }
        // An unknown URI gets null here rather than the exception thrown by getUriTables.
        return null;
    }

    @Override
    protected String getUriTables(Uri uri) {
        switch (getMatcher().match(uri)) {
            case CA_CERTIFICATE:
                return CertificateColumns.CA_CERTIFICATE_TABLE;
            case CLIENT_CERTIFICATE:
                return CertificateColumns.CLIENT_CERTIFICATE_TABLE;
            case GRANT_CERTIFICATE:
                return CertificateColumns.GRANT_CERTIFICATE_TABLE;
            default:
                // Throws for any URI that is not registered, so no other table name can be reached
                // through a path.
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected String getUriWhere(Uri uri, String where) {
        switch (getMatcher().match(uri)) {
            case CA_CERTIFICATE:
            case CLIENT_CERTIFICATE:
            case GRANT_CERTIFICATE:
                // The selection passes through unchanged for all three tables.
                return where;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected int getAuthorityId() {
        return AUTHORITY_ID;
    }

    /**
     * Database "Certificate" at version 3. Raising DATABASE_VERSION needs a matching step in
     * onVersionUp for tables that already exist.
     */
    public static class CertificateHelper extends AgentSQLiteOpenHelper {
        private static final int DATABASE_VERSION = 3;
        private static final String DATABASE_NAME = "Certificate";

        public CertificateHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CertificateColumns.Sqls.CREATE_CA_CERTIFICATE_TABLE);
            db.execSQL(CertificateColumns.Sqls.CREATE_CLIENT_CERTIFICATE_TABLE);
            db.execSQL(CertificateColumns.Sqls.CREATE_GRANT_CERTIFICATE_TABLE);
        }

        @Override
        protected void onVersionUp(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
            if (oldVersion < 2) {
                db.execSQL(CertificateColumns.Sqls.ALTER_ADD_PASSWORD);
            }
            if (oldVersion < 3) {
                db.execSQL(CertificateColumns.Sqls.ALTER_ADD_ALIAS);
                db.execSQL(CertificateColumns.Sqls.ALTER_ADD_ENCODE_CERT);
            }
        }

        @Override
        protected void onVersionDown(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
