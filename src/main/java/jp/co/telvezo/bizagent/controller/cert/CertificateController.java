/*
 * Keeps the agent's stored CA and client certificate rows in line with certificate settings from
 * the server, and drives their installation on the device. The two apply methods match each
 * incoming certificate to a table row by UUID and compare MD5 values. They write new or changed
 * rows and, when deletion is allowed, clear existing certificates first. Every write or delete
 * result is folded into an int status through CertInstallStatus.mergeStatus. checkCaCert and
 * checkClientCert then either start a CertificateTask for silent install, when the app is device
 * owner on Lollipop or later, or post a notification that opens DownloadCertActivity for manual
 * install.
 */
package jp.co.telvezo.bizagent.controller.cert;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.activity.DownloadCertActivity;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.advancedCert.AdvancedCertificateController;
import jp.co.telvezo.bizagent.display.DisplayCommandUtils;
import jp.co.telvezo.bizagent.entity.event.cert.CaCertificateLogTable;
import jp.co.telvezo.bizagent.entity.event.cert.ClientCertificateLogTable;
import jp.co.telvezo.bizagent.entity.setting.cert.CaCertificateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.CaCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.cert.InstallStateEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.cert.CertificateTask;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.cert.CaCertificateSetting;
import jp.co.telvezo.bizagent.webapi.setting.cert.CaCertificateSetting.CaCertificate;
import jp.co.telvezo.bizagent.webapi.setting.cert.ClientCertificateSetting;
import jp.co.telvezo.bizagent.webapi.setting.cert.ClientCertificateSetting.ClientCertificate;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.android.security.AndroidCertificateUtils;
import jp.co.telvezo.optimallib.common.base.Function;
import jp.co.telvezo.optimallib.common.base.Predicate;
import jp.co.telvezo.optimallib.common.collect.CollectionsFunctions;
import jp.co.telvezo.optimallib.common.collect.Maps;
import jp.co.telvezo.optimallib.common.security.CertificateUtils;

public class CertificateController {

    /**
     * Key extractor that indexes stored CA rows by UUID, so modifyCaCertificates can find the row
     * matching an incoming setting entry.
     */
    private static final Function<CaCertificateEntity, String> FUNCTION_GET_CA_INDEX
            = new Function<CaCertificateEntity, String>() {
        @Override
        public String apply(CaCertificateEntity input) {
            return input.getUuid();
        }
    };

    /**
     * Same UUID key for client certificate rows, used by modifyClientCertificates.
     */
    private static final Function<ClientCertificateEntity, String> FUNCTION_GET_CLIENT_INDEX
            = new Function<ClientCertificateEntity, String>() {
        @Override
        public String apply(ClientCertificateEntity input) {
            return input.getUuid();
        }
    };
    private final Context mContext;
    /**
     * Removes installed certificates from the device. The CA delete helper drops a table row only
     * after this removal reports success.
     */
    private final AdvancedCertificateController advancedCertificateController;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public CertificateController(Context context) {
        mContext = context;
        this.advancedCertificateController = new AdvancedCertificateController(context);
    }

    /**
     * CA証明書の適用
     *
     * @param setting CA証明書設定
     * @return CertInstallStatus.FAILED: いずれかの更新に失敗
     * CertInstallStatus.SKIPPED: すべての更新をスキップ
     * CertInstallStatus.SUCCEEDED: いずれかの更新に成功
     * @throws UnsupportedOperationException 非対応OS
     */
    public int apply(CaCertificateSetting setting) throws UnsupportedOperationException {
        // The platform check runs before the setting is read, so an unsupported device throws even
        // for an empty setting.
        if (!isSupporttedDevice()) {
            throw new UnsupportedOperationException();
        }

        boolean allow = setting.isAllowDeleteCertificate();
        List<CaCertificate> certificates = setting.getCertificates();

        // A null list means no certificates were sent. With deletion allowed, everything stored is
        // removed; otherwise nothing is touched and SKIPPED is returned. An empty non-null list
        // still goes through modifyCaCertificates, where allow alone decides whether anything
        // happens.
        return certificates != null
                ? modifyCaCertificates(certificates, allow)
                : (allow ? deleteAllCaCertificates() : CertInstallStatus.SKIPPED);
    }

