/*
 * Applies certificate grant settings from a request and removes client and CA certificates,
 * recording outcomes through AdvancedCertificateLogController. Grant state lives in
 * GrantCertificateTable rows keyed by certificate uuid and package name. A plain grant only marks
 * a row GRANTED, while a pre-grant (Android R and later) calls
 * DeviceOwnerController.preGrantCertificate and stores its outcome as the row's separate pre-grant
 * state. applyGrants gates on device ownership and hands lists to modifyGrants, which revokes old
 * state, writes new state and then deletes old rows, in that order. Step outcomes are folded into
 * a GrantCertResult value: FAILED, SKIPPED or SUCCEEDED.
 */
package jp.co.telvezo.bizagent.controller.advancedCert;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.util.List;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.setting.advancedCert.GrantCertEntity;
import jp.co.telvezo.bizagent.entity.setting.advancedCert.GrantCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.advancedCert.GrantStateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.CaCertificateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.cert.InstallStateEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.util.AppUtil;
import jp.co.telvezo.bizagent.webapi.setting.advancedCert.GrantCertSetting.GrantCert;

public class AdvancedCertificateController {

    private final static String TAG = AdvancedCertificateController.class.getSimpleName();

    private final Context context;
    private final DeviceOwnerController deviceOwnerController;
    private final AdvancedCertificateLogController logController;

    public AdvancedCertificateController(Context context) {
        this.context = context;
        this.deviceOwnerController = new DeviceOwnerController(context);
        this.logController = new AdvancedCertificateLogController(context);
    }

    /**
     * Without device owner, every requested grant is logged with result NOT_DEVICE_OWNER and FAILED
     * is returned without touching the table. With a null list, isModify revokes and deletes all
     * stored grants; otherwise the call succeeds with no changes.
     */
    public int applyGrants(List<GrantCert> newGrantCerts, boolean isModify) {
        if (!deviceOwnerController.isDeviceOwner()) {
            if (newGrantCerts != null) {
                for (GrantCert grantCert : newGrantCerts) {
                    if (grantCert == null) continue;
                    GrantCertEntity grantCertEntity = new GrantCertEntity(grantCert);
                    logController.saveGrantCertificateLog(
                            AgentLogColumns.GrantCertSetting.Type.GRANT,
                            AgentLogColumns.GrantCertSetting.Action.SET,
                            AgentLogColumns.GrantCertSetting.Result.NOT_DEVICE_OWNER,
                            grantCertEntity.getCertificateName(), grantCertEntity.getPackageName()
                    );
                }
            }

            return GrantCertResult.FAILED;
        }

        if (newGrantCerts == null) {
            if (isModify) {
                return deleteAllGrantCertificates();
            } else {
                return GrantCertResult.SUCCEEDED;
            }
        }

        // With isModify false the requested grants are only added; existing rows are neither
        // revoked nor deleted.
        return modifyGrants(newGrantCerts, isModify);
    }

    /**
     * Retries pre-grants only for stored rows whose package is now installed and whose client
     * certificate is installed. Unlike applyGrants, it checks neither device ownership nor the SDK
     * level, and it returns nothing.
     */
    public void applyPreGrants(List<GrantCert> newGrantCerts) {
        if (newGrantCerts == null) return;

        for (GrantCert grantCert : newGrantCerts) {
            if (grantCert == null) continue;
            // The lookup uses the package name as converted by GrantCertEntity.toPackageName, not
            // the raw request value.
            final String packageName = GrantCertEntity.toPackageName(grantCert.getPackageName());
            final GrantCertEntity grantCertEntity = GrantCertificateTable.getFirst(context, grantCert.getUuid(), packageName);

            if (grantCertEntity == null) continue;
            if (grantCertEntity.getPackageName() == null) continue;
            // Rows already pre-granted are left alone, so repeated calls do not call
            // preGrantCertificate for them again.
            if (grantCertEntity.getPreGrantState() == GrantStateEntity.GRANTED) continue;

            if (AppUtil.isPackageExisted(context, grantCertEntity.getPackageName())
                    && isClientCertificateInstalled(grantCertEntity.getUuid())) {
                Log.d(TAG, String.format("<== apply pre-grant: %s,%s",
                        grantCertEntity.getAlias(), grantCertEntity.getPackageName()));

                int result = deviceOwnerController.preGrantCertificate(
                        grantCertEntity.getPackageName(), grantCertEntity.getAlias());

                GrantStateEntity preGrantState =
                        result == GrantCertResult.SUCCEEDED ? GrantStateEntity.GRANTED : GrantStateEntity.NOT_GRANTED;
                GrantCertificateTable.updatePreGrantState(context, grantCertEntity.getUuid(), grantCertEntity.getPackageName(), preGrantState);

                // grantCertEntity still holds the state read before the update, so a log entry is
                // written only when that earlier state was NOT_GRANTED.
                if (grantCertEntity.getPreGrantState() == GrantStateEntity.NOT_GRANTED) {
                    logController.saveGrantCertificateLog(
                            AgentLogColumns.GrantCertSetting.Type.PRE_GRANT,
                            AgentLogColumns.GrantCertSetting.Action.SET,
                            result,
                            grantCertEntity.getCertificateName(), grantCertEntity.getPackageName()
                    );
                }
            }
        }
    }

