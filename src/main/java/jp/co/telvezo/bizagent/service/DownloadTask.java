/*
 * Runs one download as a BaseTask on the calling thread. doTask first waits out an abort window
 * from the config and rejects an empty URL or file name. It then builds a fresh DownloadController
 * with this task as its callback. Size and progress events are forwarded unchanged to the task's
 * own ICallback, and run maps the returned code to onSucceeded, onAborted or onFailed. An abort
 * request is passed on to the controller while one exists.
 */
package jp.co.telvezo.bizagent.service;

import android.text.TextUtils;

import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

public class DownloadTask extends BaseTask implements DownloadController.ICallback {
    private final ICallback mCallback;

    private String mUrl;
    private String mFileName;
    private DownloadController mDownloadController;
    private WifiProxySettingStatus.WifiProxy mProxyInfo;

    public DownloadTask(Config config, ICallback callback) {
        super(config);

        mCallback = callback;
    }

    public void settingProxy(WifiProxySettingStatus.WifiProxy info) {
        mProxyInfo = info;
    }

    public void settingUrl(String url) {
        mUrl = url;
    }

    public void settingFileName(String fileName) {
        mFileName = fileName;
    }

    @Override
    public void run() {
        final int result = doTask();
        switch (result) {
            case DownloadController.RESULT_OK:
                mCallback.onSucceeded();
                break;
            case DownloadController.RESULT_ABORT:
                mCallback.onAborted();
                break;
            case DownloadController.RESULT_NG:
                mCallback.onFailed();
                break;
            // RESULT_EXCEPTION and any other code reach this branch, which throws InternalError
            // without calling any callback.
            default:
                String msg = String.format("doTask() returned unexpected value" +
                        "(%d).", result);
                throw new InternalError(msg);
        }
        // Cleared after the callbacks, so a later abortImpl finds null and does nothing.
        mDownloadController = null;
    }

    @Override
    protected void abortImpl() {
        // Copied into a local so that the null check and the call use the same reference even if
        // run clears the field in between.
        final DownloadController controller = mDownloadController;
        if (controller != null) {
            controller.abortImpl();
        }
    }

    private int doTask() {
        // When waitForAbort reports a cancel, RESULT_ABORT is returned before any controller or
        // file is created.
        final boolean canceled = waitForAbort(mConfig.getWaitMsForAbort());
        if (canceled) {
            logv("canceled by user while waiting abort or pause.");
            return DownloadController.RESULT_ABORT;
        }
        // A null or empty URL or file name returns RESULT_NG without touching the network, so run
        // reports onFailed.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mFileName)) {
            return DownloadController.RESULT_NG;
        }
        // A new controller for each call, so its abort flag starts cleared.
        mDownloadController = new DownloadController(this);
        mDownloadController.settingFileName(mFileName);
        mDownloadController.settingUri(mUrl);
        // With no proxy set, the controller keeps a null proxy and connects directly.
        if (mProxyInfo != null) {
            mDownloadController.settingProxy(mProxyInfo);
        }
        return mDownloadController.downloadStart();
    }

    @Override
    public void onGetFileSize(long expectedSize) {
        mCallback.onGetFileSize(expectedSize);
    }

    @Override
    public void onProgress(long totalReadBytes) {
        mCallback.onProgress(totalReadBytes);
    }

    public static interface ICallback {
        /**
         * 処理に失敗した場合に呼ばれる
         */
        void onFailed();

        /**
         * 処理に成功した場合に呼ばれる
         */
        void onSucceeded();

        /**
         * 処理を中断した場合に呼ばれる
         */
        void onAborted();

        public void onGetFileSize(long expectedSize);

        public void onProgress(long totalReadBytes);
    }
}
