/*
 * Tells the user that an app whose icon is hidden cannot be used, with one non-cancelable dialog
 * that names it from the display_name extra. Pressing OK finishes the activity. onDestroy
 * dismisses the dialog so its window does not outlive the activity.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.telvezo.bizagent.R;

/**
 * アプリアイコン非表示時に表示されるActivity
 */
public class ApplicationRestrictHiddenActivity extends AppCompatActivity {
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    private AlertDialog mApplicationRestrictDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProhibitedDialog(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        if (mApplicationRestrictDialog != null) {
            mApplicationRestrictDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * アプリアイコンが非表示になっている時に表示する
     * @param context コンテキスト
     * @param intent 表示名を含むIntent
     */
    private void showProhibitedDialog(Context context, Intent intent) {
        // Without a non-empty display name no dialog is built or shown, and nothing here finishes
        // the activity.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_DISPLAY_NAME))) {
            // The dialog is built once per activity instance and reused on later calls.
            if (mApplicationRestrictDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(
                        String.format(context.getString(R.string.application_hidden_message), intent.getStringExtra(EXTRA_DISPLAY_NAME)));
                // Back presses and outside taps cannot dismiss the dialog, so OK is the only path
                // that finishes the activity.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationRestrictHiddenActivity.this.finish();
                    }
                });
                mApplicationRestrictDialog = builder.create();
            }
            mApplicationRestrictDialog.show();
        }
    }
}
