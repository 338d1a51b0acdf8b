/*
 * Decides whether the license terms must be shown and drives two dialogs that display them as
 * raw-resource HTML in a WebView. Agreement is persisted in a private preferences file as the
 * accepted terms version, and counts as agreed once that stored version reaches EULA_VERSION. The
 * standard dialog keeps OK disabled until the agreement box is ticked and records agreement on OK.
 * The zero-touch dialog starts with the box reflecting past agreement and on OK saves or clears it
 * by the box. Both notify the listener after saving.
 */
package jp.co.telvezo.bizagent.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.optimallib.android.app.view.OkCancelDialog;

public class EulaManager {

    /**
     * Raising this makes earlier agreements count as not agreed: stored 1 is less than 2, so the
     * terms are shown again.
     */
    private static final int EULA_VERSION = 1;
    
    private static final String PREFERENCES_NAME = "eula_state";
    private static final String KEY_EULA_VERSION = "eula_version";

    public interface EulaEventListener {

        void onAgreement();

    }

    private Activity mActivity;
    private Context mContext;
    private EulaEventListener mListener;

    /**
     * Kept so a show call doesn't build a second dialog over a visible one, and so the
     * page-visible and checkbox callbacks can reach the current dialog.
     */
    private EulaDialog mEulaDialog = null;
    private EulaDialogZeroTouch mEulaDialogZeroTouch = null;
    private String mEulaData;

