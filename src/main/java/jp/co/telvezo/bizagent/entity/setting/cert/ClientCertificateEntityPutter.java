/*
 * Converts a ClientCertificateEntity into ContentValues for the client certificate provider table.
 * The password is encrypted through AesEncrypter and the install state is stored as its database
 * int. The values are written through ContentValuesPutter. The table class uses it for inserts,
 * and the fetcher uses it to write migrated rows back.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;
import jp.co.telvezo.optimallib.content.AesEncrypter;

/**
 * ｸﾗｲｱﾝﾄ証明書ファイルのテーブルのデータを扱う
 */
public class ClientCertificateEntityPutter extends ContentValuesPutter<ClientCertificateEntity> {

    /**
     * 復号・暗号を管理するオブジェクト
     */
    private final AesEncrypter mEncrypter;

    /**
     * Constructor
     */
    public ClientCertificateEntityPutter(Context context) {
        super(context, CertificateProvider.CLIENT_CERTIFICATE_URI(context));
        mEncrypter = AesEncrypter.createInstance(context);
    }

    @Override
    protected ContentValues createValues(ClientCertificateEntity entity, Object... args) {

        // A null entity yields empty ContentValues. The _id column is never put.
        ContentValues values = new ContentValues();
        if (entity != null) {
            values.put("uuid", entity.getUuid());
            values.put("file_base_name", entity.getFileBaseName());
            values.put("md5", entity.getMd5());
            // Only the output of encrypt is stored; the plain password is never put into the
            // values.
            values.put("password", mEncrypter.encrypt(entity.getPassword()));
            // The install state must be non-null, or this throws a NullPointerException. For
            // example, INSTALLED is stored as 1.
            values.put("install_state", entity.getInstallState().getDatabaseKind());
            values.put("alias", entity.getAlias());
        }
        return values;
    }

    @Override
    public boolean relativeInsert(ClientCertificateEntity entity, Object... params) {
        // The entity's id becomes the only argument for "_id = ?"; for example, id 7 is passed as
        // "7".
        return setValue("_id = ?", new String[] {String.valueOf(entity.getId())}, entity, params);
    }
}