    /**
     * 新しいリクエストで証明書を再設定する
     * @param newGrantCerts 新しいリクエストから取得した証明書リスト
     * @param isModify true -> revoke old grants
     * @return 証明書変更処理の結果
     */
    private int modifyGrants(List<GrantCert> newGrantCerts, boolean isModify) {
        // Validation covers the whole list before any change. One null entry returns SKIPPED for
        // the entire request with nothing written; so does, while a device password lock is set,
        // one certificate whose client certificate is not installed.
        for (GrantCert cert : newGrantCerts) {
            if (cert == null) {
                Log.i(TAG, "<== Ignore because cert = null");
                return GrantCertResult.SKIPPED;
            } else if (AgentUtil.hasDevicePasswordLock(context) && !isClientCertificateInstalled(cert.getUuid())) {
                Log.i(TAG, "<== Ignore because cert is not install");
                return GrantCertResult.SKIPPED;
            }
        }

        Log.d(TAG, "<==== Start modify");

        // Snapshot of every stored row, taken before newGrants rewrites matching rows; the later
        // revocation and deletion steps act only on this snapshot.
        List<GrantCertEntity> oldGrantCerts = GrantCertificateTable.get(context, null);

        int status = GrantCertResult.SKIPPED;

        // Grant revocation must come before newGrants. revokeGrant sets NOT_GRANTED by uuid and
        // package, so running it afterwards would undo a grant just written for a pair present in
        // both lists.
        if (isModify && oldGrantCerts != null) {
            Log.d(TAG, "revoke Number Grant: " + oldGrantCerts.size());
            for (GrantCertEntity grantCertEntity : oldGrantCerts) {
                boolean result = revokeGrant(grantCertEntity);
                status = GrantCertResult.mergeStatus(result, status);
            }
        }

        int result = newGrants(newGrantCerts);

        // The int merge works like this: FAILED from either side wins, otherwise SUCCEEDED from
        // either side. For example, revocations giving SUCCEEDED and newGrants giving SKIPPED
        // merge to SUCCEEDED.
        status = GrantCertResult.mergeStatus(result, status);

        // Old pre-grants are removed before newPreGrants runs for the same reason as grants; in
        // the reverse order, removePreGrantCertificate would strip a pre-grant just applied to the
        // same package and alias. Pre-grant outcomes are logged but never merged into the returned
        // status.
        if (isModify && oldGrantCerts != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (GrantCertEntity grantCertEntity : oldGrantCerts) {
                revokePreGrant(grantCertEntity);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            newPreGrants(newGrantCerts);
        }

        // Old rows are deleted last, by their stored ids, after every step that reads the
        // snapshot.
        if (isModify && oldGrantCerts != null) {
            removeOldGrantCerts(oldGrantCerts);
        }

        return status;
    }


    /**
     * ★ここで新しく証明書を再設定
     * [処理概要]
     * ①リクエストから持ってきた証明書リストとDBに登録されている証明書をUUIDにより比較して、不必要な証明書を洗い出す
     * ②リクエストから持ってきた証明書リストが端末に入っているか確認
     * ③すでに証明書があった場合にはrow数が1以上なのでそのまま情報を更新する
     * ④あたらしにい証明書の場合には新しくDBに登録する
     * ⑤現在端末に入っている証明書をもとにDBのグラント情報の登録を行う
     *
     * @param newGrantCerts 新しいリクエストから取得した証明書リスト
     * @return 証明書変更処理の結果
     */
    private int newGrants(List<GrantCert> newGrantCerts) {

        // Skipped entries leave status unchanged, so a list where every certificate is null or
        // uninstalled returns SKIPPED. A null package name counts as success; for example,
        // [uninstalled, null-package] goes from SKIPPED to SUCCEEDED.
        int status = GrantCertResult.SKIPPED;
        for (GrantCert cert : newGrantCerts) {
            if (cert == null) {
                Log.d(TAG, "SKIPPED grant -> cert = null");
                continue;
            }

            if (!isClientCertificateInstalled(cert.getUuid())) {
                Log.d(TAG, "SKIPPED grant -> Certificate not install: " + cert.getAlias() + "," + cert.getPackageName());
                continue;
            }

            if (cert.getPackageName() == null) {
                Log.d(TAG, "SKIPPED grant -> packageName = null, alias = " + cert.getAlias());
                status = GrantCertResult.mergeStatus(true, status);
                continue;
            }
            GrantCertEntity grantCertEntity = new GrantCertEntity(cert);

            // 同じ証明書と同じパッケージ名でDB上の証明書リストから削除(不必要な証明書の洗い出し)
            // *それ以外のものは今回のリクエストのグラント証明書リストに含まれるので問題なし
            int row = GrantCertificateTable.delete(context, grantCertEntity.getUuid(), grantCertEntity.getPackageName());

            if (row > 0) {
                Log.d(TAG, String.format("<===== Number of row deleted: %d | %s", row, grantCertEntity.getAlias()));
            }


            // setEntity() returns false for a null uuid, which is logged as FAIL and merged as a
            // failure.
            grantCertEntity.setGrantState(GrantStateEntity.GRANTED);
            boolean result = setEntity(grantCertEntity);

            logController.saveGrantCertificateLog(
                    AgentLogColumns.GrantCertSetting.Type.GRANT,
                    AgentLogColumns.GrantCertSetting.Action.SET,
                    result ? AgentLogColumns.GrantCertSetting.Result.SUCCESS : AgentLogColumns.GrantCertSetting.Result.FAIL,
                    grantCertEntity.getCertificateName(), grantCertEntity.getPackageName()
            );

            GrantCertificateTable.updateGrantState(
                    context,
                    grantCertEntity.getUuid(),
                    grantCertEntity.getPackageName(),
                    GrantStateEntity.GRANTED
            );

            // One failed setEntity makes the result FAILED for the rest of the loop, because
            // mergeStatus never leaves FAILED.
            status = GrantCertResult.mergeStatus(result, status);
        }
        return status;
    }

    private void newPreGrants(List<GrantCert> newGrantCerts) {

        // Same skip rules as newGrants, except that a null package is simply skipped, since there
        // is no app to pre-grant to.
        for (GrantCert cert : newGrantCerts) {
            if (cert == null || cert.getPackageName() == null || !isClientCertificateInstalled(cert.getUuid())) {
                Log.d(TAG, "SKIPPED pre-grant");
                continue;
            }

            GrantCertEntity grantCertEntity = new GrantCertEntity(cert);

            // A pre-grant is attempted even if the plain grant failed. The int result is stored as
            // GRANTED only when it equals SUCCEEDED, and the raw value is passed to the log as its
            // result.
            int result = deviceOwnerController.preGrantCertificate(grantCertEntity.getPackageName(), grantCertEntity.getAlias());

            GrantStateEntity preGrantState =
                    result == GrantCertResult.SUCCEEDED ? GrantStateEntity.GRANTED : GrantStateEntity.NOT_GRANTED;
            GrantCertificateTable.updatePreGrantState(
                    context,
                    grantCertEntity.getUuid(),
                    grantCertEntity.getPackageName(),
                    preGrantState
            );

            logController.saveGrantCertificateLog(
                    AgentLogColumns.GrantCertSetting.Type.PRE_GRANT,
                    AgentLogColumns.GrantCertSetting.Action.SET,
                    result,
                    grantCertEntity.getCertificateName(), grantCertEntity.getPackageName()
            );
        }
    }

    /**
     * ★適応証明書削除
     */
    private void removeOldGrantCerts(List<GrantCertEntity> oldGrantCerts) {
        Log.d(TAG, "<===== removeOldGrantCerts: " + oldGrantCerts.size());
        // Each snapshot row is deleted by its id rather than by uuid and package name.
        for (GrantCertEntity oldGrantCertificate : oldGrantCerts) {
            GrantCertificateTable.delete(context, oldGrantCertificate.getId());
            Log.d(TAG, String.format("%s, %s", oldGrantCertificate.getCertificateName(), oldGrantCertificate.getPackageName()));
        }
        Log.d(TAG, "<=====");
    }

    private int deleteAllGrantCertificates() {
        List<GrantCertEntity> oldGrantCerts = GrantCertificateTable.get(context, null);

        // A null table read returns SKIPPED and leaves the table untouched. An empty list also
        // returns SKIPPED but still reaches deleteAll.
        if (oldGrantCerts == null) return GrantCertResult.SKIPPED;

        int status = GrantCertResult.SKIPPED;

        for (GrantCertEntity grantCertificate : oldGrantCerts) {
            boolean result = revokeGrant(grantCertificate);
            status = GrantCertResult.mergeStatus(result, status);
        }

        // As in modifyGrants, pre-grant removal results are logged only and do not affect the
        // returned status.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (GrantCertEntity grantCertificate : oldGrantCerts) {
                revokePreGrant(grantCertificate);
            }
        }

