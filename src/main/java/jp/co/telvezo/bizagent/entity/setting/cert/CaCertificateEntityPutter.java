/*
 * Converts a CaCertificateEntity into ContentValues for the CA certificate provider table and
 * writes them through ContentValuesPutter, which is given that table's URI.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;

/**
 * CA証明書ファイルのテーブルのデータを扱う
 */
public class CaCertificateEntityPutter extends ContentValuesPutter<CaCertificateEntity> {

    public CaCertificateEntityPutter(Context context) {
        super(context, CertificateProvider.CA_CERTIFICATE_URI(context));
    }

    @Override
    protected ContentValues createValues(CaCertificateEntity entity, Object... args) {
        // A null entity yields empty ContentValues. The _id column is never put, so row ids are
        // left to the provider.
        ContentValues values = new ContentValues();
        if (entity != null) {
            values.put("uuid", entity.getUuid());
            values.put("file_base_name", entity.getFileBaseName());
            values.put("md5", entity.getMd5());
            values.put("encode_cert", entity.getEncodeCert());
        }
        return values;
    }


    @Override
    public boolean relativeInsert(CaCertificateEntity entity, Object... params) {
        // The entity's id becomes the only selection argument for "_id = ?"; for example, an
        // entity built from a setting record has id -1, which is passed as "-1".
        return setValue("_id = ?", new String[] {String.valueOf(entity.getId())}, entity, params);
    }
}
