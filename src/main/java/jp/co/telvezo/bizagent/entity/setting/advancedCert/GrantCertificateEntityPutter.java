/*
 * Builds ContentValues from a GrantCertEntity for the grant-certificate URI and, through
 * relativeInsert, targets the row whose _id equals the entity's id.
 */
package jp.co.telvezo.bizagent.entity.setting.advancedCert;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;

/**
 * 証明書配布ContentValuesPutter
 *
 */
public class GrantCertificateEntityPutter extends ContentValuesPutter<GrantCertEntity> {

    public GrantCertificateEntityPutter(Context context) {
        super(context, CertificateProvider.GRANT_CERTIFICATE_URI(context));
    }

    @Override
    protected ContentValues createValues(GrantCertEntity entity, Object... args) {
        final ContentValues values = new ContentValues();

        // A null entity yields empty values; _id is never put, so the id is used only for matching
        // rows.
        if (entity != null) {
            values.put("uuid", entity.getUuid());
            values.put("alias", entity.getAlias());
            values.put("package_name", entity.getPackageName());
            values.put("file_base_name", entity.getCertificateName());
            // Both states must be non-null here, or getDatabaseKind throws.
            values.put("grant_state", entity.getGrantState().getDatabaseKind());
            values.put("pre_grant_state", entity.getPreGrantState().getDatabaseKind());
        }

        return values;
    }

    @Override
    public boolean relativeInsert(GrantCertEntity entity, Object... args) {
        // The selection is bound to the entity's id; for an entity built from settings this is -1.
        return setValue("_id = ?", new String[]{String.valueOf(entity.getId())},
                entity, args);
    }
}
