/*
 * Asks, in a dialog that closes only through its buttons, whether to give this app the
 * call-redirection role. Yes opens the system default-apps settings; No closes the dialog. Either
 * way the activity finishes and its task is removed.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.telvezo.bizagent.R;

public class CallRedirectionRolePromptActivity extends AppCompatActivity
        implements DialogInterface.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message is formatted with the app name string.
        String message = getString(R.string.call_redirection_role_message,
                getString(R.string.app_name));
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.call_redirection_role_title)
                .setMessage(message)
                .setPositiveButton(R.string.permission_dialog_button_yes, this)
                .setNegativeButton(R.string.permission_dialog_button_no, this)
                .create();
        // Not cancelable, so only Yes or No ends the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                startActivity(intent);

                // The task is removed so the prompt is not left in recents behind the settings
                // screen.
                finishAndRemoveTask();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();

                finishAndRemoveTask();
                break;
        }
    }
}
