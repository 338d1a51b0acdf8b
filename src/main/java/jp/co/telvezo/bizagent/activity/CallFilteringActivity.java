/*
 * Informs the user in a dialog whose message is built from the phone number in the intent's
 * phone_number extra. The dialog is a managed one, created through showDialog and onCreateDialog.
 * Pressing OK, cancelling with back, or leaving the app finishes the activity. A new intent
 * replaces the current one and rebuilds the dialog so the newest number is shown.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.telvezo.bizagent.R;

public class CallFilteringActivity extends AppCompatActivity {

    /**
     * The only dialog ID that onCreateDialog builds.
     */
    private static final int DIALOG_ID = 0;

    public static final String EXTRA_PHONE_NUMBER = "phone_number";

    /**
     * Last dialog built, kept so onUserLeaveHint can cancel it.
     */
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        showDialog(DIALOG_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Any other ID builds nothing and returns whatever dialog was built before, or null.
        switch (id) {
            case DIALOG_ID: {
                final String title = getString(R.string.call_filtering_title);
                final String message = getString(
                        R.string.call_filtering_message, getIntent().getStringExtra(EXTRA_PHONE_NUMBER));
                dialog = new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .create();
                // Outside touches are ignored, but back still cancels, and the cancel listener
                // finishes the activity.
                dialog.setCanceledOnTouchOutside(false);
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // The new intent must be set first so onCreateDialog reads the new number.
        setIntent(intent);

        // A managed dialog is cached after first creation; removing it forces onCreateDialog to
        // build a fresh message, where showDialog alone would reuse the old one.
        removeDialog(DIALOG_ID);
        showDialog(DIALOG_ID);
    }

    @Override
    protected void onDestroy() {

        // Drops the managed dialog before the activity goes away.
        removeDialog(DIALOG_ID);

        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app, for example with Home, cancels the dialog, and its cancel listener then
        // finishes the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