    public EulaManager(Activity activity, EulaEventListener listener) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mListener = listener;
    }

    /**
     * Reports only the configuration flag; isNeedShowEula adds the agreement and terms-text
     * checks.
     */
    public boolean isShowEula() {
        return CustomConfigurations.getConfigulations(mContext).isRequiredShowTerms();
    }

    /**
     * True only when the configuration requires terms, no current agreement is stored and the raw
     * resource yields non-empty text.
     */
    public boolean isNeedShowEula() {
        return CustomConfigurations.getConfigulations(mContext).isRequiredShowTerms() && !isAgreed() && !TextUtils.isEmpty(getEulaData());
    }

    /**
     * Before Pie the new dialog is shown at once with OK disabled; on Pie and later showing waits
     * for the WebView callback set up in createEulaView.
     */
    public void showEulaDialog() {
        if (mEulaDialog == null || !mEulaDialog.isShowing()) {
            mEulaDialog = new EulaDialog(createEulaView());
            if (!BuildInfomation.isSupportedPieApi()) {
                mEulaDialog.show();
                mEulaDialog.setOkButtonEnabled(false);
            }
        }
    }

    public void cancelEulaDialog() {
        if (mEulaDialog != null && mEulaDialog.isShowing()) {
            mEulaDialog.cancel();
        }
    }

    /**
     * A missing key reads as 0, so nothing stored means not agreed; stored 1 with EULA_VERSION 1
     * gives true.
     */
    private boolean isAgreed() {
        SharedPreferences state = mContext.getSharedPreferences(
            PREFERENCES_NAME,
            Context.MODE_PRIVATE
        );

        int version = state.getInt(KEY_EULA_VERSION, 0);
        return version >= EULA_VERSION;
    }

    private void saveAgreement() {
        SharedPreferences state = mContext.getSharedPreferences(
            PREFERENCES_NAME,
            Context.MODE_PRIVATE
        );

        // commit writes synchronously; its result is ignored.
        state.edit().putInt(KEY_EULA_VERSION, EULA_VERSION)
            .commit();
    }

    private void clearAgreement() {
        SharedPreferences state = mContext.getSharedPreferences(
            PREFERENCES_NAME,
            Context.MODE_PRIVATE
        );

        state.edit().remove(KEY_EULA_VERSION)
            .commit();
    }

    /**
     * Reloads while the cache is null or empty, so an empty resource is read again on every call.
     */
    private String getEulaData(){
        if(TextUtils.isEmpty(mEulaData)){
            mEulaData = ApkFileUtils.readTextFromRawResource(mContext, R.raw.eula);
        }
        return mEulaData;
    }

    private View createEulaView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.eula, null);
        WebView wv = (WebView) view.findViewById(R.id.WebView);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // setVerticalScrollbarThumbDrawable exists only from API 29, hence the Q check.
        if (BuildInfomation.isSupportedQApi()) {
            wv.setVerticalScrollbarThumbDrawable(mActivity.getDrawable(R.drawable.scrollbar));
        }

        if(BuildInfomation.isSupportedPieApi()) {
            wv.loadDataWithBaseURL(null, getEulaData(), "text/html", "UTF-8", null);
            // Show the dialog once the page content is visible
            wv.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageCommitVisible(WebView view, String url ) {
                    super.onPageCommitVisible(view,url);
                    // Guarded so a later page commit does not re-show a visible dialog; OK is
                    // disabled here to match the pre-Pie path.
                    if (mEulaDialog != null && !mEulaDialog.isShowing()) {
                        mEulaDialog.show();
                        mEulaDialog.setOkButtonEnabled(false);
                    }
                }
            });

        } else {
            wv.loadDataWithBaseURL(null, getEulaData(), "text/html", "UTF-8", null);
        }

        CheckBox cb = (CheckBox) view.findViewById(R.id.CheckAgreement);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
                // Ticking enables OK and unticking disables it, but only while the dialog is
                // showing.
                if (mEulaDialog != null && mEulaDialog.isShowing()) {
                    mEulaDialog.setOkButtonEnabled(isChecked);
                }
            }
        });

        return view;
    }

    private class EulaDialog extends OkCancelDialog {
        private View mView;

        public EulaDialog(View view) {
            super(
                mActivity,
                R.string.eula_title,
                view,
                R.string.ok,
                R.string.cancel
            );
            mView = view;
        }

        /**
         * With the box unticked, OK saves nothing and does not notify the listener.
         */
        @Override
        protected void onOkClicked() {
            CheckBox cb = (CheckBox) mView.findViewById(R.id.CheckAgreement);
            if (cb.isChecked()) {
                saveAgreement();
                if (mListener != null) {
                    mListener.onAgreement();
                }
            }
        }

        @Override
        protected void onCancelClicked() {
        }

        @Override
        protected void onCanceled() {
        }
    }


    /**
     * Like showEulaDialog, but OK is not disabled here, so the user can confirm with the box
     * unticked to withdraw agreement.
     */
    public void showEulaDialogZeroTouch() {
        if (mEulaDialogZeroTouch == null || !mEulaDialogZeroTouch.isShowing()) {
            mEulaDialogZeroTouch = new EulaDialogZeroTouch(createEulaViewZeroTouch());
            if (!BuildInfomation.isSupportedPieApi()) {
                mEulaDialogZeroTouch.show();
            }
        }
    }

    public void cancelEulaDialogZeroTouch() {
        if (mEulaDialogZeroTouch != null && mEulaDialogZeroTouch.isShowing()) {
            mEulaDialogZeroTouch.cancel();
        }
    }
    private View createEulaViewZeroTouch() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.eula, null);
        WebView wv = (WebView) view.findViewById(R.id.WebView);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (BuildInfomation.isSupportedQApi()) {
            wv.setVerticalScrollbarThumbDrawable(mActivity.getDrawable(R.drawable.scrollbar));
        }

        if(BuildInfomation.isSupportedPieApi()) {
            wv.loadDataWithBaseURL(null, getEulaData(), "text/html", "UTF-8", null);
            wv.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageCommitVisible(WebView view, String url ) {
                    super.onPageCommitVisible(view,url);
                    if (mEulaDialogZeroTouch != null && !mEulaDialogZeroTouch.isShowing()) {
                        mEulaDialogZeroTouch.show();
                    }
                }
            });

        } else {
            wv.loadDataWithBaseURL(null, getEulaData(), "text/html", "UTF-8", null);
        }
        CheckBox cb = (CheckBox) view.findViewById(R.id.CheckAgreement);

        // Prefills the box from stored agreement, so reopening after agreeing shows it ticked.
        cb.setChecked(isAgreed());

        return view;
    }

    private class EulaDialogZeroTouch extends OkCancelDialog {
        private View mView;

        public EulaDialogZeroTouch(View view) {
            super(
                    mActivity,
                    R.string.eula_title,
                    view,
                    R.string.ok,
                    R.string.cancel
            );
            mView = view;
        }

        /**
         * OK with the box unticked removes the stored version, so isAgreed becomes false again.
         */
        @Override
        protected void onOkClicked() {
            CheckBox cb = (CheckBox) mView.findViewById(R.id.CheckAgreement);
            if (cb.isChecked()) {
                saveAgreement();
                if (mListener != null) {
                    mListener.onAgreement();
                }

            }else{
                clearAgreement();
            }
        }

        @Override
        protected void onCancelClicked() {
        }

        @Override
        protected void onCanceled() {
        }
    }
}
