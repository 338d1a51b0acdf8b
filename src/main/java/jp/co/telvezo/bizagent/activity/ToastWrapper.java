/*
 * Shows short or long toasts through one reused Toast. When a DialogParam is given and
 * BuildInfomation reports S API support, it shows an AlertDialog instead, which runs a
 * NextActionListener when the user presses its button or cancels it. Without a dialog, the
 * listener runs right after the toast is shown. Every public method holds mShowToastLock, so
 * showing, cancelling and cleanup do not interleave on mToast and mDialog. Only one dialog is
 * tracked at a time, and showing a new one first cancels the previous one. After cleanUp, later
 * toast calls display nothing, though dialogs can still appear.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class ToastWrapper {

    /**
     * Resolved once, when the class loads. DialogParam uses it to look up the default button
     * label, so the application instance must exist before this class is first touched.
     */
    private static final Context mAppContext =
            OptimalAgentApplication.getInstance().getApplicationContext();

    private Toast mToast = null;
    /**
     * The dialog currently shown in place of a toast, or null. It is cleared on dismissal, on a
     * button press, or when its own cancel callback runs.
     */
    private Dialog mDialog = null;

    private final Object mShowToastLock = new Object();

    @SuppressWarnings("deprecation")
    public ToastWrapper(Context context) {
        // Created with empty text. show() sets the text and duration on every call, so this one
        // Toast object is reused for every message.
        mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    }

    public void showLongLengthToast(String message) {
        synchronized (mShowToastLock) {
            show(message, Toast.LENGTH_LONG);
        }
    }


    public void showLongLengthToast(String message, NextActionListener nextActionListener, DialogParam dialogParam) {
        synchronized (mShowToastLock) {
            // S未満のデバイスやdialogParamが設定されていない場合、トーストを表示するのみで次のアクションを実行する
            if (dialogParam == null || !BuildInfomation.isSupportedSApi()) {
                show(message, Toast.LENGTH_LONG);
                if (nextActionListener != null) {
                    nextActionListener.onNextAction();
                }
            } else {
                // The listener is not called here. It runs later, from the dialog's button or
                // cancel callback.
                showDialog(dialogParam, nextActionListener);
            }
        }
    }

    public void showShortLengthToast(String message) {
        synchronized (mShowToastLock) {
            show(message, Toast.LENGTH_SHORT);
        }
    }

    public void showShortLengthToast(String message, NextActionListener nextActionListener, DialogParam dialogParam) {
        synchronized (mShowToastLock) {
            // S未満のデバイスやdialogParamが設定されていない場合、トーストを表示するのみで次のアクションを実行する
            if (dialogParam == null || !BuildInfomation.isSupportedSApi()) {
                show(message, Toast.LENGTH_SHORT);
                if (nextActionListener != null) {
                    nextActionListener.onNextAction();
                }
            } else {
                showDialog(dialogParam, nextActionListener);
            }
        }
    }

    private void show(String message, int length) {
        // A null or empty message is ignored. So is any call after cleanUp has dropped the toast.
        if (mToast != null && !TextUtils.isEmpty(message)) {
            mToast.setText(message);
            mToast.setDuration(length);
            mToast.show();
        }
    }

    /**
     * Hides the toast but keeps it for reuse, unlike cleanUp. The dialog is dismissed rather than
     * cancelled, so its cancel listener does not fire and its next action does not run.
     */
    public void cancel() {
        synchronized(mShowToastLock) {
            if(mToast != null) {
                mToast.cancel();
            }
            dismissDialog();
        }
    }

    /**
     * Drops the toast reference so later show calls do nothing. The Toast itself is not cancelled
     * here.
     */
    public void cleanUp() {
        synchronized (mShowToastLock) {
            if (mToast != null) {
                mToast = null;
            }
            dismissDialog();
        }
    }

    public void closeDialog() {
        synchronized (mShowToastLock) {
            dismissDialog();
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    private void showDialog(DialogParam dialogParam, NextActionListener nextActionListener) {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                // cancel() fires the old dialog's cancel listener, so the earlier caller's next
                // action still runs.
                mDialog.cancel();
            }
            mDialog = null;
        }

        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(dialogParam.viewContext)
                        .setMessage(dialogParam.message)
                        .setCancelable(dialogParam.cancelable)
                        .setPositiveButton(dialogParam.buttonName,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (nextActionListener != null) {
                                            nextActionListener.onNextAction();
                                        }
                                        mDialog = null;
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (nextActionListener != null) {
                                    nextActionListener.onNextAction();
                                }
                                // The old dialog's cancel callback can run after a newer dialog
                                // has been stored, for example when showDialog cancels it.
                                // Comparing identities keeps that callback from clearing the newer
                                // dialog.
                                if (mDialog == dialog) {
                                    mDialog = null;
                                }
                            }
                        });

        // Without a title, the dialog shows only the message and the button.
        if (dialogParam.title != null) {
            dialogBuilder.setTitle(dialogParam.title);
        }

        mDialog = dialogBuilder.create();
        // A touch outside never closes it. Only the button closes it, or the back key when
        // cancelable is true.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /*
     * トーストの代わりに表示するダイアログのパラメータ
     */
    public static class DialogParam {

        private final Context viewContext;
        private final String message;
        private final String title;
        private final String buttonName;
        private final boolean cancelable;

        /**
         * Shorter constructors chain down with defaults: no title, cancelable true, and the label
         * from R.string.ok.
         */
        public DialogParam(Context viewContext, String message) {
            this(viewContext, message, null);
        }

        public DialogParam(Context viewContext, String message, String title) {
            this(viewContext, message, title, true);
        }

        public DialogParam(Context viewContext, String message, String title, boolean cancelable) {
            this(viewContext, message, title, cancelable, mAppContext.getString(R.string.ok));
        }

        public DialogParam(Context viewContext, String message, String title, boolean cancelable, String buttonName) {
            this.viewContext = viewContext;
            this.message = message;
            this.title = title;
            this.buttonName = buttonName;
            this.cancelable = cancelable;
        }
    }

    /**
     * Called once the toast is shown, or once the replacement dialog is answered or cancelled.
     */
    public interface NextActionListener {
        void onNextAction();
    }
}
