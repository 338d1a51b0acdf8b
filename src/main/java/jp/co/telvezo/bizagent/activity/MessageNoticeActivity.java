/*
 * Shows an alert for delivered messages. On creation, or on each new intent, it builds a
 * MessageDeliveryController and plays its alert sound. Each resume then shows one dialog asking
 * whether to open the unread message list. The OK button, the other button and cancelling all
 * finish the activity, and OK first starts MessageUnreadListActivity. When
 * AgentUtil.isShowedForceScreen is true at creation, the activity closes with no sound and no
 * dialog.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.MessageDeliveryController;
import jp.co.telvezo.bizagent.main.AgentUtil;

public class MessageNoticeActivity extends AppCompatActivity {

    /** ダイアログID */
    private static final int DIALOG_ID = 9999;
    /** 画面遷移先（メッセージ一覧）ダイアログ */
    Dialog mDialog = null;
    /** コンテキスト */
    Context mContext = null;
    /** MessageDeliveryコントローラ */
    MessageDeliveryController mMessageController = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // Calling finish() inside onCreate sends the activity straight to onDestroy, so onResume
        // never runs and no dialog appears. The return also stops the controller from being built.
        if (AgentUtil.isShowedForceScreen(this)) {
            finish();
            return;
        }

        mMessageController = new MessageDeliveryController(mContext);
        mMessageController.soundAlert();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mContext = this;

        // A new intent reaches the running instance instead of creating another, so the controller
        // is rebuilt here and the alert replays for each further notice.
        mMessageController = new MessageDeliveryController(this);
        mMessageController.soundAlert();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a fixed ID, showDialog has the platform build the dialog through onCreateDialog on
        // first use and reuse it afterwards, so repeated resumes never stack dialogs.
        showDialog(DIALOG_ID);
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
        mDialog = null;
        mContext = null;
        mMessageController = null;
        super.onDestroy();
    }

    /**
     * ダイアログ作成.
     * @param dialogId ダイアログID
     * @return Dialog ダイアログ
     */
    @Override
    public Dialog onCreateDialog(int dialogId) {

        if (dialogId == DIALOG_ID) {
            mDialog = createDialog();
            // Outside touches are ignored, so only a button or the back key can close the dialog,
            // and each of those ends the activity.
            mDialog.setCanceledOnTouchOutside(false);
        }

        return mDialog;
    }

    /**
     * 画面遷移先（メッセージ一覧）ダイアログの作成.
     * @return Dialog ダイアログ
     */
    private Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.layout_message_notice_title);
        builder.setMessage(R.string.layout_message_notice_text);

        builder.setPositiveButton(R.string.layout_message_notice_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(mContext, MessageUnreadListActivity.class);
                        // CLEAR_TOP reuses an unread list already in this task by removing the
                        // activities above it, rather than adding a duplicate.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                });

        builder.setNegativeButton(R.string.layout_message_notice_dialog_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        return builder.create();
    }
}
