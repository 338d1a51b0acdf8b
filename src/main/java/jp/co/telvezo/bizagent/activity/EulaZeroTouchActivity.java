/*
 * Zero-touch agreement screen that shows EULA and privacy policy buttons and returns RESULT_OK
 * only through the OK button. EulaManager and PrivacyPolicyManager decide which items are visible
 * and still pending, and show their dialogs; setButtonState recomputes the labels and enables OK
 * only when nothing is pending. It runs in onCreate and on every window focus change, so closing a
 * dialog or coming back from UserDataActivity refreshes the state.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.EulaManager;
import jp.co.telvezo.bizagent.util.PrivacyPolicyManager;

public class EulaZeroTouchActivity extends AppCompatActivity {
    private EulaManager mEulaManager = null;
    private PrivacyPolicyManager mPrivacyPolicyManager = null;
    private Button mEulaButton;
    private Button mPrivacyPolicyButton;
    private Button mOkButton;
    private TextView mEulaTextView;
    private TextView mPrivacyPolicyTextView;

    /**
     * Handed to PrivacyPolicyManager and released in onDestroy.
     */
    private ToastWrapper mToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eula);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, windowInsets) -> {
            view.setPadding(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).left, windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top, windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right, windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return windowInsets;
        });
        setSupportActionBar((Toolbar) findViewById(R.id.eula_zerotouch_toolbar));
        mEulaButton = (Button) findViewById(R.id.buttonEula);
        mPrivacyPolicyButton = (Button) findViewById(R.id.buttonPrivacyPolicy);

        mOkButton = (Button) findViewById(R.id.okButton);
        mEulaTextView = (TextView) findViewById(R.id.textViewEula);
        mPrivacyPolicyTextView = (TextView) findViewById(R.id.textViewPrivacyPolicy);

        mToast = new ToastWrapper(getApplicationContext());

        mEulaManager = new EulaManager(this, null);
        mPrivacyPolicyManager = new PrivacyPolicyManager(this, mToast, null);

        // Visibility is set once here; labels and the OK state are refreshed later on focus
        // changes.
        setButtonVisible();

        setButtonState();
    }

    @Override
    protected void onDestroy() {
        if (mToast != null) {
            mToast.cleanUp();
            mToast = null;
        }
        super.onDestroy();
    }

    /**
     *  EULA押下時処理
     * @param view This button will called EULA dialog.
     */
    public void onClickEula(View view) {
        mEulaManager.showEulaDialogZeroTouch();
    }

    /**
     * Privacy Policy押下時処理（Show UserData Activity or Show Privacy Policy dialog）.
     * @param view This button will called UserData Activity.
     */
    public void onClickPrivacyPolicy(View view) {
        // When the policy is forced it is read in UserDataActivity in zero-touch mode; otherwise
        // the manager's dialog is shown.
        if (mPrivacyPolicyManager.isForcePrivacyPolicy()) {
            startUserDataActivity();
        } else {
            mPrivacyPolicyManager.showPrivacyPolicyDialog();
        }
    }

    /**
     *  OK押下時処理
     * @param view This button will quick finish start activity afterward sending result OK to calling.
     */
    public void onOk(View view) {
        // The caller sees RESULT_OK only here; onCancel and Back finish with the default canceled
        // result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Cancel押下時処理
     * @param view This button will quick finish start activity immediately.
     */
    public void onCancel(View view) {
        finish();
    }

    private void setButtonVisible() {
        if (!mEulaManager.isShowEula()) {
            mEulaTextView.setVisibility(View.GONE);
            mEulaButton.setVisibility(View.GONE);
        }
        // The policy row stays only when the policy is both shown and forced; either flag being
        // false hides button and text.
        if (!mPrivacyPolicyManager.isShowPrivacyPolicy() || !mPrivacyPolicyManager.isForcePrivacyPolicy()) {
            mPrivacyPolicyButton.setVisibility(View.GONE);
            mPrivacyPolicyTextView.setVisibility(View.GONE);
        }
    }

    private void setButtonState() {
        // Each button reads agreed once its item no longer needs showing, and read-and-agree
        // otherwise.
        if (!mEulaManager.isNeedShowEula()) {
            mEulaButton.setText(R.string.button_agreed);
        } else {
            mEulaButton.setText(R.string.button_read_agree);
        }

        if (!mPrivacyPolicyManager.isNeedShowPrivacyPolicy()) {
            mPrivacyPolicyButton.setText(R.string.button_agreed);
        } else {
            mPrivacyPolicyButton.setText(R.string.button_read_agree);
        }

        // OK is enabled only when neither item is pending, e.g. an agreed EULA with a pending
        // policy keeps it disabled.
        if (!mEulaManager.isNeedShowEula() && !mPrivacyPolicyManager.isNeedShowPrivacyPolicy()) {
            mOkButton.setEnabled(true);
        } else {
            mOkButton.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when a dialog closes or another activity ends, so re-checking here picks
        // up a new agreement.
        setButtonState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On Pie-API devices, any open EULA or policy dialog is cancelled when the screen stops.
        if (BuildInfomation.isSupportedPieApi()) {
            if (mEulaManager != null) {
                mEulaManager.cancelEulaDialogZeroTouch();
            }
			if (mPrivacyPolicyManager != null) {
                mPrivacyPolicyManager.cancelPrivacyPolicyDialog();
            }
        }
    }

    private void startUserDataActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), UserDataActivity.class);
        // Tells UserDataActivity it was opened from the zero-touch flow.
        intent.putExtra("USER_DATA_EXTRA", UserDataActivity.EXTRA_ZERO_TOUCH);
        startActivity(intent);
    }
}