        GrantCertificateTable.deleteAll(context);

        return status;
    }

    private boolean revokeGrant(GrantCertEntity grantCertEntity) {
        // Rows not in GRANTED state need no change and count as success.
        boolean result = true;

        if (grantCertEntity.getGrantState() == GrantStateEntity.GRANTED) {
            int updateResult = GrantCertificateTable.updateGrantState(
                    context,
                    grantCertEntity.getUuid(),
                    grantCertEntity.getPackageName(),
                    GrantStateEntity.NOT_GRANTED
            );

            logController.saveGrantCertificateLog(
                    AgentLogColumns.GrantCertSetting.Type.GRANT,
                    AgentLogColumns.GrantCertSetting.Action.REMOVE,
                    updateResult > 0 ? AgentLogColumns.GrantCertSetting.Result.SUCCESS : AgentLogColumns.GrantCertSetting.Result.FAIL,
                    grantCertEntity.getCertificateName(), grantCertEntity.getPackageName()
            );

            // Success means updateGrantState reported at least one affected row.
            result = updateResult > 0;
        }

        return result;
    }

    private void revokePreGrant(GrantCertEntity grantCertEntity) {
        // Any pre-grant state other than NOT_GRANTED triggers removal. The row is then set to
        // NOT_GRANTED even when removePreGrantCertificate returned false.
        if (grantCertEntity.getPreGrantState() != GrantStateEntity.NOT_GRANTED) {
            boolean result = deviceOwnerController.removePreGrantCertificate(grantCertEntity.getPackageName(), grantCertEntity.getAlias());

            logController.saveGrantCertificateLog(
                    AgentLogColumns.GrantCertSetting.Type.PRE_GRANT,
                    AgentLogColumns.GrantCertSetting.Action.REMOVE,
                    result ? AgentLogColumns.GrantCertSetting.Result.SUCCESS : AgentLogColumns.GrantCertSetting.Result.FAIL,
                    grantCertEntity.getCertificateName(), grantCertEntity.getPackageName()
            );

            GrantCertificateTable.updatePreGrantState(
                    context,
                    grantCertEntity.getUuid(),
                    grantCertEntity.getPackageName(),
                    GrantStateEntity.NOT_GRANTED
            );
        }
    }

    /**
     * Returns true without logging when the certificate is not INSTALLED, or when a device owner
     * has no alias to remove. status selects the apply-log code: 3 without device ownership, 1
     * when removal succeeded, 2 when it failed; 0 means nothing is logged.
     */
    public boolean removeClientCert(ClientCertificateEntity clientCertificateEntity) {
        boolean result = true;
        int status = 0;

        if (clientCertificateEntity.getInstallState() == InstallStateEntity.INSTALLED) {
            if (!deviceOwnerController.isDeviceOwner()) {
                status = 3;
                result = false;
            } else if (clientCertificateEntity.getAlias() != null) {
                result = deviceOwnerController.removeClientCertificate(clientCertificateEntity.getAlias());
                status = result ? 1 : 2;
            }

            if (status != 0) {
                logController.writeApplyLog(status, "{6CFE7623-3815-4F0C-80F3-A37B4DEF9171}");
                logController.saveRemoveCertLog(clientCertificateEntity.getFileBaseName(), AgentLogColumns.RemoveCert.Type.CLIENT);
            }
        }

        return result;
    }

    /**
     * Unlike removeClientCert, there is no install-state check. The stored Base64 certificate is
     * decoded to bytes and handed to removeCaCertificate, with the same status codes: 3, 1 or 2,
     * and 0 for no log.
     */
    public boolean removeCaCert(CaCertificateEntity caCertEntity) {
        boolean result = true;
        int status = 0;

        if (!deviceOwnerController.isDeviceOwner()) {
            status = 3;
            result = false;
        } else if (caCertEntity.getEncodeCert() != null) {
            result = deviceOwnerController.removeCaCertificate(Base64.decode(caCertEntity.getEncodeCert(), Base64.DEFAULT));
            status = result ? 1 : 2;
        }

        if (status != 0) {
            logController.writeApplyLog(status, "{26E44508-EEC1-4791-90E8-A80E81244531}");
            logController.saveRemoveCertLog(caCertEntity.getFileBaseName(), AgentLogColumns.RemoveCert.Type.CA);
        }

        return result;
    }

    private boolean setEntity(GrantCertEntity grantCertEntity) {
        if (grantCertEntity.getUuid() == null) {
            return false;
        }

        return GrantCertificateTable.setValue(context, grantCertEntity);
    }

    /**
     * Looks up the first client-certificate row for the uuid; no row means not installed.
     */
    private boolean isClientCertificateInstalled(String uuid) {
        ClientCertificateEntity clientCert = ClientCertificateTable.getFirst(context, uuid);
        return clientCert != null && clientCert.getInstallState().equals(InstallStateEntity.INSTALLED);
    }

    /**
     * Writes each stored row's certificate name, alias and package to the debug log.
     */
    private void printCurrentGrantCerts() {
        List<GrantCertEntity> grantCerts = GrantCertificateTable.get(context, null);

        if (grantCerts == null) return;

        Log.d(TAG, "<===== printCurrentGrantCerts: " + grantCerts.size());

        for (GrantCertEntity gc : grantCerts) {
            Log.d(TAG, String.format("%s, %s, %s ", gc.getCertificateName(), gc.getAlias(), gc.getPackageName()));
        }

        Log.d(TAG, "<=====");
    }

    /**
     * The merges keep FAILED sticky: once any step fails, later successes cannot raise the merged
     * status.
     */
    public static final class GrantCertResult {
        public static final int FAILED = -1;
        public static final int SKIPPED = 0;
        public static final int SUCCEEDED = 1;

        private GrantCertResult() {}

        /**
         * Boolean merge: false forces FAILED, while true lifts SKIPPED or SUCCEEDED to SUCCEEDED
         * but leaves FAILED as it is. For example, (true, SKIPPED) gives SUCCEEDED and (true,
         * FAILED) stays FAILED.
         */
        public static int mergeStatus(boolean result, int currentStatus) {
            if (!result) {
                currentStatus = FAILED;
            } else if (currentStatus != FAILED) {
                currentStatus = SUCCEEDED;
            }

            return currentStatus;
        }

        /**
         * For example, (SKIPPED, SKIPPED) stays SKIPPED, (SKIPPED, SUCCEEDED) gives SUCCEEDED, and
         * (SUCCEEDED, FAILED) gives FAILED.
         */
        public static int mergeStatus(int result, int currentStatus) {
            if (result == FAILED || currentStatus == FAILED) {
                return FAILED;
            }

            return result == SUCCEEDED || currentStatus == SUCCEEDED ? SUCCEEDED : currentStatus;
        }
    }
}
