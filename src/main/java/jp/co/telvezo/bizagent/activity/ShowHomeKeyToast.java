/*
 * Builds and shows a centered, long-duration toast with a custom view, used when the home key is
 * pressed. The toast lives in one static field, so createToast or setAutoShowHomekey replace it
 * for every instance, reflesh drops it, and show posts its display to the main thread. For the
 * lock type, setToastView decodes three lock images into static bitmaps guarded by bitmapLock and
 * puts them on the view. It also hides that view's buttons and message area. clearBitmap detaches
 * and recycles the bitmaps, and the next setToastView call decodes them again.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class ShowHomeKeyToast {

    /**
     * Only TOAST_TYPE_LOCK changes anything in setToastView; the other types make it return false.
     */
    public static final int TOAST_TYPE_LOCK = 1;
    public static final int TOAST_TYPE_AUTH = 2;

    public static final int TOAST_TYPE_LOCAL_LOCK_SETTING = 3;

    /**
     * 強制デバイス管理者追加
     */
    public static final int  TOAST_TYPE_FORCE_ADD_DEVICE_ADMIN  = 4;

    public static int MAX_TOAST_COUNT_DEFAULT = 1;

    /**
     * Zero-length array used only as the monitor shared by setToastView and clearBitmap around the
     * cached bitmaps.
     */
    private static Object[] bitmapLock = new Object[0];

    private static Bitmap lockForeBitmap;
    private static Bitmap lockIconBitmap;
    private static Bitmap lockTextBitmap;
    /**
     * Shared by every instance and static method; show and cancel act on whichever toast was
     * created last.
     */
    private static Toast mToast;

    private Handler mHandler;

    {
        // Main-looper handler, so show may be called from any thread while the toast itself is
        // shown on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public ShowHomeKeyToast() {
    }

    public static void reflesh(Context context) {
        // After this call show returns false until a new toast is created.
        mToast = null;
    }

    public static Toast createToast(Context context, View viewLayout, int type) {
        // The type argument does not change the toast: each one is long, centered with no offset
        // and uses the given view.
        mToast = new Toast(context);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(viewLayout);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        return mToast;
    }

    /**
     * ホームキーが押された際に表示するメッセージ(Toast)のView作成
     * createToast()で作成したViewに書き込む
     * @param type
     * @param context
     * @param view
     * @return boolean
     */
    public static boolean setToastView(int type, Context context, View view){
        // Views are looked up from the root of the given view, so any view inside the toast layout
        // may be passed.
        View parent = view.getRootView();
        boolean result = false;

        if(type == TOAST_TYPE_LOCK){
            // 前景画像の読み込み
            synchronized (bitmapLock) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // HTC Desireでは読み込み前にメモリを解放する
                if("htc_wwe".equals(Build.BRAND) && "HTC Desire".equals(Build.MODEL)) {
                    // On that device, pending finalizers and garbage collection run before
                    // decoding, to free memory for the bitmaps.
                    System.runFinalization();
                    System.gc();
                }
                options.inPurgeable = true;
                options.inScaled = false;
                // Each bitmap is decoded only when it is missing or was recycled by clearBitmap.
                // From Pie on, ImageDecoder is used, and an IOException leaves the bitmap null;
                // older versions use BitmapFactory with no density scaling.
                if(lockForeBitmap == null || lockForeBitmap.isRecycled()) {
                    if (BuildInfomation.isSupportedPieApi()) {
                        try {
                            lockForeBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getResources(), R.drawable.lock_back));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        lockForeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_back, options);
                    }
                }
                if(lockIconBitmap == null || lockIconBitmap.isRecycled()) {
                    if (BuildInfomation.isSupportedPieApi()) {
                        try {
                            lockIconBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getResources(), R.drawable.lock_icon_lock));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        lockIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_icon_lock, options);
                    }
                }
                if(lockTextBitmap == null || lockTextBitmap.isRecycled()) {
                    if (BuildInfomation.isSupportedPieApi()) {
                        try {
                            lockTextBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getResources(), R.drawable.lock_text_lock));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        lockTextBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_text_lock, options);
                    }
                }

            }
            View backScreen = (LinearLayout) parent.findViewById(R.id.ScreenLocker);
            View backMessage = (LinearLayout) parent.findViewById(R.id.LockMessageBaseLayout);

            // 画面ロック用の背景画像の設定
            backScreen.setBackgroundDrawable(new BitmapDrawable(context.getResources(), lockForeBitmap));
            // メッセージ領域自体を非表示にする
            backMessage.setVisibility(View.INVISIBLE);

            ImageView _iconLock = (ImageView) parent.findViewById(R.id.LockIcon);
            ImageView _textLock = (ImageView) parent.findViewById(R.id.LockText);
            _iconLock.setImageBitmap(lockIconBitmap);
            _textLock.setImageBitmap(lockTextBitmap);
            // ボタン系の非表示
            Button lockUpdate = (Button) parent.findViewById(R.id.LockUpdateButton);
            Button unLock = (Button) parent.findViewById(R.id.UnlockButton);
            Button showCall = (Button) parent.findViewById(R.id.ShowCallButton);
            Button emergencyCall = (Button) parent.findViewById(R.id.EmergencyCallButton);
            // INVISIBLE rather than GONE keeps the space of the hidden buttons, so the lock images
            // stay where the layout places them.
            lockUpdate.setVisibility(View.INVISIBLE);
            unLock.setVisibility(View.INVISIBLE);
            showCall.setVisibility(View.INVISIBLE);
            emergencyCall.setVisibility(View.INVISIBLE);

            // 電話テキスト
            TextView emergencyCallText = (TextView)parent.findViewById(R.id.EmergencyCallText);
            TextView showCallText = (TextView)parent.findViewById(R.id.ShowCallText);
            emergencyCallText.setVisibility(View.INVISIBLE);
            showCallText.setVisibility(View.INVISIBLE);

            // True only for the lock type, after the view is filled.
            result = true;
        }

        return result;
    }

    /**
     * ホームキーが押された際に表示するToastを作成する
     * @param context
     * @param type
     * @param toastView
     * @return boolean
     */
    public static boolean setAutoShowHomekey(Context context, View toastView, int type){
        boolean result = false;
        // If either argument is null, it returns false and leaves the current toast untouched.
        if((context != null) && (toastView != null)){
            createToast(context, toastView, type);
            result = true;
        }
        return result;
    }

    /**
     * コンテキストが有効かどうかを返す
     * @param context
     * @return boolean
     */
    public static boolean clearAutoShowHomekey(Context context) {
        // Only checks the context; the current toast is left unchanged.
        boolean ret = (context != null);
        return ret;
    }

    /**
     * Toastの表示
     * @return boolean
     */
    public boolean show(){
        boolean result = false;
        // True means the show was posted, not that it has appeared; the runnable reads mToast when
        // it runs.
        if(mToast != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mToast.show();
                }
            });
            result = true;
        }
        return result;
    }

    public void cancel(){
        if(mToast != null) {
            // Cancels only the current shared toast, if there is one.
            mToast.cancel();
        }
    }

    /**
     * Bitmapデータのクリア処理
     * @param parent
     */
    public static void clearBitmap(View parent) {
        if(parent == null) {
            return;
        }
        synchronized (bitmapLock) {
            ImageView foreBack = (ImageView) parent.findViewById(R.id.BaseImage);
            ImageView iconLock = (ImageView) parent.findViewById(R.id.LockIcon);
            ImageView textLock = (ImageView) parent.findViewById(R.id.LockText);

            // Image views are cleared before recycling so no view still draws a recycled bitmap;
            // views missing from the layout are skipped.
            if(foreBack != null) {
                foreBack.setImageDrawable(null);
            }
            if(iconLock != null) {
                iconLock.setImageDrawable(null);
            }
            if(textLock != null) {
                textLock.setImageDrawable(null);
            }

            // Fields are nulled after recycling so the next setToastView call decodes fresh
            // bitmaps.
            if(lockForeBitmap != null) {
                lockForeBitmap.recycle();
                lockForeBitmap = null;
            }
            if(lockIconBitmap != null) {
                lockIconBitmap.recycle();
                lockIconBitmap = null;
            }
            if(lockTextBitmap != null) {
                lockTextBitmap.recycle();
                lockTextBitmap = null;
            }
        }
    }


}
