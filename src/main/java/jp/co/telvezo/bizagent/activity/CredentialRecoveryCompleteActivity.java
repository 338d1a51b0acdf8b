/*
 * Shows the recovered company code, authentication code and stored RPC URL, then runs a credential
 * sync through the agent service while the user waits. On the first resume it fills the fields
 * from the intent extras, shows a non-cancelable progress dialog and binds to OptimalAgentService.
 * When the binding connects it starts RecoverCredentialTask, and the task listener closes the
 * progress dialog, sets the result and unbinds. The two AtomicBoolean flags make sure the sync is
 * started once and each bind is matched by one unbind, whether onStop or the listener gets there
 * first. Back is swallowed on every API level, so the user leaves only through onOkClick.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.IOptimalAgentService;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class CredentialRecoveryCompleteActivity
        extends AppCompatActivity
{
    /**
     * Equal to RESULT_FIRST_USER, the first result code free for app use, so the caller can tell a
     * failed sync apart from RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_SYNC_ERROR = RESULT_FIRST_USER;

    /**
     * Passed to showDialog on sync failure and matched in onCreateDialog.
     */
    private static final int DIALOG_ID_SYNC_ERROR = 0;

    /**
     * Null means no progress dialog is showing; startProgressDialog creates one only while this is
     * null, and stopProgressDialog clears it again.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Set on the first resume and reset only when the activity stops before the task starts, so
     * the sync runs only once per activity instance even when the screen is resumed again.
     */
    private AtomicBoolean mSyncStarted = new AtomicBoolean(false);
    /**
     * Stays null until onServiceConnected runs, and onStop uses that to tell whether a stopped
     * screen may sync again.
     */
    private RecoverCredentialTask mRecoveryTask = null;
    /**
     * True from bindService until the matching unbindService; onStop and the listener both unbind
     * only after winning compareAndSet(true, false), because unbinding a connection that is not
     * bound throws IllegalArgumentException.
     */
    private AtomicBoolean mIsBindCalled = new AtomicBoolean(false);
    private IOptimalAgentService mIOptimalAgentService;
    private OnBackInvokedDispatcher mOnBackInvokedDispatcher = null;
    private OnBackInvokedCallback mOnBackInvokedCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.credential_recovery_complete);

        // Edge-to-Edge対応
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // With setDecorFitsSystemWindows(false) the content would draw under the status and
        // navigation bars, so the decor view is padded by the system-bar insets; the insets are
        // returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, windowInset) -> {
            view.setPadding(windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return windowInset;
        });

        Toolbar toolbar = findViewById(R.id.credential_recovery_complete_toolbar);
        setSupportActionBar(toolbar);

        if (BuildInfomation.isSupportedTiramisuApi()) {
            mOnBackInvokedDispatcher = getOnBackInvokedDispatcher();
            // The empty callback at default priority takes back gestures on Android 13 and later,
            // so back does nothing there too, as in onBackPressed.
            mOnBackInvokedCallback = () -> {};
            mOnBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    mOnBackInvokedCallback
            );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Sync済み、または処理中の場合は何もしない
        if (mSyncStarted.compareAndSet(false, true)) {
            // Fills the result fields before the progress dialog covers the screen.
            handleCredentialRecoveryResult();
            // 認証復旧暗幕ダイアログ起動
            startProgressDialog();
            // タスク実行
            if (mIsBindCalled.compareAndSet(false, true)) {
                Intent intent = AgentIntents.getBinder(this, OptimalAgentService.class);
                // BIND_AUTO_CREATE starts the service if it is not running; the task itself is
                // created only in onServiceConnected.
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Releases the binding if the activity stops before the task reports. If the task has not
        // started yet, mSyncStarted is cleared so coming back to the screen binds again.
        if (mIsBindCalled.compareAndSet(true, false)) {
            unbindService(mConnection);
            // Once a task exists mSyncStarted stays set, so a later resume does not sync again; if
            // the listener then runs, its compareAndSet fails and it does not unbind a second
            // time.
            if (mRecoveryTask == null) {
                mSyncStarted.set(false);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Built through the managed-dialog mechanism for showDialog; it cannot be cancelled, and
        // its OK button only dismisses it, leaving the screen open for onOkClick.
        if (id == DIALOG_ID_SYNC_ERROR) {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.sync_error_title)
                    .setMessage(String.format(getString(R.string.sync_error_message), getString(R.string.app_name)))
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .create();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if (BuildInfomation.isSupportedTiramisuApi()) {
            if (mOnBackInvokedDispatcher != null && mOnBackInvokedCallback != null) {
                // 存在する場合削除する
                mOnBackInvokedDispatcher.unregisterOnBackInvokedCallback(mOnBackInvokedCallback);
                mOnBackInvokedDispatcher = null;
            }
        }
        super.onDestroy();
    }

    private final RecoverCredentialTask.Listener recoverCredentialTaskListener =
            new RecoverCredentialTask.Listener()
    {
        @Override
        public void onResult(boolean success)
        {
            // Sets the activity result first, then releases the binding unless onStop already did.
            checkRecoverCredentialTaskResult(success);
            if (mIsBindCalled.compareAndSet(true, false)) {
                unbindService(mConnection);
            }
        }
    };

    /**
     * Finishes with whatever result checkRecoverCredentialTaskResult set; if the task has not
     * reported yet, the caller gets the default RESULT_CANCELED.
     */
    public void onOkClick(View view)
    {
        finish();
    }

    /**
     * Left empty so the back key cannot leave the screen in the middle of the sync.
     */
    @Override
    public void onBackPressed()
    {
        // Do nothing.
    }

    /**
     * Maps the task outcome onto the activity result: true gives RESULT_OK, and false gives
     * RESULT_SYNC_ERROR plus the error alert.
     */
    private void checkRecoverCredentialTaskResult(boolean success)
    {
        // 認証復旧暗幕ダイアログ削除
        stopProgressDialog();

        // Sync完了時
        if (success) {
            setResult(RESULT_OK);
        }
        // Syncエラー時
        else {
            setResult(RESULT_SYNC_ERROR);
            showDialog(DIALOG_ID_SYNC_ERROR);
        }
    }

    private void startProgressDialog() {
        // The null check stops a second dialog from stacking on top of the first if this is
        // reached again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog
                    .setMessage(getString(R.string.update_considening_message));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            // While the activity is finishing, the dialog is not cancelled and the field keeps its
            // reference.
            if (!isFinishing()) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }

    /**
     * Returns without touching the fields when there is no intent or no extras; the RPC URL comes
     * from preferences but is shown only when extras exist.
     */
    private void handleCredentialRecoveryResult()
    {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        showResult(bundle.getString("company_code"),
                bundle.getString("certification_code"),
                AgentUtil.readPreferencesString(this, "rpc_url"));
    }

    /**
     * A null or empty value leaves that TextView with the text the layout gives it.
     */
    private void showResult(String companyCode, String authCode, String rpcUrl)
    {
        if (!TextUtils.isEmpty(companyCode)) {
            TextView companyCodeTextView = findViewById(R.id.CompanyCode);
            companyCodeTextView.setText(companyCode);
        }

        if (!TextUtils.isEmpty(authCode)) {
            TextView authCodeTextView = findViewById(R.id.AuthCode);
            authCodeTextView.setText(authCode);
        }

        if (!TextUtils.isEmpty(rpcUrl)) {
            TextView rpcUrlTextView = findViewById(R.id.RpcUrl);
            rpcUrlTextView.setText(rpcUrl);
        }
    }

    private ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // asInterface turns the raw binder into the AIDL interface that RecoverCredentialTask
            // calls.
            mIOptimalAgentService = IOptimalAgentService.Stub.asInterface(service);
            mRecoveryTask = new RecoverCredentialTask(mIOptimalAgentService,
                    recoverCredentialTaskListener);
            mRecoveryTask.execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Only drops the interface reference; a task that is already running keeps the
            // instance it was given.
            mIOptimalAgentService = null;
        }
    };
}
