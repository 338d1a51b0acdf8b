/*
 * Turns each row of the CA certificate provider table into a CaCertificateEntity. The base
 * CursorFetcher is given the table's URI and calls getResult for each row.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;

/**
 * CA証明書ファイルのテーブルのデータを扱う
 */
public class CaCertificateEntityFetcher extends CursorFetcher<CaCertificateEntity> {

    /**
     * Constructor
     */
    public CaCertificateEntityFetcher(Context context) {
        super(context, CertificateProvider.CA_CERTIFICATE_URI(context));
    }

    @Override
    protected CaCertificateEntity getResult() {
        // The _id column is not read here, so the returned entity keeps the int default of 0 as
        // its id.
        CaCertificateEntity ret = new CaCertificateEntity();
        ret.setUuid(getString("uuid"));
        ret.setFileBaseName(getString("file_base_name"));
        ret.setMd5(getString("md5"));
        ret.setEncodeCert(getString("encode_cert"));
        return ret;
    }
}
