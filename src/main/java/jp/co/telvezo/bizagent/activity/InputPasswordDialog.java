/*
 * Wraps an AlertDialog holding a password field and forwards the user's choice to an
 * InputPasswordDialogListener. OK passes the entered text to onEnter; the Cancel button and a
 * system cancel such as Back both call onCancel, and touching outside does nothing. show,
 * reloadResource and cancel check isShowing first, so showing twice or cancelling a hidden dialog
 * does nothing.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import jp.co.telvezo.bizagent.R;

/**
 * パスワード入力ダイアログ.
 */
public class InputPasswordDialog {
    /** パスワードエディットテキスト */
    private final EditText mPasswordEditText;
    /** アラートダイアログ */
    private final AlertDialog mDialog;
    /** リスナ */
    private final InputPasswordDialog.InputPasswordDialogListener mListener;


    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param listener パスワード入力ダイアログ用リスナーインターフェース
     */
    public InputPasswordDialog(Context context, InputPasswordDialog.InputPasswordDialogListener listener) {
        mListener = listener;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View passwordEditLayout = inflater.inflate(R.layout.password_edit, null);
        mPasswordEditText = (EditText) passwordEditLayout.findViewById(R.id.PasswordEdit);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to full-screen text entry, so
        // the dialog stays visible while typing.
        mPasswordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Shared cancel handler: it fires on Back and on mDialog.cancel(), so the cancel method
        // below also reaches the listener's onCancel.
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            /**
             * ダイアログキャンセル時のイベント処理.
             */
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onCancel();
            }
        };
        mDialog = new AlertDialog.Builder(context)
            .setTitle(R.string.layout_auth_controller_password)
            .setView(passwordEditLayout)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                /**
                 * ダイアログOKボタンタップ時のイベント処理
                 */
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Editable edit = mPasswordEditText.getText();
                    // With a null Editable no callback is made at all, although the button still
                    // closes the dialog.
                    if (edit != null) {
                        mListener.onEnter(edit.toString());
                    }
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                /**
                 * ダイアログキャンセルボタンタップ時のイベント処理
                 */
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   // The button dismisses the dialog rather than cancelling it, so cancelListener
                   // does not fire and onCancel is called once.
                   mListener.onCancel();
                }
            })
            .setOnCancelListener(cancelListener)
            .create();
        mDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * パスワード入力ダイアログリスナー.
     */
    public interface InputPasswordDialogListener {
        /**
         * 入力O.K.
         *
         * @param password 入力されたパスワード
         */
        void onEnter(String password);


        /**
         * 入力キャンセル.
         */
        void onCancel();
    }


    /**
     * パスワード入力ダイアログ表示.
     */
    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * パスワード入力ダイアログタイトルをリソースから取得する<br>
     */
    public void reloadResource() {
        // While the dialog is showing this call is ignored, so the title changes only on a later
        // reload.
        if (!mDialog.isShowing()) {
            mDialog.setTitle(R.string.layout_auth_controller_password);
        }
    }

    /**
     * パスワード入力ダイアログキャンセル.
     */
    public void cancel() {
        if (mDialog.isShowing()) {
            // Cancelling triggers cancelListener, so the caller's listener receives onCancel from
            // this call too.
            mDialog.cancel();
        }
    }
}
