/*
 * Shows a portal page in a WebView and keeps navigation inside it. onCreate builds the load-error
 * dialog, then createWebView may apply a Wi-Fi proxy and inflates and configures the WebView, and
 * the portal_url or startup_url extra is loaded. MyWebViewClient lets through only URLs that pass
 * isSafeUrl, drives a progress dialog and shows the shared error dialog on errors. On newer
 * platforms it also registers the back callback while history exists. MyWebChromeClient turns
 * JavaScript alert and confirm into native dialogs that answer each JsResult. The activity
 * finishes when stopped, and onDestroy wipes cache, cookies and the WebView, so each visit starts
 * without stored session data.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.ProxySettings;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/** ポータルアクセス画面アクティビティ */
public class PortalActivity extends AppCompatActivity {

    /** 画面上の WebView */
    private WebView mWebView = null;
    /** 画面上の WebView に設定した WebViewClient */
    private MyWebViewClient mWebViewClient = null;
    /** 読み込み中の URL */
    private String url = null;
    /** ブラウザ読み込みエラー用ダイアログ */
    private Dialog loadErrorDialog = null;
    /** WebView の OnBackInvokedDispatcher */
    private OnBackInvokedDispatcher mOnBackInvokedDispatcher = null;
    /** WebView の OnBackInvokedCallback */
    private OnBackInvokedCallback mOnBackInvokedCallback = null;

    /**
     * The error dialog is built before createWebView because createWebView and the WebView
     * callbacks show it. Its retry and finish listeners are field initializers, so they are
     * already assigned when onCreate runs.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ロード失敗ダイアログを構築
        this.loadErrorDialog = this.makeLoadErrorDialog();
        this.loadErrorDialog.setCanceledOnTouchOutside(false);
        // The progress window feature must be requested before any content is set. setContentView
        // happens inside createWebView, so this call has to stay ahead of it.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);// プログレスバー表示.

        // WebView の表示を実施
        if (this.createWebView()) {
            // WebView の作成，表示を実施した後に URL が渡されたらサイトを表示.
            final Intent intent = this.getIntent();
            if (intent != null) {
                // ポータル URL を優先し、無ければ起動 URL を使う
                this.url = intent.getStringExtra("portal_url");
                // The portal_url extra wins, and startup_url is read only when it is absent. If
                // both are missing nothing loads, and isSafeUrl then rejects every navigation
                // because the stored url is null.
                if (this.url == null) {
                    this.url = intent.getStringExtra("startup_url");
                }
                if (this.url != null) {
                    this.mWebView.loadUrl(this.url);
                }
            }
        } else {
            // 失敗時はロード失敗ダイアログを表示
            this.loadErrorDialog.show();
        }

        // The back callback is only created here. MyWebViewClient.doUpdateVisitedHistory registers
        // it while the WebView has history and unregisters it otherwise.
        if (BuildInfomation.isSupportedTiramisuApi()) {
            this.mOnBackInvokedDispatcher = getOnBackInvokedDispatcher();
            this.mOnBackInvokedCallback = () -> {
                if ((PortalActivity.this.mWebView != null) && (PortalActivity.this.mWebView.canGoBack())) {
                    PortalActivity.this.mWebView.goBack();
                }
            };
        }
    }

    /**
     * Finishing whenever the activity stops means that leaving the screen ends it, and onDestroy
     * then wipes cache and cookies.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // 画面が見えなくなったら終了する.
        this.finish();
    }

    /**
     * Teardown runs in a fixed order. The error dialog is cancelled first. Cache and cookies are
     * cleared while mWebView is still set, because clearWebViewCache skips the WebView part once
     * it is null. Then the progress dialog is closed and the WebView is detached from both clients
     * before destroy.
     */
    @Override
    protected void onDestroy() {
        this.setVisible(false);

        // ロード失敗ダイアログを非表示
        if (this.loadErrorDialog != null) {
            this.loadErrorDialog.cancel();
            this.loadErrorDialog = null;
        }
        this.clearWebViewCache();

        // WebView 関連クリア
        if (this.mWebView != null) {
            this.mWebView.stopLoading();
            // 読み込み中ダイアログを閉じる
            if ((this.mWebViewClient != null) && (this.mWebViewClient.mProgressDialog != null)) {
                // The progress dialog is owned by the client, so it is closed here and its
                // reference cleared before the client is detached.
                this.mWebViewClient.mProgressDialog.dismiss();
                this.mWebViewClient.mProgressDialog = null;
            }
            this.mWebView.setVisibility(View.GONE);
            // コールバックの参照をクリア
            this.mWebView.setWebChromeClient(null);
            this.mWebView.setWebViewClient(null);
            // WebView 本体を破棄
            this.mWebView.destroy();
            this.mWebView = null;
        }

        if (BuildInfomation.isSupportedTiramisuApi()) {
            if (this.mOnBackInvokedDispatcher != null) {
                this.mOnBackInvokedDispatcher = null;
            }
        }

        super.onDestroy();
    }

