/*
 * Asks the user, before the client certificate installer opens, whether to copy the certificate
 * file's password, with the file base name shown in the message. Both buttons lead on to
 * CertInstaller's client-certificate install for the same data, and only OK first hands the
 * password to the activity's copyPassword. When onCanceled is invoked instead, the activity's
 * finishShowMessage is called and no installer is started.
 */
package jp.co.telvezo.bizagent.activity.cert;

import android.content.Context;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.DownloadCertActivity;
import jp.co.telvezo.optimallib.android.app.view.OkCancelDialog;

/**
 * パスワードのコピーイングを確認するダイアログです。
 */
public class ConfirmCopyPasswordDialog extends OkCancelDialog {

    private DownloadCertActivity mActivity;

    private byte[] mCertificate;
    
    private String mFileBaseName;
    
    private String mPassword;

    /**
     * インスタンスを生成します。
     * 
     * @param activity アクティビティ
     * @param certificate 証明書データ
     * @param fileBaseName 証明書ファイルのベース名
     * @param password 証明書ファイルのパスワード
     */
    public ConfirmCopyPasswordDialog(DownloadCertActivity activity, byte[] certificate, String fileBaseName, String password) {
        super(activity,
                R.string.cert_download_confirm_password_title,
                getMessage(activity, fileBaseName),
                R.string.cert_download_confirm_password_yes,
                R.string.cert_download_confirm_password_no);
        mActivity = activity;
        mCertificate = certificate;
        mFileBaseName = fileBaseName;
        mPassword = password;
    }

    @Override
    protected void onShowed() {
        // listenHomeButton is called on the owning activity each time the dialog is shown.
        mActivity.listenHomeButton();
    }

    @Override
    protected void onOkClicked() {
        // The password is copied before the installer is launched, so it is already in place when
        // the install screen opens.
        mActivity.copyPassword(mPassword);
        CertInstaller.showClientCertInstaller(mActivity, mCertificate, mFileBaseName);
    }

    @Override
    protected void onCancelClicked() {
        // Declining still installs the certificate; only the password copy is skipped.
        CertInstaller.showClientCertInstaller(mActivity, mCertificate, mFileBaseName);
    }

    @Override
    protected void onCanceled() {
        mActivity.finishShowMessage();
    }

    /**
     * The message resource is formatted with the file base name as its only argument.
     */
    private static final String getMessage(Context context, String fileBaseName) {
        return context.getString(R.string.cert_download_confirm_password_message, fileBaseName);
    }
}
