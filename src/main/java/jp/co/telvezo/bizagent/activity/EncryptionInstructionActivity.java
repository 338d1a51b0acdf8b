/*
 * Shows an encryption prompt dialog and, on OK, opens the system encryption settings through
 * ACTION_START_ENCRYPTION for a result; cancelling the dialog or returning from the settings
 * closes the activity. The dialog uses the Activity managed dialog API: showDialog has
 * onCreateDialog build it, and onDestroy removes it. Nothing is shown while AgentUtil reports the
 * force screen.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * 暗号化確認画面を表示するクラスです。
 */
public class EncryptionInstructionActivity extends Activity {
    private static final int DIALOG_ID = 0;
    /**
     * Static lock shared by every instance of this activity, guarding dialog creation, the buffer
     * reset and dialog removal.
     */
    private static Object[] locker = new Object[0];
    private StringBuffer messageBuffer;
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 強制画面中の場合は表示しない
        if (AgentUtil.isShowedForceScreen(this.getApplicationContext())) {
            finish();
            return;
        }
        initializeBuffer();
        showDialog(DIALOG_ID);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case DIALOG_ID:
                synchronized (locker) {
                    final String title =
                            getString(R.string.encription_activity_encription_title);
                    final String message =
                            getString(R.string.encription_activity_encription_message);
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        dialog = builder.setTitle(title).setMessage(message)
                                        .setPositiveButton(R.string.ok,
                                                           new DialogInterface.OnClickListener() {

                                                               @Override
                                                               public void onClick(
                                                                       final DialogInterface dialog,
                                                                       final int which) {
                                                                   initializeBuffer();
                                                                   // 暗号化設定画面を表示。
                                                                   startSettingEncryption();
                                                               }
                                                           }).setOnCancelListener(
                                                new DialogInterface.OnCancelListener() {

                                                    @Override
                                                    public void onCancel(
                                                            final DialogInterface dialog) {
                                                        initializeBuffer();
                                                        // Cancelling, by Back or from onUserLeaveHint,
                                                        // closes the whole activity.
                                                        finish();
                                                    }
                                                }).create();
                        // Touches outside do not dismiss the dialog, leaving OK, Back or leaving
                        // the app as the ways out.
                        dialog.setCanceledOnTouchOutside(false);
                        return dialog;
                    }
                }
                return null;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity shows the same dialog again instead of opening a
        // second screen.
        showDialog(DIALOG_ID);
    }

    @Override
    protected void onDestroy() {
        synchronized (locker) {
            messageBuffer = null;
            // Removing the managed dialog means a later instance builds it anew through
            // onCreateDialog.
            removeDialog(DIALOG_ID);
        }
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by Home cancels the dialog, and its cancel listener then finishes the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        // Any return from the encryption settings, whatever the result code, closes this screen.
        finish();
    }

    /**
     * Creates the buffer on first use and empties it afterwards, under the shared lock.
     */
    private void initializeBuffer() {
        synchronized (locker) {
            if (messageBuffer == null) {
                messageBuffer = new StringBuffer();
            } else {
                messageBuffer.setLength(0);
            }
        }
    }

    /**
     * 暗号化設定画面を表示します。
     */
    private void startSettingEncryption() {
        final Intent intent = new Intent();
        intent.setAction(DevicePolicyManager.ACTION_START_ENCRYPTION);
        startActivityForResult(intent, 0);
    }
}