    /**
     * This path finishes the activity when the WebView has no history. When mWebView is null the
     * press does nothing at all, because super is not called.
     */
    @Override
    public void onBackPressed() {
        // Web ページの履歴を遡る。履歴が無ければ終了
        if (this.mWebView != null) {
            if (this.mWebView.canGoBack()) {
                this.mWebView.goBack();
            } else {
                this.finish();
            }
        }
    }

    /** WebView キャッシュ・Cookie をクリア */
    private void clearWebViewCache() {
        // WebView のキャッシュ・フォームデータ・履歴をクリアする
        if (this.mWebView != null) {
            this.mWebView.clearCache(true);
            this.mWebView.clearFormData();
            this.mWebView.clearHistory();
        }
        // createInstance has to run before getInstance, which throws if no instance exists. The
        // start and stop sync calls bracket the cookie removal.
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieSyncManager.getInstance().startSync();
        // WebKit が使用する CookieManager を取得
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookie clears the app's whole WebView cookie store, not only the cookies of the
        // portal host.
        if (cookieManager != null) {
            // すべての Cookie を削除
            cookieManager.removeAllCookie();
        }
        CookieSyncManager.getInstance().stopSync();
    }

    /** WebView のロードエラーを表すダイアログを作成して返す */
    private Dialog makeLoadErrorDialog() {
        // Both buttons use listener fields that are assigned at construction. So the dialog
        // returned here has working buttons whether it is built in onCreate or later by the retry
        // listener.
        return new AlertDialog.Builder(this)
                // エラーダイアログのタイトルを設定
                .setTitle(R.string.portal_load_error_title)
                // エラーダイアログのメッセージを設定
                .setMessage(R.string.portal_load_error_message)
                // ロードエラーのダイアログ
                // ロード中にエラーが発生。再度、接続を試みるボタン
                .setPositiveButton(R.string.retry, this.mDialogClickListener)
                // ロードエラーのダイアログ
                // ロード中にエラーが発生。終了してしまうボタン
                .setNegativeButton(R.string.finish, this.mDialogClickFinishListener)
                .create();
    }

