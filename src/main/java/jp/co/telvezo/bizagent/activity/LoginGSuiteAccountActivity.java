/*
 * Shows a setup screen that adds a Google account through AccountManager, with the account name
 * prefilled from imported data. onCreate draws the content edge-to-edge and pads the decor view by
 * the system bar insets. onOk starts the add-account flow and closes the activity with RESULT_OK
 * only when the returned account passes the kitting check. onCancel closes it with
 * RESULT_CANCELED.
 */
package jp.co.telvezo.bizagent.activity;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.ImportProvider;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;

/**
 * G SuiteアカウントログインActivityクラス.
 */
public class LoginGSuiteAccountActivity extends AppCompatActivity {

    /**
     * Account type and auth token type passed to addAccount in onOk.
     */
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    private static final String AUTH_TOKEN_TYPE = "mail";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setup_with_g_suite);

        // Content draws behind the system bars, so the listener pads the decor view by their
        // insets each time they change and returns the insets unconsumed.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
        Toolbar toolbar = findViewById(R.id.setup_gw_toolbar);
        setSupportActionBar(toolbar);

        // The import data may be null or lack the key; in either case the text view keeps its
        // layout default.
        Map<String, Object> importData = ImportProvider.getImportData(this, "g_suite_account_name_key");

        if (importData != null &&
                !TextUtils.isEmpty((String) importData.get("g_suite_account_name_key"))) {
            TextView textView = findViewById(R.id.GSuiteAccount);
            textView.setText((String) importData.get("g_suite_account_name_key"));
        }
    }

    public void onOk(View view) {

        final AccountManager accountManager = AccountManager.get(this);
        // The import data is read again at click time rather than kept from onCreate.
        Map<String, Object> importData = ImportProvider.getImportData(this, "g_suite_account_name_key");

        final Bundle options = new Bundle();
        if (importData != null) {
            // The name is added only when import data exists; if the key is missing, a null name
            // is stored.
            options.putString(AccountManager.KEY_ACCOUNT_NAME, (String) importData.get("g_suite_account_name_key"));
        }

        final Context context = this;
        // Passing this activity lets AccountManager start the authenticator's sign-in screens
        // itself; the null handler makes the callback run on the main thread.
        accountManager.addAccount(ACCOUNT_TYPE_GOOGLE, AUTH_TOKEN_TYPE, null, options, this, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(final AccountManagerFuture<Bundle> accountManagerFuture) {
                try {
                    // The callback runs after the flow completes, so getResult returns without
                    // blocking. A canceled flow, an I/O or authenticator error, or a failed
                    // account check only logs or does nothing, and the activity stays open.
                    Bundle result = accountManagerFuture.getResult();
                    String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (DeviceOwnerKittingUtils.isAuthenticateAccountGSuite(context, accountName)) {
                        //チェックOKなので一旦成功（OK）にしてActivityを閉じる
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                }
            }
        }, null);

    }

    /**
     * The back button and other exits without this call set no result.
     */
    public void onCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

}