    /**
     * CA証明書の更新,インストール
     *
     * @param certificates CA証明書のリスト
     * @param allow        true:すべてのCA証明書を削除してから、リストの証明書をインストール
     * @return CertInstallStatus.FAILED: いずれかの更新に失敗
     * CertInstallStatus.SKIPPED: すべての更新をスキップ
     * CertInstallStatus.SUCCEEDED: いずれかの更新に成功
     */
    private int modifyCaCertificates(List<CaCertificate> certificates, boolean allow) {
        // The index is built before the delete-all below runs, so oldEntity still reflects what
        // was stored even after that row may have been removed.
        Map<String,CaCertificateEntity>  map = Maps.uniqueIndex(
                CaCertificateTable.get( mContext, null ), FUNCTION_GET_CA_INDEX);
        // Delete results seed the status, so one failed removal leaves FAILED even if every later
        // write succeeds.
        int status = allow ? deleteAllCaCertificates() : CertInstallStatus.SKIPPED;
        for (CaCertificate certificate : certificates) {
            if (certificate == null) { continue; }
            String uuid = certificate.getUuid();
            CaCertificateEntity entity = new CaCertificateEntity( certificate );
            CaCertificateEntity oldEntity = map.get( uuid );
            boolean newInstall = (oldEntity == null);
            // A row counts as changed only when it exists and its MD5 differs. For example, stored
            // MD5 "x" and incoming "y" give update true, while equal values, including both null
            // under TextUtils.equals, give false.
            boolean update = !(oldEntity == null || TextUtils.equals( entity.getMd5(), oldEntity.getMd5() ));
            // New and changed entries are written over the old row without deleting it first.
            // setEntity returns false, which merges as FAILED, when the incoming UUID is null.
            if ( newInstall || update ){
                status = CertInstallStatus.mergeStatus(setEntity(entity), status);
            }
            else if (allow){
                // Unchanged entries are written again from the setting only when deletion is
                // allowed, as the delete-all above has then gone over their row. Otherwise the
                // stored row, with what it keeps of the install, stays as it is and the status is
                // left unchanged. Only setEntity's result counts toward the status.
                deleteEntity( oldEntity );
                status = CertInstallStatus.mergeStatus(setEntity(entity), status);
            }
        }

        return status;
    }

    /**
     * CA証明書のDBデータと端末に格納されているの削除
     *
     * @return CertInstallStatus.FAILED: いずれかの更新に失敗
     * CertInstallStatus.SKIPPED: すべての更新をスキップ
     * CertInstallStatus.SUCCEEDED: いずれかの更新に成功
     */
    private int deleteAllCaCertificates() {
        // Stays SKIPPED when the table is empty or null. A single failed removal makes the result
        // FAILED.
        int status = CertInstallStatus.SKIPPED;
        List<CaCertificateEntity> certificates = CaCertificateTable.get( mContext, null );
        if (certificates != null) {
            for (CaCertificateEntity certificate : certificates) {
                // A CA row leaves the table only when its device removal succeeded, so failed
                // removals keep their row.
                status = CertInstallStatus.mergeStatus(deleteCaCertificate( certificate ), status);
            }
        }
        return status;
    }

    /**
     * クライアント証明書の適用
     *
     * @param setting クライアント証明書設定
     * @return CertInstallStatus.FAILED: いずれかの更新に失敗
     * CertInstallStatus.SKIPPED: すべての更新をスキップ
     * CertInstallStatus.SUCCEEDED: いずれかの更新に成功
     * @throws UnsupportedOperationException 非対応OS
     */
    public int apply( ClientCertificateSetting setting) throws UnsupportedOperationException {
        if (!isSupporttedDevice()) {
            throw new UnsupportedOperationException();
        }
        boolean allow = setting.isAllowDeleteCertificate();
        List<ClientCertificate> certificates = setting.getCertificates();

        // Same rule as the CA path: a null list deletes everything when allowed, and otherwise
        // returns SKIPPED.
        return certificates != null
                ? modifyClientCertificates(certificates, allow)
                : (allow ? deleteAllClientCertificates() : CertInstallStatus.SKIPPED);
    }

