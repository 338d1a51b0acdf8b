/*
 * Downloads one CA or client certificate named in the launching intent and hands its bytes to the
 * system installer. onCreate builds a CertDownloader, whose startDownload overloads store the
 * certificate's uuid, file name, md5 and password in the activity's fields, reset the screen, then
 * either show a network failure dialog or run a web API task. The task's DownloadCertCallback
 * drives the progress bar and, on success, opens the installer, or for a client certificate with a
 * password first shows a dialog offering to copy it. onActivityResult marks an installed client
 * certificate in ClientCertificateTable when the md5 matches, then finishes through
 * finishShowMessage.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.text.NumberFormat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.cert.CertInstaller;
import jp.co.telvezo.bizagent.activity.cert.ConfirmCopyPasswordDialog;
import jp.co.telvezo.bizagent.activity.cert.DownloadCertFailedReason;
import jp.co.telvezo.bizagent.activity.cert.FailedDownloadCertDialog;
import jp.co.telvezo.bizagent.app.AsyncTaskForProgress;
import jp.co.telvezo.bizagent.entity.setting.cert.CaCertificateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.cert.InstallStateEntity;
import jp.co.telvezo.bizagent.listener.HomeButtonListener;
import jp.co.telvezo.bizagent.receiver.ConnectivityActionReceiver;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.webapi.WebApiUtils;
import jp.co.telvezo.bizagent.webapi.cert.GetCaCertificateParam;
import jp.co.telvezo.bizagent.webapi.cert.GetCaCertificateResult;
import jp.co.telvezo.bizagent.webapi.cert.GetCaCertificateTask;
import jp.co.telvezo.bizagent.webapi.cert.GetClientCertificateParam;
import jp.co.telvezo.bizagent.webapi.cert.GetClientCertificateResult;
import jp.co.telvezo.bizagent.webapi.cert.GetClientCertificateTask;
import jp.co.telvezo.optimallib.android.content.clipboard.ClipboardCompat;
import jp.co.telvezo.optimallib.common.base.Texts;

public class DownloadCertActivity extends AppCompatActivity {
    /**
     * Intent extra keys, each holding a Parcelable certificate entity; startDownload checks the CA
     * key first, so a bundle with both downloads only the CA certificate.
     */
    public static final String EXTRA_REQUEST_CA_CERT = "request_ca_cert";
    public static final String EXTRA_REQUEST_CLIENT_CERT = "request_client_cert";

    private Context mContext = null;
    /**
     * Passed to CertInstaller, so the installer's result comes back to onActivityResult of this
     * activity.
     */
    private Activity mSelf = this;

    private CertDownloader mDownloader;
    /**
     * State of the current download, written by CertDownloader.startDownload and read by the
     * callback, the dialogs and onActivityResult; mPassword is set to null for CA certificates.
     */
    private String mUuid;
    private String mFileBaseName;
    private String mMd5;
    private String mPassword;

    /**
     * Clipboard label for the copied password; onDestroy writes an empty text under the same
     * label.
     */
    private static final String LABEL = "cert_password";
    /**
     * Set from the clipboard write result in copyPassword, so onDestroy clears the clipboard only
     * when the last copy reported success.
     */
    private boolean mCopiedPassword = false;
    private FailedDownloadCertDialog mFailedDownloadCertDialog;
    private ConfirmCopyPasswordDialog mConfirmCopyPasswordDialog;
    private HomeButtonListener mListener;

    /**
     * A Home press while the listener runs ends the screen the same way as after installation,
     * including the DisplayService notice.
     */
    private HomeButtonListener.HomeButtonCallback mCallback = new HomeButtonListener.HomeButtonCallback() {
        @Override
        public void onHomeButtonPressed() {
            finishShowMessage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getApplicationContext();
        // Created before the polling check because onDestroy calls mListener.stop()
        // unconditionally, and finishing below still leads to onDestroy.
        mListener = new HomeButtonListener(mContext, mCallback);
        // With polling off the activity closes at once with no layout and no downloader; onDestroy
        // skips the null downloader.
        if (!AgentStateUtils.getPollingState(this.mContext)) {
            finish();
            return;
        }
        setContentView(R.layout.cert_download);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Edge-to-edge layout: the decor view is padded by the system bar insets so the content
        // stays clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, windowInsets) -> {
            view.setPadding(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).left, windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top, windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right, windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return windowInsets;
        });
        setSupportActionBar((Toolbar) findViewById(R.id.cert_download_toolbar));
        this.mDownloader = new CertDownloader();
        Intent intent = getIntent();
        // The download starts straight from the launch extras; a missing bundle or key leaves the
        // screen open with no task running.
        startDownload(intent.getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling is checked again on every resume, so turning it off while the screen is in the
        // background closes it on return.
        if (!AgentStateUtils.getPollingState(this.mContext)) {
            finish();
        }
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCopiedPassword) {
            ClipboardCompat clipboardCompat = new ClipboardCompat(this);
            clipboardCompat.setText(LABEL, "");// This activity is destroyed, purge password from clipboard
        }
        mListener.stop();
        if (mFailedDownloadCertDialog != null) {
            mFailedDownloadCertDialog.dismiss();
            mFailedDownloadCertDialog = null;
        }
        if (mConfirmCopyPasswordDialog != null) {
            mConfirmCopyPasswordDialog.dismiss();
            mConfirmCopyPasswordDialog = null;
        }
        // Cancelling here stops a running task and drops the reference so the download ends with
        // the screen.
        if (this.mDownloader != null) {
            this.mDownloader.cancel();
            this.mDownloader = null;
        }
    }

    /**
     * Picks the CA or client overload by which key is present; a key whose value is null starts
     * nothing.
     */
    private void startDownload(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_REQUEST_CA_CERT)) {
                CaCertificateEntity caCertificate = bundle.getParcelable(EXTRA_REQUEST_CA_CERT);
                if (caCertificate != null) {
                    this.mDownloader.startDownload(caCertificate);
                }
            } else if (bundle.containsKey(EXTRA_REQUEST_CLIENT_CERT)) {
                ClientCertificateEntity clientCertificate = bundle.getParcelable(EXTRA_REQUEST_CLIENT_CERT);
                if (clientCertificate != null) {
                    this.mDownloader.startDownload(clientCertificate);
                }
            }
        }
    }

    /**
     * Holds at most one running web API task; its methods are synchronized on the downloader
     * instance, and each start cancels the previous task first.
     */
    private class CertDownloader {
        private GetCaCertificateTask mDownloadCaCertTask;
        private GetClientCertificateTask mDownloadClientCertTask;

        public synchronized void startDownload(CaCertificateEntity certificate) {
            // cancel() also clears mUuid, so the new uuid has to be assigned after it.
            cancel();
            mUuid = certificate.getUuid();
            mFileBaseName = certificate.getFileBaseName();
            mMd5 = certificate.getMd5();
            mPassword = null;
            // Dismisses any open dialog and zeroes the progress bar, so a failure below can create
            // a fresh dialog.
            resetView(mFileBaseName);

            int state = ConnectivityActionReceiver.networkStateCheck(mContext);
            // No network: the failure dialog is shown and no task is created.
            if (state == ConnectivityActionReceiver.TYPE_NONE) {
                showFailedDownloadCertDialog(DownloadCertFailedReason.NETWORK_DISCONNECTED);
            } else {
                // One callback class serves both task types; onPostExecute tells them apart by the
                // result's class.
                mDownloadCaCertTask = new GetCaCertificateTask(mContext, new DownloadCertCallback(null));
                GetCaCertificateParam param = new GetCaCertificateParam(mUuid);
                // The request goes to the URL from WebApiUtils with the agent credential, and the
                // param carries only the certificate uuid.
                mDownloadCaCertTask.setParams(WebApiUtils.getUrl(mContext), WebApiUtils.getAgentCredential(mContext), param);
                mDownloadCaCertTask.execute();
            }
        }

        public synchronized void startDownload(ClientCertificateEntity certificate) {
            cancel();
            mUuid = certificate.getUuid();
            mFileBaseName = certificate.getFileBaseName();
            mMd5 = certificate.getMd5();
            // Client certificates carry a password that is offered for copying before
            // installation.
            mPassword = certificate.getPassword();
            resetView(mFileBaseName);

            int state = ConnectivityActionReceiver.networkStateCheck(mContext);
            if (state == ConnectivityActionReceiver.TYPE_NONE) {
                showFailedDownloadCertDialog(DownloadCertFailedReason.NETWORK_DISCONNECTED);
            } else {
                mDownloadClientCertTask = new GetClientCertificateTask(mContext, new DownloadCertCallback(null));
                GetClientCertificateParam param = new GetClientCertificateParam(mUuid);
                mDownloadClientCertTask.setParams(WebApiUtils.getUrl(mContext), WebApiUtils.getAgentCredential(mContext), param);
                mDownloadClientCertTask.execute();
            }
        }

        /**
         * Cancels either task with interruption allowed and forgets it; runs before each new
         * download and from onDestroy.
         */
        public synchronized void cancel() {
            if (mDownloadCaCertTask != null) {
                mDownloadCaCertTask.cancel(true);
                mDownloadCaCertTask = null;
            }
            if (mDownloadClientCertTask != null) {
                mDownloadClientCertTask.cancel(true);
                mDownloadClientCertTask = null;
            }
            mUuid = null;
        }

        /**
         * Called once a result arrives; unlike cancel it keeps mUuid, which onActivityResult still
         * needs to update the install state.
         */
        private synchronized void finishDownload() {
            mDownloadCaCertTask = null;
            mDownloadClientCertTask = null;
        }

        /**
         * Receives task events for either task type, T being that task's result type.
         */
        private class DownloadCertCallback<T> implements AsyncTaskForProgress.AsyncTaskCallback<T> {

            public DownloadCertCallback(ProgressDialog mProgressDialog) {
            }

            @Override
            public void onPreExecute() {
                setProgressBar(0);
            }

            @Override
            public void onPostExecute(T result) {
                // A null result, or one of neither result type, leaves cert null and leads to the
                // CERT_NOT_FOUND dialog.
                boolean isCa = false;
                byte[] cert = null;
                if (result != null) {
                    if (result instanceof GetCaCertificateResult) {
                        isCa = true;
                        GetCaCertificateResult r = (GetCaCertificateResult) result;
                        cert = r.getCaCertificate();
                    } else if (result instanceof GetClientCertificateResult) {
                        GetClientCertificateResult r = (GetClientCertificateResult) result;
                        cert = r.getClientCertificate();
                    }
                }
                if (cert != null) {
                    // The bar is forced to 100 of the max set in resetView before the installer
                    // opens.
                    setProgressBar(100);
                    if (isCa) {
                        CertInstaller.showCaCertInstaller(mSelf, cert, mFileBaseName);
                    } else {
                        // Client certs with a password first ask to copy the password to the clipboard
                        if (TextUtils.isEmpty(mPassword)) {
                            CertInstaller.showClientCertInstaller(mSelf, cert, mFileBaseName);
                        } else {
                            showConfirmCopyPasswordDialog(cert, mFileBaseName, mPassword);
                        }
                    }
                } else {
                    showFailedDownloadCertDialog(DownloadCertFailedReason.CERT_NOT_FOUND);
                }
                // Runs on success and on failure, so a later startDownload finds no task reference
                // to cancel.
                finishDownload();
            }

            @Override
            public void onProgressUpdate(int progress) {
                setProgressBar(progress);
            }

            @Override
            public void onCancelled() {
            }
        }
    }

    /**
     * Prepares the screen for a new download: dismisses both dialogs so their null checks allow
     * new ones, writes the message with the name from Texts.createShortText with 20, and sets the
     * bar to 0 of 100.
     */
    private void resetView(String fileBaseName) {
        if (mFailedDownloadCertDialog != null) {
            mFailedDownloadCertDialog.dismiss();
            mFailedDownloadCertDialog = null;
        }
        if (mConfirmCopyPasswordDialog != null) {
            mConfirmCopyPasswordDialog.dismiss();
            mConfirmCopyPasswordDialog = null;
        }
        TextView textView = (TextView) findViewById(R.id.cert_download_message);
        if (textView != null) {
            String name = Texts.createShortText(fileBaseName, 20);
            String message = getString(R.string.cert_download_message, name);
            textView.setText(message);
        }
        setProgressBar(0);
        setProgressBarMaxValue(100);
    }

    /**
     * While one failure dialog is held, later failures are ignored until resetView or onDestroy
     * clears the reference.
     */
    private synchronized void showFailedDownloadCertDialog(DownloadCertFailedReason reason) {
        if (mFailedDownloadCertDialog == null) {
            mFailedDownloadCertDialog = new FailedDownloadCertDialog(this, mFileBaseName, reason);
            mFailedDownloadCertDialog.show();
        }
    }

    /**
     * Same single-dialog rule for the password question; the dialog receives the certificate bytes
     * along with the password.
     */
    private synchronized void showConfirmCopyPasswordDialog(byte[] cert, String fileBaseName, String password) {
        if (mConfirmCopyPasswordDialog == null) {
            mConfirmCopyPasswordDialog = new ConfirmCopyPasswordDialog(this, cert, fileBaseName, password);
            mConfirmCopyPasswordDialog.show();
        }
    }

    /**
     * Shared exit path of the Home callback and onActivityResult: notifies DisplayService, stops
     * Home monitoring, then finishes.
     */
    public void finishShowMessage() {
        notifyFinished();
        mListener.stop();
        finish();
    }

    /**
     * Sends DisplayService an "unregister" request for the "DownloadCert" command with is_closed
     * set to true.
     */
    private void notifyFinished() {
        Intent intent = new Intent(mContext, DisplayService.class);
        intent.putExtra("request", "unregister");
        intent.putExtra("command_name", "DownloadCert");
        intent.putExtra("is_closed", true);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful client certificate install updates the table; any other result,
        // including the CA installer's, just closes the screen.
        if (resultCode == RESULT_OK && requestCode == CertInstaller.REQUEST_CODE_CLIENT_CERT) {
            // Client cert install done
            // Check that client cert is installed, and update current state
            ClientCertificateEntity tmp = ClientCertificateTable.getFirst(mContext, mUuid);
            if (tmp != null) {
                // The row becomes INSTALLED only if its md5 equals the one recorded in
                // startDownload; a row with another md5 keeps its state.
                if (TextUtils.equals(mMd5, tmp.getMd5())) {
                    // Cert installed
                    ClientCertificateTable.updateState(mContext, mUuid, InstallStateEntity.INSTALLED);
                }
            }
        }
        finishShowMessage();
    }

    private void setProgressBar(int progress) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.cert_download_progress_bar);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        TextView textView = (TextView) findViewById(R.id.cert_download_progress_text);
        if (textView != null) {
            // The value is divided by 100 for the percent formatter, e.g. 45 becomes 0.45 and is
            // shown as 45% in the device locale's percent format.
            double percent = progress / 100.0;
            String percentStr = NumberFormat.getPercentInstance().format(percent);
            textView.setText(percentStr);
        }
    }

    private void setProgressBarMaxValue(int max) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.cert_download_progress_bar);
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    /**
     * Until this is called, Home presses do not trigger finishShowMessage.
     */
    public void listenHomeButton() {
        mListener.start();
    }


    /**
     * Copies the password under LABEL and records whether the write succeeded for the clipboard
     * purge in onDestroy.
     */
    public void copyPassword(String password) {
        ClipboardCompat clipboardCompat = new ClipboardCompat(this);
        mCopiedPassword = clipboardCompat.setText(LABEL, password);
    }
}
