/*
 * Serves as a storage management screen. It shows one notice dialog whenever it resumes and
 * finishes when the dialog is confirmed or cancelled. The dialog goes through the framework's
 * managed-dialog mechanism: showDialog(DIALOG_ID) leads to onCreateDialog, which builds it with
 * createDialog.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.telvezo.bizagent.R;

/**
 * ディスク容量管理用アクティビティクラス.
 */
public class ManageSpaceActivity extends AppCompatActivity {

    /**
     * ダイアログ識別子.<br>
     */
    private static final int DIALOG_ID = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A managed dialog is created on the first showDialog and reused after that, so
        // onCreateDialog runs once per activity instance.
        this.showDialog(DIALOG_ID);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(final int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
            case DIALOG_ID:
                dialog = this.createDialog();
                break;
        }
        return dialog;
    }

    /**
     * アラートダイアログを作成する
     */
    private Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.manage_space_title);
        builder.setMessage(R.string.manage_space_message);
        builder.setPositiveButton(R.string.ok, new ManageSpaceActivityClickListener());
        builder.setOnCancelListener(new ManageSpaceActivityCancelListener());
        Dialog dlg = builder.create();
        // Outside touches do not dismiss the dialog, but the back key still cancels it, and the
        // cancel listener then finishes the activity.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    /**
     * OKダイアログボタンクリック処理.
     */
    private class ManageSpaceActivityClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Confirming closes the activity; there is nothing else to manage here.
            ManageSpaceActivity.this.finish();
        }
    }

    /**
     * ダイアログキャンセル処理.
     */
    private class ManageSpaceActivityCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(final DialogInterface dialog) {
            // Cancelling closes the activity too, so the screen never stays open without its
            // dialog.
            ManageSpaceActivity.this.finish();
        }
    }
}
