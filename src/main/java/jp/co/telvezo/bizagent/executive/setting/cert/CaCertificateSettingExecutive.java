/*
 * Applies CA certificate settings carried by the agent property. When the helper reports a changed
 * certificate list, execute applies the setting through CertificateController, records the result,
 * writes the list and saves. In every case, including a missing property or setting, execute ends
 * with the controller checking the CA certificates. Periodic runs use periodicReceive, and
 * initialize and shutdown do nothing.
 */
package jp.co.telvezo.bizagent.executive.setting.cert;

import android.content.Context;
import android.util.Log;

import jp.co.telvezo.bizagent.controller.cert.CertificateController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.util.cert.CaCertificateApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.cert.CaCertificateSetting;

/**
 * CA証明書設定エグゼキュータ
 *
 */
public class CaCertificateSettingExecutive extends Executive {

    private static final String TAG = CaCertificateSettingExecutive.class.getSimpleName();

    /**
     * A single controller per executive, used both for apply and for the final CA check.
     */
    private final CertificateController mController;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public CaCertificateSettingExecutive(Context context) {
        super(context);
        mController = new CertificateController(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        // プロパティを保持していない場合は設定を反映しない。
        AgentProperty property = getProperty();
        if (property != null) {
            CaCertificateApplyHelper helper = new CaCertificateApplyHelper(getContext(), property);

            // 設定が存在しない場合は設定を反映しない。
            if (helper.hasSetting()) {
                CaCertificateSetting setting = new CaCertificateSetting(helper.getSetting());

                boolean hasChanged = helper.hasChanged(setting.getCertificates());
                Log.d(TAG, "execute: hasChanged=" + hasChanged);

                if (hasChanged) {
                    try {
                        // ログ送信要求
                        if (setting.getCertificates() != null) {
                            // Log push is requested only when a list exists. A null list is still
                            // applied and written.
                            helper.setNeedPushLog(true);
                        }

                        int applyResult = mController.apply(setting);

                        // SKIPPED leaves the previous result; SUCCEEDED stores 2 (success); any
                        // other value stores 1 (failure).
                        switch (applyResult) {
                            case CertificateController.CertInstallStatus.SKIPPED -> {
                                // 処理なし
                            }
                            case CertificateController.CertInstallStatus.SUCCEEDED -> {
                                helper.setApplyResult(2);
                            }
                            default -> helper.setApplyResult(1);
                        }
                        // Written after every apply that returns, whatever its result, but not
                        // when apply throws.
                        helper.writeSettings(setting.getCertificates());
                    } catch (UnsupportedOperationException e) {
                        helper.setApplyResult(1);
                        // 未対応のためエラーコード設定
                        helper.setExtraApplyInfo("reason", AgentLogColumns.ApplyEvent.Reason.UNSUPPORTED);
                    }
                    // Saved for every changed setting, whether after a normal apply or after the
                    // unsupported case. Unchanged settings are not saved.
                    helper.save();
                }
            }
        }

        // CA証明書の確認
        mController.checkCaCert();
    }

    /**
     * Getter メソッド プロパティ認証用キーの取得を行います。
     *
     * @return プロパティ認証キー
     */
    @Override
    public String getKey() {
        return "{363DAD01-320F-4DC8-B5F1-93DB5A57036B}";
    }

    @Override
    public void initialize() {
    }

    @Override
    public void shutdown() {
    }
}