    /**
     * クライアント証明書の更新,インストール
     *
     * @param certificates クライアント証明書のリスト
     * @param allow        true:すべてのクライアント証明書を削除してから、リストの証明書をインストール
     * @return CertInstallStatus.FAILED: いずれかの更新に失敗
     * CertInstallStatus.SKIPPED: すべての更新をスキップ
     * CertInstallStatus.SUCCEEDED: いずれかの更新に成功
     */
    private int modifyClientCertificates(List<ClientCertificate> certificates, boolean allow) {
        Map<String,ClientCertificateEntity> map =
                Maps.uniqueIndex( ClientCertificateTable.get( mContext, null  ), FUNCTION_GET_CLIENT_INDEX );
        // As with CA certificates, the UUID map is read before clearing, and delete results seed
        // the status.
        int status = allow ? deleteAllClientCertificates() : CertInstallStatus.SKIPPED;
        for (ClientCertificate certificate : certificates) {
            if (certificate == null) { continue; }
            String uuid = certificate.getUuid();
            ClientCertificateEntity entity = new ClientCertificateEntity( certificate );
            ClientCertificateEntity oldEntity = map.get( uuid );
            boolean newInstall = (oldEntity == null);
            boolean update = !(oldEntity == null || TextUtils.equals( entity.getMd5(), oldEntity.getMd5() ));
            if ( newInstall || update ){
                status = CertInstallStatus.mergeStatus(setEntity(entity), status);
            }
            else if (allow){
                // For an unchanged entry with deletion allowed, the stored row is dropped and
                // written again from the setting's values.
                deleteEntity( oldEntity );
                status = CertInstallStatus.mergeStatus(setEntity(entity), status);
            }
        }

        return status;
    }

