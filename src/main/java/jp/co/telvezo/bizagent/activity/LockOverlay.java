/*
 * Builds the window and view for a full-screen lock overlay on top of the overlay base class.
 * getLayoutParams chooses the window type by platform level. createView inflates the lock layout
 * and fills it with background, icon and text images. It hides every button, the message area and
 * the call labels, so the overlay shows only the lock images.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * ロック画面表示ViewBuilderクラス
 */
public class LockOverlay extends AbsOptimalOverlay {

    private static final String TAG = "LockOverlay";

    public LockOverlay(final Context context) {
        super(context);
    }

    /**
     * From Oreo on, overlays must use TYPE_APPLICATION_OVERLAY, so the system error type is used
     * only below it. The window wraps its content, is translucent and requests fullscreen; no
     * focus or touch flags are added.
     */
    @Override
    protected WindowManager.LayoutParams getLayoutParams() {

        // ウィンドウフラグ
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        int layoutFlag;
        // API26以上
        if (BuildInfomation.isSupportedOreoApi()) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else {
            layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, //
                layoutFlag, flags, PixelFormat.TRANSLUCENT);
    }

    @Override
    protected View createView() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are not resolved against one; the
        // window params above decide the size.
        View lockView = inflater.inflate(R.layout.lock, null);

        Drawable bitmapBack = null;
        Drawable bitmapIconLock = null;
        Drawable bitmapTextLock = null;

        // From Pie on, images decode through ImageDecoder. An IOException leaves the failing
        // drawable and any after it null, and the matching views then show nothing. Older levels
        // decode with BitmapFactory and wrap the results in BitmapDrawable.
        if (BuildInfomation.isSupportedPieApi()) {
            try {
                bitmapBack = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), R.drawable.lock_back));
                bitmapIconLock = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), R.drawable.lock_icon_lock));
                bitmapTextLock = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), R.drawable.lock_text_lock));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Bitmap bmp1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_back);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_icon_lock);
            Bitmap bmp3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_text_lock);

            bitmapBack = new BitmapDrawable(context.getResources(), bmp1);
            bitmapIconLock = new BitmapDrawable(context.getResources(), bmp2);
            bitmapTextLock = new BitmapDrawable(context.getResources(), bmp3);
        }

        // 各コントロールの初期化
        LinearLayout screenLayout = lockView.findViewById(R.id.ScreenLocker);
        LinearLayout messageBaseView = lockView.findViewById(R.id.LockMessageBaseLayout);
        // setBackground exists from JellyBean; earlier levels need the deprecated
        // setBackgroundDrawable.
        if (AndroidApiVersions.isSupportedJellyBeanApi()) {
            screenLayout.setBackground(bitmapBack);
        } else {
            screenLayout.setBackgroundDrawable(bitmapBack);
        }

        // INVISIBLE, not GONE, so the message area keeps its space and the images stay where the
        // layout puts them.
        messageBaseView.setVisibility(View.INVISIBLE);

        ImageView imageViewByIcon = lockView.findViewById(R.id.LockIcon);
        ImageView imageViewByText = lockView.findViewById(R.id.LockText);
        imageViewByIcon.setImageDrawable(bitmapIconLock);
        imageViewByText.setImageDrawable(bitmapTextLock);

        Button btnUpdateLock = lockView.findViewById(R.id.LockUpdateButton);
        Button btnUnlock = lockView.findViewById(R.id.UnlockButton);
        Button btnShowCall = lockView.findViewById(R.id.ShowCallButton);
        Button btnEmergencyCall = lockView.findViewById(R.id.EmergencyCallButton);
        // All four buttons are hidden but keep their space, so the overlay offers no way to act on
        // the lock.
        btnUpdateLock.setVisibility(View.INVISIBLE);
        btnUnlock.setVisibility(View.INVISIBLE);
        btnShowCall.setVisibility(View.INVISIBLE);
        btnEmergencyCall.setVisibility(View.INVISIBLE);

        TextView textViewEmergencyCall = lockView.findViewById(R.id.EmergencyCallText);
        TextView textViewShowCall = lockView.findViewById(R.id.ShowCallText);
        // Call labels are hidden along with their buttons.
        textViewEmergencyCall.setVisibility(View.INVISIBLE);
        textViewShowCall.setVisibility(View.INVISIBLE);

        return lockView;
    }
}
