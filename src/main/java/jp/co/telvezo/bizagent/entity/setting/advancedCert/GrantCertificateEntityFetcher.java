/*
 * Maps one grant-certificate provider row to a GrantCertEntity for the CursorFetcher base class,
 * which supplies the column getters and is bound to the grant-certificate URI.
 */
package jp.co.telvezo.bizagent.entity.setting.advancedCert;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;

/**
 * 証明書配布Fetcher
 */
public class GrantCertificateEntityFetcher extends CursorFetcher<GrantCertEntity> {

    public GrantCertificateEntityFetcher(Context context) {
        super(context, CertificateProvider.GRANT_CERTIFICATE_URI(context));
    }

    @Override
    protected GrantCertEntity getResult() {
        final GrantCertEntity grantCertificateEntity = new GrantCertEntity();

        grantCertificateEntity.setId(super.getInt("_id"));
        grantCertificateEntity.setUuid(super.getString("uuid"));
        grantCertificateEntity.setAlias(super.getString("alias"));
        grantCertificateEntity.setPackageName(super.getString("package_name"));
        // The file_base_name column maps to the certificate name.
        grantCertificateEntity.setCertificateName(super.getString("file_base_name"));
        // Unrecognised state ints become UNKNOWN through valueOf(int).
        grantCertificateEntity.setGrantState(GrantStateEntity
                .valueOf(super.getInt("grant_state")));
        grantCertificateEntity.setPreGrantState(GrantStateEntity
                .valueOf(super.getInt("pre_grant_state")));
        return grantCertificateEntity;
    }
}