    /**
     * クライアント証明書のDBデータと端末に格納されているの削除
     *
     * @return CertInstallStatus.FAILED: いずれかの更新に失敗
     * CertInstallStatus.SKIPPED: すべての更新をスキップ
     * CertInstallStatus.SUCCEEDED: いずれかの更新に成功
     */
    private int deleteAllClientCertificates() {
        int status = CertInstallStatus.SKIPPED;
        // From Android N on, installed client certificates are removed one by one through the
        // advanced controller. Below N, only the table rows are cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ClientCertificateEntity> certificates = ClientCertificateTable.get( mContext, null );
            if (certificates != null) {
                for (ClientCertificateEntity certificate : certificates) {
                    status = CertInstallStatus.mergeStatus(deleteClientCertificate( certificate ), status);
                }
            }
        } else {
            ClientCertificateTable.deleteAll( mContext );
            List<ClientCertificateEntity> certificates = ClientCertificateTable.get( mContext, null );
            // Below N, success is judged by reading the table back: SUCCEEDED when it is null or
            // empty, otherwise FAILED. This branch never yields SKIPPED, even when the table was
            // empty to begin with.
            status = (certificates == null || certificates.isEmpty())
                    ? CertInstallStatus.SUCCEEDED
                    : CertInstallStatus.FAILED;
        }
        return status;
    }

    /**
     * CA証明書がインストールされているのかチェック
     * サイレントインストールが可能であれば、サイレントインストールする
     * サイレントインストールが不可であれば、インストールを促す通知をステータスバーに表示する。
     */
    public void checkCaCert() {
        if (!isSupporttedDevice()) { return; }
        List<CaCertificateEntity> certificates = CaCertificateTable.get(mContext, null);
        if (certificates != null) {
            // Installed CA certificates are keyed by their MD5 hash, so each stored row can be
            // matched against the device by its MD5 value.
            final Map<String, X509Certificate> certMap = Maps.uniqueIndex(
                    AndroidCertificateUtils.getCaCertificate(),
                    new Function<X509Certificate, String>() {
                        @Override
                        public String apply(X509Certificate input) {
                            return CertificateUtils.getMd5Hash(input);
                        }
                    });

            final Predicate<CaCertificateEntity> pred = new Predicate<CaCertificateEntity>() {
                @Override
                public boolean apply(CaCertificateEntity entity) {
                    String md5 = entity.getMd5();
                    // A row counts as missing from the device when it has an MD5 and no installed
                    // certificate has that hash. Rows without an MD5 are never picked.
                    return !TextUtils.isEmpty(md5) && !certMap.containsKey(md5);
                }
            };

            // Only the first missing certificate is handled per call, whether it is installed
            // silently or announced by a notification.
            if (isSilentInstallAvailable()) {
                CaCertificateEntity entity = CollectionsFunctions.filterFirst(certificates, pred);
                if(entity != null) {
                    CertificateTask task = new CertificateTask( mContext, entity );
                    task.executeCaCertTask();
                }
            } else {
                // filterFirst may return null when nothing is missing, and showNotification then
                // returns without posting.
                showNotification( CollectionsFunctions.filterFirst( certificates, pred ) );
            }
        }
    }

    /**
     * クライアント証明書設定を行う。
     * 先頭の証明書が既にインストール済の場合は、以降のクライアント証明書設定を省略するため、
     * CertificateSettingApplyResult.IGNORE を返却する。
     *
     * @return CertificateSettingApplyResult.INSTALLING： インストール処理を開始します。
     * CertificateSettingApplyResult.IGNORE：すでにインストールされている、または非対応端末です。
     * CertificateSettingApplyResult.FAILED: 端末ロック未設定、またはサイレントインストールできません。
     */
    public CertificateSettingApplyResult checkClientCert(List<ClientCertificate> list) {
        // Unsupported devices get IGNORE here rather than the exception that apply throws.
        if (!isSupporttedDevice()) { return CertificateSettingApplyResult.IGNORE; }
        if (isSilentInstallAvailable()) {

            // Silent client installation needs a device password lock. Without one, FAILED is
            // returned before the list is read.
            if (!AgentUtil.hasDevicePasswordLock(mContext)) {
                return CertificateSettingApplyResult.FAILED;
            }

            // Both branches of the loop body return, so only the first element of the list is
            // examined. An empty list falls through to FAILED at the end.
            for (ClientCertificate clientCertificate : list) {

                // The row is looked up by the setting's UUID, so it must already be stored. A
                // missing row, like an installed one, gives IGNORE.
                ClientCertificateEntity entity = ClientCertificateTable.getFirst(mContext,
                        clientCertificate.getUuid());

                //サイレントインストール可能の場合、未インストールであれば
                //サイレントインストールを行う。
                if (entity != null && entity.getInstallState() != InstallStateEntity.INSTALLED) {
                    new CertificateTask(mContext, entity).executeClientCertTask();
                    //サイレントインストール中のステータスを返却する。
                    return CertificateSettingApplyResult.INSTALLING;
                }

                //未インストールの証明書がなければ、クライアント証明書設定を行わない。
                return CertificateSettingApplyResult.IGNORE;
            }
        } else {
            // 通知エリアに通知を表示
            final Predicate<ClientCertificateEntity> notInstalled
                    = new Predicate<ClientCertificateEntity>() {
                @Override
                public boolean apply(ClientCertificateEntity input) {
                    // The manual path scans every stored row rather than the given list, and picks
                    // the first whose state is NOT_INSTALLED.
                    return InstallStateEntity.NOT_INSTALLED.equals(input.getInstallState());
                }
            };

            ClientCertificateEntity entity = CollectionsFunctions.filterFirst(
                    ClientCertificateTable.get( mContext, null ), notInstalled);
            showNotification( entity );
        }

        // Reached after a notification is posted, or skipped when nothing is pending, and when the
        // silent path gets an empty list.
        return CertificateSettingApplyResult.FAILED;
    }

    /**
     * CA証明書の設定をログとして取得する
     *
     * @param context
     * @return EventSequence 証明書設定のログ
     */
    public static EventSequence getCaCertificateLog(Context context) {
        return CaCertificateLogTable.getCaCertificateLog(context);
    }

    /**
     * クライアント証明書の設定をログとして取得する
     *
     * @param context
     * @return EventSequence 証明書設定のログ
     */
    public static EventSequence getClientCertificateLog(Context context) {
        return ClientCertificateLogTable.getClientCertificateLog(context);
    }

    /**
     * 証明書設定をサポートしている端末かどうか判定する。
     * アイスクリームサンドイッチ以上の端末に対してサポートを行う。
     *
     * @return true:サポートする false: サポートしない
     */
    private boolean isSupporttedDevice() {
        return AndroidApiVersions.isSupportedIceCreamSandwichApi();
    }

    private boolean setEntity(CaCertificateEntity entity) {
        // Entries without a UUID are not stored, and they count as a failure once merged into the
        // status.
        if (entity.getUuid() == null) {
            return false;
        }
        return CaCertificateTable.setValue( mContext, entity );
    }

    private boolean setEntity(ClientCertificateEntity entity) {
        if ( entity.getUuid() == null ) {
            return false;
        }
        return ClientCertificateTable.setValue( mContext, entity );
    }

    private boolean deleteClientCertificate(ClientCertificateEntity entity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, an entity whose isEmpty is true skips device removal and only loses
            // its table row. A failed removal keeps the row and returns false.
            if (!entity.isEmpty() && !advancedCertificateController.removeClientCert(entity)) {
                return false;
            }
            return deleteEntity( entity );
        } else {
            return deleteEntity( entity );
        }
    }

    private boolean deleteCaCertificate(CaCertificateEntity entity) {
        // Device removal must succeed first; otherwise the row is kept and false is returned.
        if (advancedCertificateController.removeCaCert(entity)) {
            return deleteEntity( entity );
        }
        return false;
    }

    private boolean deleteEntity(CaCertificateEntity oldEntity) {
        String uuid = oldEntity.getUuid();
        if (uuid == null) {
            return false;
        }
        // Returns true once the delete is issued. Whether any row matched the UUID is not checked.
        CaCertificateTable.deleteByUuid( mContext, uuid );
        return true;
    }

    private boolean deleteEntity(ClientCertificateEntity oldEntity) {
        String uuid = oldEntity.getUuid();
        if (uuid == null) {
            return false;
        }
        ClientCertificateTable.deleteByUuid( mContext, uuid );
        return true;
    }

    public enum CertificateSettingApplyResult {
        // 何もしない
        IGNORE,
        // 端末ロック未設定でインストール対象の証明書あり
        FAILED,
        // インストール中
        INSTALLING;
    }

    // CA証明書・クライアント証明書のインストール結果
    public static class CertInstallStatus {
        // 処理失敗
        public static final int FAILED = -1;

        // 未処理（対象なし）
        public static final int SKIPPED = 0;

        // 処理成功
        public static final int SUCCEEDED = 1;

        private CertInstallStatus() {
        }

        /**
         * Once FAILED, the status never recovers. For example, (true, SKIPPED) gives SUCCEEDED,
         * (true, SUCCEEDED) gives SUCCEEDED, (true, FAILED) gives FAILED, and any false gives
         * FAILED.
         */
        public static int mergeStatus(boolean succeeded, int lastStatus) {
            return succeeded
                    ? (lastStatus != FAILED ? SUCCEEDED : lastStatus) // 成功
                    : FAILED;  // 失敗
        }
    }

    /**
     * 通知エリアに通知し、証明書の手動インストールを促す。
     *
     * @param entity　未インストールのCA証明書エンティティ
     */
    private void showNotification(CaCertificateEntity entity) {
        if (entity == null) {
            return;
        }
        // The intent opens DownloadCertActivity with the CA entity under "request_ca_cert".
        // NEW_TASK lets it start from a non-activity context, and CLEAR_TOP brings back an
        // existing instance by finishing the activities above it.
        Intent intent = new Intent( mContext, DownloadCertActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra( "request_ca_cert", entity );

        // The final argument is true for CA certificates; the client-certificate version passes
        // false.
        AgentNotifications.notifyCert(mContext, getRegisterCommand(intent), entity.getFileBaseName(), true);
    }

    /**
     * 通知エリアに通知し、証明書の手動インストールを促す。
     *
     * @param entity　未インストールのクライアント証明書エンティティ
     */
    private void showNotification(ClientCertificateEntity entity) {
        if (entity == null) {
            return;
        }
        Intent intent = new Intent( mContext, DownloadCertActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // Same intent as the CA case, but the entity goes under the "request_client_cert" extra.
        intent.putExtra( "request_client_cert", entity );

        AgentNotifications.notifyCert(mContext, getRegisterCommand(intent), entity.getFileBaseName(), false);
    }

    /**
     * 登録用のインテントを取得する。
     *
     * @param intent    インテント
     * @return インテント
     */
    private Intent getRegisterCommand(Intent intent) {
        // Wraps the intent in a "DownloadCert" command through DisplayCommandUtils, and the
        // notification carries that command rather than the bare intent.
        return DisplayCommandUtils.getRegisterCommand( mContext, "DownloadCert", intent );
    }

    /**
     * サイレントインストール可能かどうか判定する。
     * 　サイレントインストール可能な条件
     * 　　・デバイスオーナー権限を持っていること
     * 　　・Android OSのバージョンがLolipop以上であること
     *
     * @return true: サイレントインストール可能 false:サイレントインストール不可能
     */
    private boolean isSilentInstallAvailable() {
        // The null check on mContext comes first, so the device owner query never receives a null
        // context.
        return  mContext != null &&
                DeviceOwnerController.isDeviceOwner(mContext) &&
                AndroidApiVersions.isSupportedLollipopApi();
    }
}
