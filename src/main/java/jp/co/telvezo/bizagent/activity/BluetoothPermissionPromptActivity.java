/*
 * Asks the user to grant the Bluetooth permission, in a dialog that back and outside touches
 * cannot dismiss. OK opens the system details page for this app's package so the permission can be
 * changed there; Cancel closes the dialog. Either button ends the activity and removes its task.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.R;

public class BluetoothPermissionPromptActivity extends AppCompatActivity
        implements DialogInterface.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_name_bluetooth)
                .setMessage(R.string.bluetooth_permission_message)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .create();
        // Not cancelable, so the activity ends only through a button.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The package: URI names this app, so the settings screen opens on its own details
                // page.
                Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + OptimalAgentApplication.PACKAGE_NAME()));
                startActivity(intent);

                // finishAndRemoveTask also drops the task from recents once settings has been
                // opened.
                finishAndRemoveTask();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();

                finishAndRemoveTask();
                break;
        }
    }
}
