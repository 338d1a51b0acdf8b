/*
 * A full-screen screen that ignores the back key. While the stored "polling" preference is true,
 * it shows a non-cancelable spinner, runs UnsuspendOrShowAppTask in the background, and finishes
 * when the task reports back, whatever the result. If the preference is false or absent, it
 * finishes at once, with no UI, task or notification. On creation it also posts a notification
 * through AgentNotifications. On Tiramisu and later, an empty back callback is registered in
 * onCreate and unregistered in onDestroy.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class UnsuspendOrShowAppActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    private OnBackInvokedDispatcher mOnBackInvokedDispatcher = null;
    private OnBackInvokedCallback mOnBackInvokedCallback = null;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, UnsuspendOrShowAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AgentUtil.readPreferencesBoolean(this, "polling", false)) {
            //ポーリングの設定がOFF
            finish();
            return;
        }

        // On R and later, the status bar is hidden through the insets controller. If that throws
        // NullPointerException, the older fullscreen window flag is used instead.
        if (BuildInfomation.isSupportedRApi()) {
            try {
                getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());
            } catch (NullPointerException e) {
                e.printStackTrace();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_unsuspend_or_show_app);
        // Lets the layout draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // The spinner goes up before the task starts. onFinish dismisses it and finishes the
        // activity whether the task reports true or false.
        showProgress();

        new UnsuspendOrShowAppTask(this, new UnsuspendOrShowAppTask.OnFinishListener() {
            @Override
            public void onFinish(Boolean success) {
                dismissProgress();
                finish();
            }
        }).execute();

        if (BuildInfomation.isSupportedTiramisuApi()) {
            mOnBackInvokedDispatcher = getOnBackInvokedDispatcher();
            // An empty callback at default priority consumes back gestures, so the screen stays up
            // until the task finishes it.
            mOnBackInvokedCallback = () -> {};

            mOnBackInvokedDispatcher
                    .registerOnBackInvokedCallback(
                            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                            mOnBackInvokedCallback
                    );
        }

        // Posted on every creation that passes the preference check, while the task is still
        // running.
        AgentNotifications.notifyUnsuspendOrShowApp(
                this,
                getString(R.string.local_lock_notification_message_enabled_app)
        );
    }

    @Override
    protected void onDestroy() {
        if (BuildInfomation.isSupportedTiramisuApi()) {
            // Unregisters the exact callback instance registered in onCreate. Both fields are null
            // when onCreate returned early.
            if (mOnBackInvokedDispatcher != null && mOnBackInvokedCallback != null) {
                mOnBackInvokedDispatcher.unregisterOnBackInvokedCallback(mOnBackInvokedCallback);
                mOnBackInvokedDispatcher = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false for every back key event, both press and release, keeps the activity
        // from handling it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //バックキーは無視する
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.local_lock_progress_title_enabling));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        // Skips the dismissal once the activity is finishing, or when the dialog was never created
        // or is already hidden.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
