/*
 * Shows a dialog asking the user to grant location permission that can't be dismissed without a
 * choice. OK opens this app's details settings screen, and cancel just closes. Both paths call
 * RestrictReceiver.showPermissionPromptActivity and remove this activity's task, OK before
 * launching settings and cancel after finishing.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.receiver.RestrictReceiver;

/**
 * 権限付与確認画面のアクティビティ.
 *
 */
public class LocationPermissionPromptActivity extends AppCompatActivity implements DialogInterface.OnClickListener {
    /** アプリケーションコンテキスト */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this.getApplicationContext();

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(jp.co.telvezo.bizagent.R.string.permission_name_location)
                .setMessage(jp.co.telvezo.bizagent.R.string.location_permission_message)
                .setPositiveButton(jp.co.telvezo.bizagent.R.string.ok, this)
                .setNegativeButton(jp.co.telvezo.bizagent.R.string.cancel, this)
                .create();
        // The dialog can't be dismissed by back or an outside tap, so onClick always decides how
        // the screen ends.
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // アプリ詳細設定画面を開く
            RestrictReceiver.showPermissionPromptActivity(mContext);
            // The package URI points the settings screen at this app's own details page.
            Intent permissionIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + OptimalAgentApplication.PACKAGE_NAME()));
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(permissionIntent);
            this.finishAndRemoveTask();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // キャンセル
            dialog.cancel();
            this.finishAndRemoveTask();
            // Here the prompt call comes after finishAndRemoveTask, whereas the OK path calls it
            // first.
            RestrictReceiver.showPermissionPromptActivity(mContext);
        }
    }

}
