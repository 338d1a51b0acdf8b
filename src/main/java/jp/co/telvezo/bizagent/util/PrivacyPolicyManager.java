/*
 * Decides whether the privacy policy must be shown, displays it in dialogs and stores consent as
 * an agreed version number. CustomConfigurations turns forced display on. isNeedShowPrivacyPolicy
 * then also requires that the stored version is below PRIVACY_POLICY_VERSION and that the bundled
 * policy text is not empty. The plain dialog loads the policy from a URL resource, while the
 * forced and zero-touch dialogs render the bundled HTML and record agreement through
 * AgreementProviderUtil when OK is pressed with the box ticked. All three WebViews share the same
 * client rules: navigation is limited to URLs that isSafeUrl accepts, and an SSL error cancels the
 * load and shows a toast. The show methods need the Activity constructor.
 */
package jp.co.telvezo.bizagent.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.ToastWrapper;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.provider.AgreementProviderUtil;
import jp.co.telvezo.optimallib.android.app.view.OkCancelDialog;
import jp.co.telvezo.optimallib.android.app.view.OkDialog;

/**
 * プライバシーポリシー表示バリデートクラス.
 */
public class PrivacyPolicyManager {
    private static final String TAG = PrivacyPolicyManager.class.getSimpleName();

    /**
     * プライバシーポリシーの同意バージョン用設定キー
     */
    private static final String KEY_PRIVACY_POLICY_VERSION = "privacy_policy_version";
    /**
     * プライバシーポリシーのバージョン
     */
    private static final int PRIVACY_POLICY_VERSION = 1;

    /**
     * プライバシーポリシーのイベントリスナインターフェース.
     */
    public interface PrivacyPolicyEventListener {
        void onAgreement();
    }

