/*
 * Turns each row of the client certificate provider table into a ClientCertificateEntity and
 * decrypts the stored password with AesEncrypter. When the encrypter reports that migration is
 * needed, the password is decrypted with the old key instead. The row is then written back through
 * ClientCertificateEntityPutter, which encrypts it again. migrate reads the cursor's current row,
 * so it is only valid while getResult is handling that row.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;
import jp.co.telvezo.optimallib.content.AesEncrypter;

/**
 * ｸﾗｲｱﾝﾄ証明書ファイルのテーブルのデータを扱う
 */
public class ClientCertificateEntityFetcher extends CursorFetcher<ClientCertificateEntity> {

    /**
     * 復号・暗号を管理するオブジェクト
     */
    private AesEncrypter mEncrypter;

    /**
     * Used only by migrate, to write rows back after an old-key decryption.
     */
    private ClientCertificateEntityPutter putter;

    /**
     * Constructor
     */
    public ClientCertificateEntityFetcher(Context context) {
        super(context, CertificateProvider.CLIENT_CERTIFICATE_URI(context));
        mEncrypter = AesEncrypter.createInstance(context);
        putter = new ClientCertificateEntityPutter(context);
    }

    @Override
    protected ClientCertificateEntity getResult() {
        ClientCertificateEntity ret = new ClientCertificateEntity();
        ret.setId(getInt("_id"));
        ret.setUuid(getString("uuid"));
        ret.setFileBaseName(getString("file_base_name"));
        ret.setMd5(getString("md5"));
        // The password field ends up null when decryption yields nothing usable.
        ret.setPassword(descrypt(getString("password")));
        ret.setInstallState(InstallStateEntity.valueOf(
                getInt("install_state")));
        ret.setAlias(getString("alias"));
        return ret;
    }

    /**
     * 復号を行う
     * @return nullの場合は復号に失敗
     */
    private String descrypt(String encrypted) {

        // decrypt is tried first. Migration is considered whether or not it has produced a value.
        String decrypted = this.mEncrypter.decrypt(encrypted);

        // 復号に失敗の場合
        boolean failed = decrypted == null;
        // The encrypter is told whether the current-key attempt failed, and its answer decides
        // both the null return and the migration path.
        boolean needsMigration = mEncrypter.needsMigration(failed);
        // On failure, null is returned unless migration is needed.
        if (failed && !needsMigration) return null;

        // 移行が必要な場合は古い鍵で復号し、新しい鍵で暗号化して再登録する。
        if ( needsMigration ) {
            // The old-key result replaces the current-key result even when the current-key attempt
            // succeeded.
            decrypted = this.mEncrypter.decryptByOld(encrypted);
            migrate(decrypted);
        }

        return decrypted;
    }

    /**
     * 復号したパスワードで証明書を再登録する
     */
    private void migrate(String password) {
        // When old-key decryption also fails, the row is not rewritten, and the caller receives a
        // null password.
        if (password == null) return;

        // Every column is read again from the cursor's current row, so this must run before the
        // cursor moves on.
        ClientCertificateEntity entity = new ClientCertificateEntity();
        entity.setUuid(getString("uuid"));
        entity.setFileBaseName(getString("file_base_name"));
        entity.setMd5(getString("md5"));
        entity.setPassword(password);
        entity.setInstallState(InstallStateEntity.valueOf(
                getInt("install_state")));
        entity.setAlias(getString("alias"));

        // The putter encrypts the password again through its own AesEncrypter before writing.
        this.putter.relativeInsert(entity);
    }
}