    /**
     * WifiSettings による Proxy 設定を行った上で WebView を作成.
     *
     * @return 成否
     */
    private boolean createWebView() {
        // result ends true when no proxy step runs or when ProxySettings reports success. A false
        // result leaves the current WebView untouched and shows the error dialog.
        boolean result = false;
        // The Wi-Fi proxy step runs only when the Gingerbread check passes and the HoneycombMR1
        // check does not. On every other platform, creation goes ahead directly.
        if (AndroidApiVersions.isSupportedGingerbreadApi()
                && !AndroidApiVersions.isSupportedHoneycombMR1Api()) {
            // 2.3 系で，Wifi接続時に限り Proxy 補正を試みる
            final WifiProxySettingController controller = new WifiProxySettingController(this);
            WifiProxySettingStatus.WifiProxy proxy = controller.getCurrentWifiProxySetting();
            // An enabled proxy is applied with its host and port. A null setting or a disabled
            // proxy resets to the system default instead.
            if (proxy != null && proxy.isProxyEnabled()) {
                // プロキシ利用が指定されていた場合
                result = ProxySettings.setProxy(this.getApplicationContext(), proxy.getHostName(), proxy.getPortNumber());
            } else {
                // システムデフォルトにて設定を更新.
                result = ProxySettings.resetProxy(this.getApplicationContext());
            }
        } else {
            // それ以外は設定成功として進める.
            result = true;
        }

        if (result) {
            // WebView を作成
            final WebView oldWebView = this.mWebView;
            // Inflating the layout again replaces the whole content, which detaches any WebView
            // from an earlier attempt. That instance is destroyed just below. The reference is
            // captured first because mWebView is reassigned afterwards.
            this.setContentView(R.layout.portal);
            if (oldWebView != null) {
                // 置き換え前の WebView を破棄
                oldWebView.stopLoading();
                oldWebView.setWebChromeClient(null);
                oldWebView.setWebViewClient(null);
                oldWebView.destroy();
            }
            // The clients are attached to the fresh instance each time. mWebViewClient is kept as
            // a field so onDestroy can reach its progress dialog.
            this.mWebView = this.findViewById(R.id.portal_webview);
            // WebView の設定を更新
            this.mWebView.getSettings().setJavaScriptEnabled(true);
            this.mWebView.setWebChromeClient(new MyWebChromeClient());
            this.mWebViewClient = new MyWebViewClient();
            this.mWebView.setWebViewClient(this.mWebViewClient);
            this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // setVerticalScrollbarThumbDrawable exists only from API 29, so the custom thumb is
            // set behind this version check.
            if (BuildInfomation.isSupportedQApi()) {
                this.mWebView.setVerticalScrollbarThumbDrawable(getDrawable(R.drawable.scrollbar));
            }
            this.mWebView.getSettings().setBuiltInZoomControls(true);

            // The decor view no longer fits system windows, so this listener pads it by the system
            // bar insets. That keeps the toolbar and WebView clear of the status and navigation
            // bars. The insets are returned unconsumed, so child views still receive them.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
                v.setPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                             insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                             insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                             insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                return insets;
            });

            // portal レイアウトのツールバーを有効化する
            Toolbar toolbar = findViewById(R.id.portal_toolbar);
            // The toolbar from the portal layout becomes the action bar. The cache and cookie wipe
            // that follows means a retry also starts without earlier session data.
            setSupportActionBar(toolbar);

