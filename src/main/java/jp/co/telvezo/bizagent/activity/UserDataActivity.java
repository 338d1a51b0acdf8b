/*
 * Shows user-data information and, depending on the USER_DATA_EXTRA int extra, leads the user to a
 * privacy policy dialog; agreeing there returns RESULT_OK to the caller. With EXTRA_SUBMENU, the
 * bottom area is hidden and no toast or policy manager is created. With EXTRA_NORMAL or
 * EXTRA_ZERO_TOUCH, the button opens the matching PrivacyPolicyManager dialog. Any other value,
 * including the default, makes the button return RESULT_CANCELED. The ToastWrapper handed to the
 * manager is cleaned up in onDestroy.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.util.PrivacyPolicyManager;

public class UserDataActivity extends AppCompatActivity {

	public static final String USER_DATA_EXTRA = "USER_DATA_EXTRA";
	public static final int EXTRA_DEFAULT = 0;
	public static final int EXTRA_NORMAL = 1;
	public static final int EXTRA_ZERO_TOUCH = 2;
	public static final int EXTRA_SUBMENU = 3;

	private PrivacyPolicyManager mPrivacyPolicyManager;
	private int mExtra = EXTRA_DEFAULT;

	// トースト
	private ToastWrapper mToast = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_data);

		WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
		// Edge-to-edge drawing is enabled just above, so the root is padded by the system bar
		// insets to keep content clear of the bars.
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
			view.setPadding(
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
			);
			return insets;
		});

		setSupportActionBar((Toolbar) findViewById(R.id.user_data_toolbar));

		mExtra = getIntent().getIntExtra(USER_DATA_EXTRA, EXTRA_DEFAULT);

		// Returns before the button gets a listener, so in this mode mToast and
		// mPrivacyPolicyManager stay null.
		if (mExtra == EXTRA_SUBMENU) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.user_data_bottom);
			linearLayout.setVisibility(View.GONE);
			return;
		}

		// Built on the application context rather than this activity.
		mToast = new ToastWrapper(getApplicationContext());

		mPrivacyPolicyManager = new PrivacyPolicyManager(this, mToast, new PrivacyPolicyManager.PrivacyPolicyEventListener() {
			@Override
			public void onAgreement() {
				// The returned intent carries no data. The caller learns of agreement only through
				// RESULT_OK.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		Button buttonPrivacyPolicy = findViewById(R.id.user_data_button_privacy_policy);
		buttonPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mExtra == EXTRA_NORMAL) {
					//プライバシーポリシー表示
					mPrivacyPolicyManager.showForcePrivacyPolicyDialog();
				} else if (mExtra == EXTRA_ZERO_TOUCH) {
					//プライバシーポリシー表示
					mPrivacyPolicyManager.showForcePrivacyPolicyDialogZeroTouch();
				} else {
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				}
			}
		});

	}


	@Override
	protected void onDestroy() {
		// mToast is null in the submenu case, where no wrapper was made.
		if (mToast != null) {
			mToast.cleanUp();
			mToast = null;
		}

		super.onDestroy();
	}

}
