/*
 * Applies certificate grant settings received as an AgentProperty. execute compares the configured
 * grant list through the helper; when the list has changed, it applies the grants through
 * AdvancedCertificateController, records the result, writes the list and saves. When the list is
 * unchanged on API 30 and later, execute only applies pre-grants. As an InstallCertStateObserver,
 * the class also reapplies grants when an installed certificate's UUID appears in the setting.
 * Both paths rebuild the shared helper field from the current property before they use it.
 */
package jp.co.telvezo.bizagent.executive.setting.advancedCert;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;

import jp.co.telvezo.bizagent.controller.advancedCert.AdvancedCertificateController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.observer.cert.InstallCertStateObserver;
import jp.co.telvezo.bizagent.util.advancedCert.GrantCertificateApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.advancedCert.GrantCertSetting;

/**
 * 権限付き証明書設定エグゼキュータ
 */
public class GrantCertExecutive extends Executive implements InstallCertStateObserver {
    private static final String TAG = GrantCertExecutive.class.getSimpleName();

    private final AdvancedCertificateController advancedCertificateController;
    /**
     * Replaced on every execute and every onCertInstalled call. applyGrants relies on the instance
     * that onCertInstalled sets just before calling it.
     */
    private GrantCertificateApplyHelper helper;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public GrantCertExecutive(Context context) {
        super(context);
        this.advancedCertificateController = new AdvancedCertificateController(context);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void periodicExecute() {
        // Setting executives use the base class's periodicReceive, whereas the event executives
        // use periodicPush.
        super.periodicReceive();
    }

    @Override
    public void execute() {
        // プロパティを保持していない場合は何もしない。
        AgentProperty property = getProperty();
        if (property == null) {
            return;
        }

        // 設定が存在しない場合は何もしない。
        helper = new GrantCertificateApplyHelper(getContext(), property);
        if (!helper.hasSetting()) {
            return;
        }
        GrantCertSetting setting = new GrantCertSetting(helper.getSetting());
        boolean allowDeleteGrant = setting.isAllowDeleteGrant();
        List<GrantCertSetting.GrantCert> grantCertList = setting.getCertificates();
        // When the list has not changed, grants are not reapplied and nothing is written or saved.
        boolean hasChanged = helper.hasChanged(grantCertList);
        Log.d(TAG, "execute: hasChanged=" + hasChanged);

        if (hasChanged) {
            // プロビジョンへのグラント付与
            int applyResult = advancedCertificateController.applyGrants(grantCertList, allowDeleteGrant);
            // Mapping of controller results: SUCCEEDED stores 2 (success); SKIPPED means nothing
            // was granted and leaves the stored result unchanged; any other value stores 1
            // (failure).
            switch (applyResult) {
                case AdvancedCertificateController.GrantCertResult.SUCCEEDED: {
                    Log.d(TAG, "<============== " + true);
                    helper.setApplyResult(2);
                    break;
                }
                case AdvancedCertificateController.GrantCertResult.SKIPPED: {
                    // Grantの付与が行われなかった場合は結果を設定しない
                    Log.d(TAG, "<============== " + ("SKIPPED"));
                    break;
                }
                default:
                    Log.d(TAG, "<============== " + false);
                    helper.setApplyResult(1);
                    break;
            }
            // The list is written and the helper saved on every changed run, including SKIPPED.
            // The outcomes differ only in the stored result value.
            helper.writeSettings(grantCertList);
            helper.save();

        } else {
            // API 30以上では事前グラントを適用する
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Pre-grants are applied on every unchanged execute on API 30 (R) and above. On
                // older versions an unchanged list leads to no action.
                advancedCertificateController.applyPreGrants(grantCertList);
            }
        }
    }

    /**
     * Getter メソッド プロパティ認証用キーの取得を行います。
     *
     * @return プロパティ認証キー
     */
    @Override
    public String getKey() {
        return "{F45A9B9A-B465-4497-AB74-E40BB5B6913D}";
    }

    /**
     * Builds a new helper from the current property instead of reusing the one from execute, so
     * the setting is read as it stands at notification time.
     */
    @Override
    public void onCertInstalled(boolean success, String certUuid) {
        // プロパティを保持していない場合は何もしない。
        AgentProperty property = getProperty();
        if (property == null) {
            return;
        }

        // 設定が存在しない場合は何もしない。
        helper = new GrantCertificateApplyHelper(getContext(), property);
        if (!helper.hasSetting()) {
            return;
        }
        GrantCertSetting setting = new GrantCertSetting(helper.getSetting());
        List<GrantCertSetting.GrantCert> grantCertList = setting.getCertificates();
        // Without a certificate list there is no UUID to match, so nothing is applied.
        if (grantCertList == null) {
            return;
        }

        applyGrants(certUuid, setting, grantCertList);
    }

    /**
     * Scans the configured certificates for the installed UUID. For each match, the whole list,
     * not only the matching entry, goes to applyGrants, and the result is saved without
     * writeSettings. For example, with UUIDs A, B and C and certUuid B, all three are applied
     * once.
     */
    private void applyGrants(String certUuid, GrantCertSetting setting, List<GrantCertSetting.GrantCert> grantCertList) {
        // 設定の証明書UUIDと、インストールされた証明書UUIDが同じ場合のみグラント付与する
        for (GrantCertSetting.GrantCert cert : grantCertList) {
            // cert.getUuid() is the object that calls equals, so a null certUuid matches nothing.
            if (!cert.getUuid().equals(certUuid)) {
                continue;
            }
            Log.d(TAG, "<============== applyGrants from onCertInstalled");
            // プロビジョンへのグラント付与
            boolean allowDeleteGrant = setting.isAllowDeleteGrant();
            int applyResult = advancedCertificateController.applyGrants(grantCertList, allowDeleteGrant);
            switch (applyResult) {
                case AdvancedCertificateController.GrantCertResult.SUCCEEDED: {
                    Log.d(TAG, "<============== " + true);
                    helper.setApplyResult(2);
                    break;
                }
                case AdvancedCertificateController.GrantCertResult.SKIPPED: {
                    // Grantの付与が行われなかった場合は結果を設定しない
                    break;
                }
                default:
                    Log.d(TAG, "<============== " + false);
                    helper.setApplyResult(1);
                    break;
            }
            // Saves after each match. For SKIPPED the save happens but the stored result stays
            // unchanged.
            helper.save();
        }
    }
}