            // キャッシュをクリア
            this.clearWebViewCache();
        } else {
            // 利用失敗時
            this.loadErrorDialog.show();
        }
        return result;
    }

    /** ロードエラーダイアログ 再試行ボタン イベントリスナ */
    private DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // ダイアログを隠す
            dialog.cancel();
            // On success the stored url is loaded again into the new WebView. On failure the error
            // dialog field is rebuilt and shown, so later onReceivedError calls use the new
            // instance.
            if (PortalActivity.this.createWebView()) {
                // URL をリロード
                PortalActivity.this.mWebView.loadUrl(PortalActivity.this.url);
            } else {
                // 失敗時はダイアログを作り直して表示する.
                dialog.dismiss();
                PortalActivity.this.loadErrorDialog = PortalActivity.this.makeLoadErrorDialog();
                PortalActivity.this.loadErrorDialog.setCanceledOnTouchOutside(false);
                PortalActivity.this.loadErrorDialog.show();
            }
        }
    };

    /**
     * ロードエラーダイアログ 終了ボタン イベントリスナ
     */
    private DialogInterface.OnClickListener mDialogClickFinishListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // ダイアログを隠す
            dialog.cancel();
            PortalActivity.this.finish();
        }
    };

    /** JavaScript処理におけるメッセージを表示する専用クラス. */
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * onJsConfirm メソッドのオーバーライド.
         *
         * @param view {@inheritDoc}
         * @param url {@inheritDoc}
         * @param message {@inheritDoc}
         * @param result {@inheritDoc}
         * @return {@inheritDoc}
         * @see android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView,
         *     java.lang.String, java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsConfirm(final WebView view, final String url,
                final String message, final JsResult result) {
            // Returning true tells the WebView that the app shows the dialog itself.
            // JsConfirmDialog must then confirm or cancel the JsResult, or the page's confirm call
            // keeps waiting.
            final JsConfirmDialog confirmDialog = new JsConfirmDialog(
                    PortalActivity.this.getString(R.string.portal_title),
                    message, result);
            confirmDialog.show();
            return true;
        }

        /**
         * onJsAlert メソッドのオーバーライド。
         *
         * @param view {@inheritDoc}
         * @param url {@inheritDoc}
         * @param message {@inheritDoc}
         * @param result {@inheritDoc}
         * @return {@inheritDoc}
         * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
         *     java.lang.String, java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsAlert(final WebView view, final String url,
                final String message, final JsResult result) {
            // Alert follows the same contract: JsAlertDialog confirms the result on OK and also on
            // cancel.
            final JsAlertDialog alertDialog = new JsAlertDialog(
                    PortalActivity.this.getString(R.string.portal_title),
                    message, result);
            alertDialog.show();
            return true;
        }

        @Override
        public void onCloseWindow(final WebView window) {
            // A script that closes its window ends the whole activity, since the WebView is the
            // activity's only page content.
            window.loadUrl(null);
            super.onCloseWindow(window);
            PortalActivity.this.finish();
        }

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            // The WebView reports 0 to 100, while the window progress bar uses 0 to 10000. So 37
            // percent becomes 3700, and 100 fills the bar.
            PortalActivity.this.setProgress(newProgress * 100);
        }
    }

    /**
     * JavaScript: confirm を表示するダイアログ.
     */
    private class JsConfirmDialog {
        /**
         * ダイアログ.
         */
        private Dialog dialog = null;

        /**
         * JavaScriptResult.
         */
        private JsResult result = null;

        /** OnBackInvokedDispatcher */
        private OnBackInvokedDispatcher mDialogOnBackInvokedDispatcher = null;

        /** OnBackInvokedCallback */
        private OnBackInvokedCallback mDialogOnBackInvokedCallback = null;

        /**
         * The dialog is built before result is stored. This works because its listeners only read
         * result after show, and by then the constructor has finished.
         */
        public JsConfirmDialog(final String title, final String message,
                final JsResult callback) {
            this.createDialog(title, message);
            if (BuildInfomation.isSupportedTiramisuApi()) {
                // Every dismissal, whether by button, back key or back callback, passes through
                // onDismissDialog and unregisters the back callback.
                this.dialog.setOnDismissListener((DialogInterface dialog) -> {
                    JsConfirmDialog.this.onDismissDialog();
                });

                // On newer platforms the back gesture goes through the dialog's own dispatcher.
                // This callback answers the page with cancel and then dismisses the dialog.
                this.mDialogOnBackInvokedDispatcher = dialog.getOnBackInvokedDispatcher();
                this.mDialogOnBackInvokedCallback = () -> {
                    JsConfirmDialog.this.onCancel();
                    this.dialog.dismiss();
                };
                this.mDialogOnBackInvokedDispatcher.registerOnBackInvokedCallback(
                                                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                                                        this.mDialogOnBackInvokedCallback);
            }
            this.result = callback;
        }

        public void show() {
            // An outside touch would close the dialog without calling onOk or onCancel. With it
            // turned off, the buttons and back are the only ways to close the dialog.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        private void createDialog(final String title, final String message) {
            final OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(final DialogInterface arg0, final int arg1) {
                    JsConfirmDialog.this.onOk();
                }
            };

            final OnClickListener calcel = new OnClickListener() {
                @Override
                public void onClick(final DialogInterface arg0, final int arg1) {
                    JsConfirmDialog.this.onCancel();
                }
            };

            // OK maps to confirm and Cancel to cancel. The key listener covers the back key, so
            // that path also answers the page.
            this.dialog = new AlertDialog.Builder(PortalActivity.this)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, calcel)
                    .setOnKeyListener(this.mDialogKeyListener).create();
        }

        /** ダイアログを OK に */
        private void onOk() {
            this.result.confirm();
        }

        /** ダイアログを CANCEL に */
        private void onCancel() {
            this.result.cancel();
        }

        /** ダイアログ離脱時に Back ボタン処理も削除 */
        private void onDismissDialog() {
            if (BuildInfomation.isSupportedTiramisuApi()) {
                if ((this.mDialogOnBackInvokedDispatcher != null) &&
                    (this.mDialogOnBackInvokedCallback != null)) {
                    this.mDialogOnBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                                                            this.mDialogOnBackInvokedCallback);
                }
            }
        }

        /** BACKキーの制御処理. */
        private OnKeyListener mDialogKeyListener = new OnKeyListener() {
            // The listener returns false, so the dialog still handles the back key itself and
            // closes after onCancel has answered the page.
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode,
                    final KeyEvent event) {
                final boolean result = false;
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    JsConfirmDialog.this.onCancel();
                }
                return result;
            }
        };
    }

    /**
     * JavaScript: alert を表示するダイアログ.
     */
    private class JsAlertDialog {
        /**
         * ダイアログ.
         */
        private Dialog dialog = null;

        /**
         * JavaScriptResult.
         */
        private JsResult result = null;

        public JsAlertDialog(final String title, final String message, final JsResult callback) {
            this.createDialog(title, message);
            this.result = callback;
        }

        private void createDialog(final String title, final String message) {
            final OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(final DialogInterface arg0, final int arg1) {
                    JsAlertDialog.this.onOk();
                }
            };

            // With outside touch disabled, a cancel comes from the back key. That cancel still
            // calls onOk, so both the button and the back key answer the alert with confirm.
            this.dialog = new AlertDialog.Builder(PortalActivity.this)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.ok, listener)
                    .setOnCancelListener((DialogInterface d) -> JsAlertDialog.this.onOk())
                    .create();
        }

        public void show() {
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        /** ダイアログを OK に */
        private void onOk() {
            this.result.confirm();
        }
    }

    /**
     * WebViewClient 拡張クラス.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * isSafeUrl allows about:blank, and onPageFinished treats it as the signal to end the
         * activity.
         */
        private static final String URL_ABOUT_BLANK = "about:blank";

        /** インデックス：企業コード（ポータルURL構成内） */
        private static final int PATH_INDEX_COMPANY_CODE = 0;

        /** インデックス：ポータル（ポータルURL構成内） */
        private static final int PATH_INDEX_PORTAL = 1;

        /**
         * ProgressDialog.
         */
        private ProgressDialog mProgressDialog = null;

        /**
         * Any error reported through this older callback shows the shared error dialog. Its retry
         * button rebuilds the WebView and reloads the stored url.
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // エラーダイアログを表示
            PortalActivity.this.loadErrorDialog.show();
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The null check keeps a second page start before a finish, such as a redirect, from
            // stacking another progress dialog.
            PortalActivity.this.setProgressBarVisibility(true);
            if (this.mProgressDialog == null) {
                this.mProgressDialog = new ProgressDialog(PortalActivity.this);
                this.mProgressDialog
                        .setMessage(PortalActivity.this.getString(R.string.portal_considening_message));
                // The dialog is not cancelable, so the user cannot dismiss it. It closes only in
                // onPageFinished or onDestroy.
                this.mProgressDialog.setCancelable(false);
                this.mProgressDialog.show();
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Landing on about:blank ends the activity. The rest of the method still runs, so the
            // progress dialog is cleared as well.
            if (URL_ABOUT_BLANK.equals(url)) {
                // 白紙のページが表示されるのでナビゲーションを停止してからAPの終了を行う.
                view.loadUrl(null);
                PortalActivity.this.finish();
            }

            super.onPageFinished(view, url);
            if (this.mProgressDialog != null) {
                this.mProgressDialog.cancel();
                this.mProgressDialog = null;
            }
        }

        /**
         * Returning true cancels the navigation without opening the URL anywhere else; returning
         * false lets the WebView load it. This older overload and the request-based one below
         * apply the same check.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // 安全な URL のみ WebView で読み込む（それ以外は true を返して読み込まない）.
            return !this.isSafeUrl(url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            // 安全な URL のみ WebView で読み込む（それ以外は true を返して読み込まない）.
            return !this.isSafeUrl(request.getUrl().toString());
        }

        /**
         * This runs after each history update. Registering while canGoBack is true routes the
         * system back gesture to mWebView.goBack. Unregistering when no history remains lets back
         * fall through to other handlers. The dispatcher is set only under the same Tiramisu
         * check.
         */
        @Override
        public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
            if (BuildInfomation.isSupportedTiramisuApi()) {
                if (view.canGoBack()) {
                    // 戻れる履歴がある
                    PortalActivity.this.mOnBackInvokedDispatcher.registerOnBackInvokedCallback(
                                                            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                                                            PortalActivity.this.mOnBackInvokedCallback);
                } else {
                    // 戻れる履歴が無い
                    PortalActivity.this.mOnBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                                                            PortalActivity.this.mOnBackInvokedCallback);
                }
            }
        }

        /** URL が安全（ポータル内またはセーフパターンに一致）かを判定 */
        private boolean isSafeUrl(String url) {

            // URL が null、またはポータル URL が未設定なら NG
            if ((url == null) || TextUtils.isEmpty(PortalActivity.this.url)) {
                // Without a stored portal url there is nothing to compare against, so every URL is
                // rejected here, even about:blank.
                return false;
            }
            // about:blank は許可
            if (URL_ABOUT_BLANK.equals(url)) {
                return true;
            }

            // ドメインが違ったら、ポータル内URLとみなさない
            Uri portalUri = Uri.parse(PortalActivity.this.url);
            // Worked case: with a portal path of /A/B/top, a target /A/B/list on the same host
            // matches on segments 0 and 1 and is allowed. A target /A/C or just /A fails this test
            // and falls through to the patterns.
            Uri targetUri = Uri.parse(url);
            // TextUtils.equals treats two null hosts as equal, so two URLs without a host still
            // reach the path comparison.
            if (TextUtils.equals(portalUri.getHost(), targetUri.getHost())) {
                List<String> comparePath = portalUri.getPathSegments();
                List<String> targetPath = targetUri.getPathSegments();
                // ポータルURLの企業コードとポータル部分までが一致するURLであれば
                if (comparePath.size() > PATH_INDEX_PORTAL &&
                    targetPath.size() > PATH_INDEX_PORTAL &&
                    TextUtils.equals(comparePath.get(PATH_INDEX_COMPANY_CODE), targetPath.get(PATH_INDEX_COMPANY_CODE)) &&
                    TextUtils.equals(comparePath.get(PATH_INDEX_PORTAL), targetPath.get(PATH_INDEX_PORTAL))) {
                    return true;
                }
            }

            // ポータルURL外でもホワイトリストに入るものは例外的に許可
            final String[] safeUrl = PortalActivity.this.getApplicationContext().getResources()
                     .getStringArray(R.array.safe_patterns);
            // Each safe_patterns entry is a regular expression that must match the entire URL,
            // because String.matches anchors at both ends. A match on only part of the URL is not
            // enough.
            for (final String safe : safeUrl) {
                if (url.matches(safe)) {
                    return true;
                }
            }

            // 外部URLとして処理
            return false;
        }
    }
}
