/*
 * Captures the screen through MediaProjection, finds a QR code drawn in one exact color, reads a
 * JSON "state" value from it, and answers with an RS256-signed JWT carrying that state, after
 * first uploading a matching RSA public key. Two paths run independently. startGenerateKey builds
 * and uploads the key on its own thread, while the permission activity leads to
 * onCapturePermissionGranted, whose frames pass through onImageAvailable, convertToBinaryBitmap
 * (CropRect, replacePixels, cropBitmap) and the ZXing reader. createJwtToken signs only once both
 * key and state exist, so the two paths may finish in either order. Every failure path sends an
 * empty token instead, and the mSentToken and mFinish flags, guarded by the instance lock, keep
 * onFinish to a single call.
 */
package jp.co.telvezo.bizagent.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.crypto.RsaProvider;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.activity.RequestCapturePermissionActivity;
import jp.co.telvezo.bizagent.api.auth.Base64;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.DeviceAccessControlJwtEvent;
import jp.co.telvezo.bizagent.webapi.DeviceAccessControlPublicKeyStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接続デバイス制御クラス
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DeviceAccessController implements ImageReader.OnImageAvailableListener {

    /** TAG **/
    private static final String TAG = DeviceAccessController.class.getSimpleName();

    /**
     * イベント受け取りインターフェース設定
     */
    public interface DeviceAccessEventListener {

        /**
         * 終了イベントが発生した場合実行されるメソッド
         */
        void onFinish();
    }

    /** QRコードとして判定する対象の色 **/
    private static final int REPLACE_TARGET_COLOR = Color.parseColor("#faf9f9");
    /** 鍵長 (ビット) */
    private static final int KEY_SIZE_IN_BITS = 2048;
    /** 鍵のフォーマット **/
    private static final String SEND_PUBLIC_KEY_FORMAT = "-----BEGIN PUBLIC KEY-----\n%s-----END PUBLIC KEY-----";

    /** JSON 用 state key */
    private static final String JSON_KEY_STATE = "state";

    /** 失敗時に送信する値 */
    private static final String CAPTURE_FAILED_VALUE = "";

    /** タイムアウト時間 */
    private static final long CAPTURE_TIMEOUT = 15 * 1000;

    /** コンテキスト */
    private Context mContext;

    /** リスナー */
    private DeviceAccessEventListener mListener;

    /** Base64 公開鍵 */
    private String mBase64PublicKey;

    /** 公開鍵/秘密鍵のキーペア */
    private KeyPair mKeyPair;

    /** JWT トークン送信フラグ */
    private boolean mSentToken = false;

    /** 終了が呼び出されたフラグ **/
    private boolean mFinish = false;

    /** QRコードから読み取った state */
    private String mState;

    /** MediaProjection インスタンス */
    private MediaProjection mMediaProjection;

    /** VirtualDisplay インスタンス */
    private VirtualDisplay mVirtualDisplay;

    /** Callback インスタンス */
    private MediaProjection.Callback mediaProjectionCallback;

    /** ユーザーから権限が付与された時に取得された Intent を保持 */
    private Intent mResultData;

    /** キャプチャ結果の解像度の幅 */
    private int mWidth;

    /** キャプチャ結果の解像度の高さ */
    private int mHeight;

    /** スクリーンの密度 (dpi) */
    private int mDensity;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param listener リスナー
     */
    public DeviceAccessController(Context context, DeviceAccessEventListener listener) {
        // Both arguments are required; a null for either throws IllegalArgumentException.
        if (context == null || listener == null) {
            throw new IllegalArgumentException();
        }
        // Only the application context is kept; since it is not an Activity, launching the
        // permission screen from it needs FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /**
     * 鍵生成開始
     */
    public void startGenerateKey() {
        // Generating a 2048-bit RSA pair is slow, so it runs on a new thread; mKeyPair and
        // mBase64PublicKey written here are later read by createJwtToken on other threads.
        Thread thread =  new Thread() {
            public void run() {
                try {
                    mKeyPair = RsaProvider.generateKeyPair(KEY_SIZE_IN_BITS);
                    encodeBase64PublicKey(mKeyPair.getPublic());

                    // サーバーに公開鍵、エラー時は JWT を送信
                    if (!mSentToken) {
                        // Skipped once a token has already gone out, for example after the user
                        // denied capture before the key was ready.
                        sendPublicKey();
                        // Covers the case where the QR state was read before the key existed; when
                        // mState is still null this call does nothing and the capture side signs
                        // later.
                        createJwtToken();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while generating or uploading is reported as the empty failure
                    // value, which also ends the flow through callbackOnFinish.
                    sendJwtToken(CAPTURE_FAILED_VALUE);
                }

            };
        };
        thread.start();
    }

    /**
     * MediaProjection 権限リクエスト
     */
    public void startRequestCapturePermissionActivity() {
        // A stored permission Intent lets repeat calls skip the system dialog and go straight to
        // capture; otherwise the activity is launched and this controller expects the outcome in
        // onCapturePermissionGranted or onCapturePermissionDenied.
        if (mResultData == null) {
            Intent intent = new Intent(mContext, RequestCapturePermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } else {
            onCapturePermissionGranted(mResultData);
        }
    }

    /**
     * MediaProjection 権限拒否時
     */
    public void onCapturePermissionDenied() {
        // Denial is reported as the empty failure value, which also triggers onFinish.
        sendJwtToken(CAPTURE_FAILED_VALUE);
    }

    /**
     * MediaProjection 権限許可時
     *
     * @param data 権限付与時に渡される Intent
     */
    public void onCapturePermissionGranted(Intent data) {
        // Kept so that later startRequestCapturePermissionActivity calls reuse this grant instead
        // of asking again.
        mResultData = data;
        // display情報セットアップ
        setupDisplayInfo();

        // MediaProjectionManager の取得
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // MediaProjection オブジェクトの生成
        mMediaProjection =
                mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);

        //ImageReader オブジェクトの生成
        final ImageReader imageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1);
        // With maxImages of 1 the reader holds a single frame, so each frame must be closed before
        // the next can arrive; a null handler delivers callbacks on the calling thread's Looper.
        imageReader.setOnImageAvailableListener(this, null);

        // Callback オブジェクトの生成、停止時に登録を解除する
        mediaProjectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
                // Once projection stops, whether after a read or a timeout, the reader is closed
                // so no further frames reach onImageAvailable.
                mMediaProjection.unregisterCallback(mediaProjectionCallback);
                imageReader.close();
            }
        };
        // Stop callbacks are delivered on the main thread.
        mMediaProjection.registerCallback(mediaProjectionCallback, new Handler(Looper.getMainLooper()));

        // VirtualDisplay オブジェクトの生成
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("Capturing Display",
                mWidth,
                mHeight,
                mDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(),
                null,
                null);

        // タイムアウトチェック処理
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Waits 15000 ms and then checks for a result; the thread is not cancelled
                    // after a successful read, so checkCaptureTimeout relies on mState to tell the
                    // cases apart.
                    Thread.sleep(CAPTURE_TIMEOUT);
                    checkCaptureTimeout();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * タイムアウト時の処理
     */
    private synchronized void checkCaptureTimeout() {
        // A non-null mState means onImageAvailable already decoded a code and stopped capture;
        // both methods are synchronized, so they never tear down the display at the same time.
        if (mState == null) {
            mVirtualDisplay.release();
            // Stopping projection also fires onStop, which closes the ImageReader.
            mMediaProjection.stop();
            Log.i(TAG, "capture timeout");
            sendJwtToken(CAPTURE_FAILED_VALUE);
        }
    }

    /**
     * OnImageAvailableListener のコールバック実装
     * @param reader キャプチャする ImageReader
     */
    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        if (reader == null) {
            return;
        }

        try {
            // ビットマップ取得 (コンバート)
            BinaryBitmap binaryBitmap = convertToBinaryBitmap(reader);
            if (binaryBitmap == null) {
                return;
            }

            // QRコード読み取り
            QRCodeReader qrReader = new QRCodeReader();
            // When no QR code is found, or it is damaged, decode throws; the catch below logs it
            // and capture continues on later frames.
            Result result = qrReader.decode(binaryBitmap);
            // The QR text must be a JSON object with a string "state"; anything else raises
            // JSONException and is treated like an unreadable frame.
            JSONObject json = new JSONObject(result.getText());
            mState = json.getString("state");

            // Capture stops after the first successful read; if the key is not ready yet,
            // createJwtToken does nothing and the key thread's own call sends the token.
            mVirtualDisplay.release();
            mMediaProjection.stop();
            createJwtToken();

        } catch (NotFoundException | ChecksumException | FormatException | JSONException e) {
            Log.w(TAG, "exception: " + e);
        }
    }

    /**
     * 対象色を黒、それ以外を白に二値化し、黒に挟まれた白画素を黒で埋める
     */
    private Bitmap replacePixels(Bitmap bitmap) {
        // The first pass turns every pixel exactly equal to the target color black and all others
        // white; the second fills white gaps of one or two pixels between black pixels, across or
        // down.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == REPLACE_TARGET_COLOR) {
                pixels[i] = Color.BLACK;
            } else {
                pixels[i] = Color.WHITE;
            }
        }

        // Example on one row: B W B fills its W; in B W W B, the first W sees black at i-1 and i+2
        // and fills, then the second sees black at i-1 and i+1 and fills. Because the array is
        // flat, i-1 and i+1 reach across row ends.
        for (int i = 0; i < pixels.length; i++) {
            if (isWhite(i, pixels)
                    && isTargetColor(i - 1, pixels)
                    && isTargetColor(i + 1, pixels)) {
                pixels[i] = Color.BLACK;
            } else if (isWhite(i, pixels)
                    && isTargetColor(i - 1, pixels)
                    && isTargetColor(i + 2, pixels)) {
                pixels[i] = Color.BLACK;
            } else if (isWhite(i, pixels)
                    && isTargetColor(i - width, pixels)
                    && isTargetColor(i + width, pixels)) {
                pixels[i] = Color.BLACK;
            } else if (isWhite(i, pixels)
                    && isTargetColor(i - width, pixels)
                    && isTargetColor(i + width * 2, pixels)) {
                pixels[i] = Color.BLACK;
            }

        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Positions outside the array count as not matching, so pixels on the image border are never
     * filled from beyond it.
     */
    private boolean isTargetColor(int position, int[] pixels) {
        if (position >= 0 && position < pixels.length
                && (pixels[position] == Color.BLACK || pixels[position] == REPLACE_TARGET_COLOR)) {
            return true;
        }
        return false;
    }

    /**
     * Out-of-range positions are never white, so the edge checks above fail instead of throwing.
     */
    private boolean isWhite(int position, int[] pixels) {
        if (position >= 0 && position < pixels.length && pixels[position] == Color.WHITE) {
            return true;
        }
        return false;
    }


    /**
     * 画像をブロックに分割し、対象色を含む範囲 (正方形) を求める
     */
    private static class CropRect {

        /**
         * Tiles are square with a side of the shorter dimension divided by 20; a 1080 x 1920
         * capture gives 54-pixel tiles.
         */
        private static final int SPLIT_NUM = 20;

        private Bitmap bitmap;

        private int targetColor;

        private List<BlockInfo> blockList;

        private int blockSize = -1;

        CropRect(Bitmap bitmap, int targetColor) {
            this.bitmap = bitmap;
            this.targetColor = targetColor;

            if (bitmap.getWidth() > bitmap.getHeight()) {
                // height
                blockSize = bitmap.getHeight() / SPLIT_NUM;
            } else {
                // width
                blockSize = bitmap.getWidth() / SPLIT_NUM;
            }
            // The tile list must exist before checkBlock marks it, so the order of these two calls
            // matters.
            createBlockList();
            checkBlock();
        }

        /**
         * Walks tiles row by row and clips the last column and row to the image. With 54-pixel
         * tiles on 1080 x 1920 this gives 20 tiles per row and 35 full rows up to 1890, then a
         * 30-pixel row up to 1920. The loop ends when a new row would start at or past the height.
         */
        private void createBlockList() {
            blockList = new ArrayList<>();

            int top = 0;
            int bottom = blockSize;
            int left = 0;
            int right = 0;
            while (true) {
                left = right;

                if (left >= bitmap.getWidth()) {
                    top = bottom;
                    bottom = top + blockSize;
                    if (bottom > bitmap.getHeight()) {
                        bottom = bitmap.getHeight();
                    }
                    left = 0;
                }

                right = left + blockSize;
                if (right > bitmap.getWidth()) {
                    right = bitmap.getWidth();
                }

                if (top >= bitmap.getHeight()) {
                    return;
                }
                Rect rect = new Rect(left, top, right, bottom);
                blockList.add(new BlockInfo(rect, false));
            }
        }

        /**
         * Reads all pixels once and marks every tile that holds at least one pixel exactly equal
         * to the target color.
         */
        private void checkBlock() {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            for (BlockInfo blockInfo : blockList) {
                boolean isInclude = isIncludeTargetColor(blockInfo.getRect(), pixels, width);
                blockInfo.setIncludeQrCode(isInclude);
            }
        }

        /**
         * Scans column by column and returns at the first matching pixel.
         */
        private boolean isIncludeTargetColor(Rect rect, int[] pixels, int width) {
            for (int xIndex = rect.left; xIndex < rect.right; xIndex++) {
                for (int yIndex = rect.top; yIndex < rect.bottom; yIndex++) {
                    int position = yIndex * width + xIndex;
                    if (pixels[position] == targetColor) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Unions the marked tiles, then widens the shorter side equally on both ends to make a
         * square. A 540 x 432 union gets d = 108, so top moves up 54 and bottom down 54; with an
         * odd d of 5 the split is 2 and 3.
         */
        Rect getCropRect() {
            int left = 0;
            int right = 0;
            int top = 0;
            int bottom = 0;

            for (BlockInfo info : blockList) {
                if (!info.isIncludeQrCode()) {
                    continue;
                }

                // right and bottom both at 0 means no tile has been taken yet, since any real tile
                // has a positive right edge.
                if (right == 0 && bottom == 0) {
                    left = info.getRect().left;
                    right = info.getRect().right;
                    top = info.getRect().top;
                    bottom = info.getRect().bottom;
                    continue;
                }
                if (left >= info.getRect().left) {
                    left = info.getRect().left;
                }
                if (right <= info.getRect().right) {
                    right = info.getRect().right;
                }
                if (top >= info.getRect().top) {
                    top = info.getRect().top;
                }
                if (bottom <= info.getRect().bottom) {
                    bottom = info.getRect().bottom;
                }
            }

            // When no tile matched, every edge stays 0 and the result is an empty Rect, which
            // cropBitmap treats as no crop.
            int vertical = bottom - top;
            int horizontal = right - left;

            if (horizontal > vertical) {
                int d = horizontal - vertical;
                top -= d / 2;
                bottom += (d - d / 2);
            } else {
                int d = vertical - horizontal;
                left -= d / 2;
                right += (d - d / 2);
            }

            return new Rect(left, top, right, bottom);
        }
    }

    /**
     * Pairs a tile rectangle with the flag set by checkBlock.
     */
    private static class BlockInfo {
        private Rect rect;

        private boolean includeQrCode;

        BlockInfo(Rect rect, boolean isIncludeBlack) {
            this.rect = rect;
            this.includeQrCode = isIncludeBlack;
        }

        Rect getRect() {
            return rect;
        }

        void setRect(Rect rect) {
            this.rect = rect;
        }

        boolean isIncludeQrCode() {
            return includeQrCode;
        }

        void setIncludeQrCode(boolean includeQrCode) {
            this.includeQrCode = includeQrCode;
        }
    }

    private Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        // An empty or missing rectangle returns the input bitmap unchanged.
        if (rect == null || rect.width() == 0 || rect.height() == 0) {
            return bitmap;
        }

        Bitmap croppedBitmap =
                Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        // Copies the source region into a new bitmap of the rectangle's size, starting at its
        // origin.
        canvas.drawBitmap(bitmap, rect, new Rect(0, 0, rect.width(), rect.height()), null);

        return croppedBitmap;
    }


    /**
     * QR画像読み取り (ImageReader)
     * @param imageReader 画像 ImageReader
     * @return 読み取ったQR画像
     */
    private BinaryBitmap convertToBinaryBitmap(ImageReader imageReader) {
        if (imageReader == null) {
            return null;
        }

        Bitmap bitmap;

        // Returns null when no new frame is ready, and the caller then waits for the next one.
        Image img = imageReader.acquireLatestImage();
        if (img == null) {
            return null;
        }
        Image.Plane[] planes = img.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Row padding is the bytes in a row beyond the pixels. At width 1080 with 4-byte pixels
        // and a 4352-byte stride it is 32 bytes, so the bitmap is 1088 wide and
        // copyPixelsFromBuffer takes the padding in as extra pixels. A zero pixel stride is
        // replaced by 1 to avoid dividing by zero.
        int rowPadding = rowStride - pixelStride * mWidth;

        bitmap =
                Bitmap.createBitmap(
                        mWidth + rowPadding / (pixelStride == 0?1:pixelStride),
                        mHeight,
                        Bitmap.Config.ARGB_8888);

        bitmap.copyPixelsFromBuffer(buffer);


        // The crop area is found before replacePixels, because that call rewrites the same bitmap
        // and turns every target-color pixel black, which CropRect would no longer match.
        CropRect cropRect = new CropRect(bitmap, REPLACE_TARGET_COLOR);
        Rect rect = cropRect.getCropRect();
        Bitmap tmpBitmap = replacePixels(bitmap);
        tmpBitmap = cropBitmap(tmpBitmap, rect);


        // The frame is closed after its pixels are copied so that the single-image reader can
        // deliver the next one.
        img.close();

        int width = tmpBitmap.getWidth();
        int height = tmpBitmap.getHeight();
        int[] pixels = new int[width * height];
        tmpBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // ZXing reads the ARGB ints as luminance, and HybridBinarizer thresholds them into the
        // black and white grid that QRCodeReader decodes.
        LuminanceSource source =
                new RGBLuminanceSource(tmpBitmap.getWidth(), tmpBitmap.getHeight(), pixels);
        BinaryBitmap quatBitmap = new BinaryBitmap(new HybridBinarizer(source));

        return quatBitmap;
    }

    /**
     * MediaProjection で必要なディスプレイ情報
     */
    private void setupDisplayInfo() {
        // Width and height come from the resource display metrics at the current orientation and
        // set both the ImageReader and the virtual display size.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        mWidth = displayMetrics.widthPixels;
        mHeight = displayMetrics.heightPixels;
        mDensity = displayMetrics.densityDpi;
    }

    /**
     * Base64 へエンコード
     * @param publicKey 公開鍵
     */
    private void encodeBase64PublicKey(PublicKey publicKey) {
        // A null key leaves mBase64PublicKey null, and createJwtToken then never signs.
        if (publicKey != null) {
            mBase64PublicKey = Base64.encodeToString(publicKey.getEncoded(), android.util.Base64.DEFAULT);
            // Wraps the encoded key between PEM public-key header and footer lines.
            mBase64PublicKey = String.format(SEND_PUBLIC_KEY_FORMAT, mBase64PublicKey);
        }
    }

    /**
     * 公開鍵を AgentProperty にセットし、サーバーに送信
     */
    private void sendPublicKey() {
        // Uploads the public key once with sequence 0 and the current time.
        AgentProperty property = new AgentProperty();
        property.setKey("{B0A91CBE-4606-47FB-B5DF-AD5FD6493D44}");
        property.setDateTime(System.currentTimeMillis());
        property.setSequence(0);
        property.setValue(new DeviceAccessControlPublicKeyStatus(mBase64PublicKey).toDataMap());

        // 即時送信
        if (!Executive.asynchronousUpload(mContext, property)) {
            // 即時送信に失敗した場合
            // デバイスアクセス許可失敗として送信
            sendJwtToken(CAPTURE_FAILED_VALUE);
        }
    }

    /**
     * JWT作成
     */
    private synchronized void createJwtToken() {
        // Signs only when the key is encoded, the state is read and nothing has been sent yet;
        // whichever thread meets these conditions second does the work.
        if (mBase64PublicKey != null && mState != null && !mSentToken) {
            String jwt = Jwts.builder()
                    .claim(JSON_KEY_STATE, mState)
                    .signWith(SignatureAlgorithm.RS256, mKeyPair.getPrivate())
                    .compact();

            // With the screen off, the failure value is sent instead of the signed token.
            if (AgentUtil.isScreenOn(mContext)) {
                sendJwtToken(jwt);
            } else {
                sendJwtToken(CAPTURE_FAILED_VALUE);
            }
        }
    }

    /**
     * JWTトークン送信
     */
    private synchronized void sendJwtToken(String jwtToken) {
        // mSentToken is set only after a successful upload, so a failed upload lets a later call
        // try again, while mFinish still keeps onFinish to one call.
        if (!mSentToken) {
            AgentProperty property = new AgentProperty();
            property.setKey("{C5E3CC76-2ACB-4E40-96E0-AE2BB42D4E52}");
            property.setDateTime(System.currentTimeMillis());
            property.setSequence(0);
            property.setValue(new DeviceAccessControlJwtEvent(jwtToken).toDataMap());

            // 即時送信
            if (Executive.asynchronousUpload(mContext, property)) {
                Log.i(TAG, "sendJwtToken: asynchronousUpload success");
                mSentToken = true;
            } else {
                Log.i(TAG, "sendJwtToken: asynchronousUpload failed");
            }

            callbackOnFinish();
        }
    }

    /**
     * リスナー処理
     */
    private synchronized void callbackOnFinish() {
        // Guarantees the listener hears onFinish at most once, whichever path ends first.
        if (!mFinish) {
            mListener.onFinish();
            mFinish = true;
        }
    }

}
