/*
 * Shows an error dialog with a single OK button after a certificate download fails, with a message
 * built from the file path and the failure reason. Pressing OK and cancelling both end in the
 * activity's finishShowMessage. Showing the dialog calls listenHomeButton, the same hooks that
 * ConfirmCopyPasswordDialog uses.
 */
package jp.co.telvezo.bizagent.activity.cert;

import android.content.Context;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.DownloadCertActivity;
import jp.co.telvezo.optimallib.android.app.view.OkDialog;
import jp.co.telvezo.optimallib.common.base.Texts;

/**
 * 証明書のダウンロードに失敗したことを示すダイアログです。
 */
public class FailedDownloadCertDialog extends OkDialog {

    private DownloadCertActivity mActivity;

    /**
     * インスタンスを生成します。
     * 
     * @param activity アクティビティ
     * @param certFilePath 証明書ファイルのパス
     * @param reason 失敗理由
     */
    public FailedDownloadCertDialog(DownloadCertActivity activity, String certFilePath, DownloadCertFailedReason reason) {
        super(activity,
                R.string.cert_download_error_title,
                getErrorMessage(activity, certFilePath, reason),
                R.string.ok);
        mActivity = activity;
    }

    @Override
    protected void onShowed() {
        mActivity.listenHomeButton();
    }

    @Override
    protected void onOkClicked() {
        mActivity.finishShowMessage();
    }

    @Override
    protected void onCanceled() {
        mActivity.finishShowMessage();
    }

    private static final String getErrorMessage(Context context, String certFilePath, DownloadCertFailedReason reason) {
        // 失敗理由
        String reasonStr = "";
        // Each known reason maps to its own resource string, and a null reason leaves reasonStr
        // empty, so the message then has no reason suffix. Calling equals on the constant means a
        // null reason causes no NullPointerException.
        if (DownloadCertFailedReason.CERT_NOT_FOUND.equals(reason)) {
            reasonStr = context.getString(R.string.cert_download_error_reason_cert_not_found);
        } else if (DownloadCertFailedReason.NETWORK_DISCONNECTED.equals(reason)) {
            reasonStr = context.getString(R.string.cert_download_error_reason_disconnected);
        }
        // The path is passed through Texts.createShortText with 20 as its length argument before
        // formatting, and the reason text is appended after the formatted message.
        String filePathStr = Texts.createShortText(certFilePath, 20);
        return context.getString(R.string.cert_download_error_message, filePathStr) + reasonStr;
    }
}
