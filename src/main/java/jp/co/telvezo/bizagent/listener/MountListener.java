package jp.co.telvezo.bizagent.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import jp.co.telvezo.bizagent.app.DataSchemes;
import jp.co.telvezo.optimallib.android.app.listener.BroadcastListener;

/**
 * ストレージマウントリスナ<br/>
 */
public class MountListener extends BroadcastListener {
    /** コールバック */
    private MountCallback mCallback;

    /**
     * コンストラクタ<br/>
     * <p>
     * リスナをインスタンス化します。<br/>
     *
     * @param context コンテキスト
     * @param callback コールバック
     */
    public MountListener(Context context, MountCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter mFilter = new IntentFilter();
        // ACTION_MEDIA_MOUNTED carries the mount point as a file: URI, so the filter needs the
        // scheme to match it.
        mFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mFilter.addDataScheme(DataSchemes.SCHEME_FILE);
        return mFilter;
    }

    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            if(Intent.ACTION_MEDIA_MOUNTED.equals(action) && data != null) {
                String path = data.getPath();
                mCallback.onMounted(path, toMountPath(path));
            }
        }
    }

    /**
     * 通知されたパスのシンボリックリンクを解決したマウントパスを取得します<br/>
     *
     * @param path 通知されたパス
     * @return マウントパス(解決できない場合は通知されたパス)
     */
    private static String toMountPath(String path) {
        if(path == null) {
            return null;
        }
        try {
            return new File(path).getCanonicalPath();
        } catch(IOException e) {
            return path;
        }
    }

    /**
     * マウントコールバックインターフェース<br/>
     */
    public interface MountCallback extends BroadcastListener.BroadcastCallback {
        /**
         * ストレージがマウントされたことを処理します<br/>
         *
         * @param path 通知されたパス
         * @param mountPath マウントパス
         */
        void onMounted(String path, String mountPath);
    }
}