    /**
     * Notified only after agreement has been saved; it may be null, and every call site checks for
     * that.
     */
    private PrivacyPolicyEventListener mListener;
    /**
     * Null after the Context constructor, in which case each show method logs an error and
     * returns.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Cached policy HTML; it is read again whenever the cached value is empty.
     */
    private String mPrivacyPolicyData;
    /**
     * Kept so that a second show call while the dialog is visible does nothing, and so that
     * onPageCommitVisible can find the dialog to show.
     */
    private PrivacyPolicyDialog mPrivacyPolicyDialog = null;
    private PrivacyPolicyDialogZeroTouch mPrivacyPolicyDialogZeroTouch = null;
    /**
     * Used by the SSL error handlers; it is null after the Context constructor.
     */
    private ToastWrapper mToast = null;
    /**
     * The plain policy dialog, kept for the same visibility check and for
     * cancelPrivacyPolicyDialog.
     */
    private OkDialog mDialog;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティ
     * @param toast ToastWrapper
     * @param listener プライバシーポリシーリスナ
     */
    public PrivacyPolicyManager(Activity activity, ToastWrapper toast, PrivacyPolicyEventListener listener) {
        mActivity = activity;
        // The application context serves resources, configuration and the agreement store, while
        // the Activity itself is used to inflate views and build dialogs.
        mContext = mActivity.getApplicationContext();
        mToast = toast;
        mListener = listener;
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public PrivacyPolicyManager(Context context) {
        // Only mContext is set, so this instance can answer the check methods and
        // checkPolicyUpdate but cannot display dialogs.
        mContext = context;
    }

    /**
     * プライバシーポリシー表示可否取得
     *
     * @return true..プライバシーポリシーを表示する、false..表示しない
     */
    public boolean isShowPrivacyPolicy() {
        CustomConfigurations.Parameters config = CustomConfigurations.getConfigulations(mContext);
        // The configuration is fetched on every call and is not cached here.
        return config.isRequiredShowPrivacyPolicy();
    }

    /**
     * プライバシー強制表示可否取得
     *
     * @return true..プライバシーポリシーを強制的に表示する、false..強制的に表示しない
     */
    public boolean isForcePrivacyPolicy() {
        CustomConfigurations.Parameters config = CustomConfigurations.getConfigulations(mContext);
        return config.isRequiredForcePrivacyPolicy();
    }

    /**
     * 強制的なプライバシーポリシーの表示必要可否
     *
     * @return true..プライバシーポリシーを強制的に表示する、false..強制的には表示しない
     */
    public boolean isNeedShowPrivacyPolicy() {
        // Example: with forced display on, stored version 0 and non-empty policy text, the result
        // is true. With stored version 1 it is false, and with forced display off it is false
        // regardless of the rest.
        if (isForcePrivacyPolicy()) {
            if (!isAgreed() && !TextUtils.isEmpty(getPrivacyPolicyData())) {
                return true;
            }
        }
        return false;
    }

    /**
     * プライバシーポリシーのアップデートのチェック
     */
    public void checkPolicyUpdate() {
        if (isNeedShowPrivacyPolicy()) {
            // Only posts a notification; no dialog is opened from here.
            AgentNotifications.notifyUpdatePrivacyPolicy(mContext);
        }
    }

    /**
     * プライバシーポリシーダイアログの表示.
     */
    public void showPrivacyPolicyDialog() {
        if (mActivity == null) {
            Log.e(TAG, "mActivity is null.");
            return;
        }

        // Returns while the previous plain dialog is still visible; a dismissed one is replaced by
        // a new dialog.
        if (mDialog != null) {
            if (mDialog.isShowing())
                return;
        }

        WebView webView = new WebView(mActivity);
        // Loads the remote URI from resources, whereas the forced dialogs render the bundled HTML.
        webView.loadUrl(mActivity.getString(R.string.privacy_policy_uri));
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // The scrollbar thumb setter exists only from Q on, so older releases keep the default
        // thumb.
        if( BuildInfomation.isSupportedQApi()) {
            webView.setVerticalScrollbarThumbDrawable(this.mActivity.getDrawable(R.drawable.scrollbar));
        }

        // 許可されたURL以外への遷移を抑止し、SSLエラー時は読み込みを中止する
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                // Cancelling refuses to load the page over a failed certificate check, and the
                // toast tells the user why it stays blank.
                handler.cancel();
                mToast.showShortLengthToast(mContext.getString(R.string.privacy_policy_ssl_connection_error), null, null);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true blocks the navigation, so any URL that isSafeUrl rejects leaves
                // the current page in place.
                return !isSafeUrl(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return !isSafeUrl(url);
            }
        });
        mDialog = new OkDialog(mActivity, R.string.privacy_policy_title, webView, R.string.ok);
        mDialog.show();
    }


    /**
     * プライバシーポリシーダイアログのキャンセル.
     */
    public void cancelPrivacyPolicyDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.cancel();
            }
        }
    }


    /**
     * リソースにある動作を許可するURLか判定する
     */
    private boolean isSafeUrl(String url) {
        // A null URL is rejected.
        if (url == null) {
            return false;
        }
        // An exact match with the configured policy URI is always allowed.
        if (url.equals(mContext.getString(R.string.privacy_policy_uri))) {
            return true;
        }
        // Each entry in R.array.safe_patterns is a regular expression that has to match the whole
        // URL, because String.matches anchors at both ends.
        String[] safePatterns = mContext.getResources().getStringArray(R.array.safe_patterns);
        for (String pattern : safePatterns) {
            if (url.matches(pattern)) {
                return true;
            }
        }
        return false;
    }


    /**
     * プライバシーポリシーの強制表示ダイアログ.
     */
    public void showForcePrivacyPolicyDialog() {
        if (mActivity == null) {
            Log.e(TAG, "mActivity is null.");
            return;
        }

        if (mPrivacyPolicyDialog != null) {
            if (mPrivacyPolicyDialog.isShowing())
                return;
        }

        // Each call builds a new view and dialog, and any earlier dismissed instance is dropped.
        mPrivacyPolicyDialog = new PrivacyPolicyDialog(this.createPrivacyPolicyView());
        if (!BuildInfomation.isSupportedPieApi()) {
            // Pie 以降はページ表示後に表示する
            mPrivacyPolicyDialog.show();
            // OK starts disabled, and only the check box listener enables it.
            mPrivacyPolicyDialog.setOkButtonEnabled(false);
        }
    }

    /**
     * プライバシーポリシーの同意状態取得
     *
     * @return true..同意、false..未同意
     */
    private boolean isAgreed() {
        // A missing key reads as 0, so no record counts as not agreed. Example: a stored 1
        // satisfies 1 >= 1.
        int policyVer = AgreementProviderUtil.readInt(mContext, KEY_PRIVACY_POLICY_VERSION, 0);
        return policyVer >= PRIVACY_POLICY_VERSION;
    }

    /**
     * プライバシーポリシーの同意保存処理
     */
    private void saveAgreement() {
        // Stores the current version, so raising PRIVACY_POLICY_VERSION makes earlier agreements
        // fail isAgreed.
        AgreementProviderUtil.writeInt(mContext, KEY_PRIVACY_POLICY_VERSION, PRIVACY_POLICY_VERSION);
    }

    /**
     * プライバシーポリシーの同意クリア処理
     */
    private void clearAgreement() {
        // Removing the key brings back the 0 default, which makes isAgreed false.
        AgreementProviderUtil.remove(mContext, KEY_PRIVACY_POLICY_VERSION);
    }

    /**
     * プライバシーポリシーデータの取得
     *
     * @return プライバシーポリシーデータ
     */
    private String getPrivacyPolicyData() {
        if (TextUtils.isEmpty(mPrivacyPolicyData)) {
            // Read lazily from the raw resource on first use; an empty result is read again on the
            // next call.
            mPrivacyPolicyData = ApkFileUtils.readTextFromRawResource(mContext, R.raw.privacy_policy);
        }
        return mPrivacyPolicyData;
    }

    /**
     * 強制プライバシーポリシーの表示データ生成
     *
     * @return プライバシーポリシー表示のView
     */
    private View createPrivacyPolicyView() {
        View privacyPolicy = mActivity.getLayoutInflater().inflate(R.layout.privacy_policy, null);

        WebView webView = (WebView) privacyPolicy.findViewById(R.id.WebView);
        if (BuildInfomation.isSupportedPieApi()) {
            // Both branches make the same call, rendering the cached HTML with no base URL.
            webView.loadDataWithBaseURL(null, getPrivacyPolicyData(), "text/html", "UTF-8", null);
        } else {
            webView.loadDataWithBaseURL(null, getPrivacyPolicyData(), "text/html", "UTF-8", null);
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        if( BuildInfomation.isSupportedQApi()) {
            webView.setVerticalScrollbarThumbDrawable(this.mActivity.getDrawable(R.drawable.scrollbar));
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                handler.cancel();
                mToast.showShortLengthToast(mContext.getString(R.string.privacy_policy_ssl_connection_error), null, null);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !isSafeUrl(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return !isSafeUrl(url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // From Pie on, the dialog first appears once page content is visible, and the
                // isShowing check stops a second show while it is on screen.
                if (BuildInfomation.isSupportedPieApi() && mPrivacyPolicyDialog != null && !mPrivacyPolicyDialog.isShowing()) {
                    // Pie 以降はページ表示後にダイアログを表示する
                    mPrivacyPolicyDialog.show();
                    mPrivacyPolicyDialog.setOkButtonEnabled(false);
                }
            }
        });

        CheckBox chkAgreement = (CheckBox) privacyPolicy.findViewById(R.id.CheckAgreement);
        chkAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking enables OK and unticking disables it, but only while the dialog is
                // visible.
                if (mPrivacyPolicyDialog != null && mPrivacyPolicyDialog.isShowing())
                    mPrivacyPolicyDialog.setOkButtonEnabled(isChecked);
            }
        });
        return privacyPolicy;
    }

    /**
     * プライバシーポリシーの強制表示ダイアログ.
     */
    public void showForcePrivacyPolicyDialogZeroTouch() {
        if (mActivity == null) {
            Log.e(TAG, "mActivity is null.");
            return;
        }

        if (mPrivacyPolicyDialogZeroTouch != null) {
            if (mPrivacyPolicyDialogZeroTouch.isShowing())
                return;
        }

        // Same display flow as the forced dialog, except that OK is never disabled and the check
        // box starts from the stored agreement.
        mPrivacyPolicyDialogZeroTouch = new PrivacyPolicyDialogZeroTouch(this.createPrivacyPolicyViewZeroTouch());
        if (!BuildInfomation.isSupportedPieApi()) {
            mPrivacyPolicyDialogZeroTouch.show();
        }
    }

    /**
     * 強制プライバシーポリシーの表示データ生成
     *
     * @return プライバシーポリシー表示のView
     */
    private View createPrivacyPolicyViewZeroTouch() {
        View privacyPolicy = mActivity.getLayoutInflater().inflate(R.layout.privacy_policy, null);

        WebView webView = (WebView) privacyPolicy.findViewById(R.id.WebView);
        if (BuildInfomation.isSupportedPieApi()) {
            webView.loadDataWithBaseURL(null, getPrivacyPolicyData(), "text/html", "UTF-8", null);
        } else {
            webView.loadDataWithBaseURL(null, getPrivacyPolicyData(), "text/html", "UTF-8", null);
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        if( BuildInfomation.isSupportedQApi()) {
            webView.setVerticalScrollbarThumbDrawable(this.mActivity.getDrawable(R.drawable.scrollbar));
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                handler.cancel();
                mToast.showShortLengthToast(mContext.getString(R.string.privacy_policy_ssl_connection_error), null, null);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !isSafeUrl(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return !isSafeUrl(url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (BuildInfomation.isSupportedPieApi() && mPrivacyPolicyDialogZeroTouch != null && !mPrivacyPolicyDialogZeroTouch.isShowing()) {
                    mPrivacyPolicyDialogZeroTouch.show();
                }
            }
        });

        CheckBox chkAgreement = (CheckBox) privacyPolicy.findViewById(R.id.CheckAgreement);
        // Pre-ticked when consent is already stored, so pressing OK without changing it keeps the
        // current state.
        chkAgreement.setChecked(isAgreed());
        // ゼロタッチでは可否の変更でダイアログの抑止等を行わないのでイベントハンドラも無しで
        return privacyPolicy;
    }


    /**
     * プライバシーポリシーダイアログ.
     */
    private class PrivacyPolicyDialog extends OkCancelDialog {
        /**
         * Held so that onOkClicked can read the check box in this view.
         */
        private View mView;

        /**
         * コンストラクタ.
         *
         * @param view プライバシーポリシーView
         */
        public PrivacyPolicyDialog(View view) {
            // Built on the outer mActivity, so this dialog is only ever created after the null
            // check in showForcePrivacyPolicyDialog.
            super(mActivity, R.string.privacy_policy_title, view, R.string.ok, R.string.cancel);
            mView = view;
        }

        @Override
        protected void onOkClicked() {
            CheckBox chkAgreement = (CheckBox) mView.findViewById(R.id.CheckAgreement);
            // OK with the box unticked saves nothing and does not notify the listener.
            if (chkAgreement.isChecked()) {
                saveAgreement();
                if (mListener != null)
                    mListener.onAgreement();
            }
        }

        /**
         * Cancel and back do nothing, so consent stays unrecorded and isNeedShowPrivacyPolicy
         * keeps returning true.
         */
        @Override
        protected void onCancelClicked() {
        }
        @Override
        protected void onCanceled() { }
    }

    /**
     * プライバシーポリシーダイアログ.
     */
    private class PrivacyPolicyDialogZeroTouch extends OkCancelDialog {
        private View mView;

        /**
         * コンストラクタ.
         *
         * @param view プライバシーポリシーView
         */
        public PrivacyPolicyDialogZeroTouch(View view) {
            super(mActivity, R.string.privacy_policy_title, view, R.string.ok, R.string.cancel);
            mView = view;
        }

        @Override
        protected void onOkClicked() {
            // Unlike the forced dialog, OK with the box unticked withdraws consent by clearing the
            // stored version.
            CheckBox chkAgreement = (CheckBox) mView.findViewById(R.id.CheckAgreement);
            boolean isAgreement = chkAgreement.isChecked();
            if (isAgreement) {
                saveAgreement();

                if (mListener != null)
                    mListener.onAgreement();
            } else {
                clearAgreement();
            }
        }

        /**
         * Cancel and back leave the stored agreement exactly as it was.
         */
        @Override
        protected void onCancelClicked() { }
        @Override
        protected void onCanceled() { }
    }
}
