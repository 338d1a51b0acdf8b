/*
 * Reports external storage unmounts to a callback supplied by the caller. Through
 * BroadcastListener it registers for the actions from IntentFilters.Storage.getUnmounted. For each
 * broadcast it turns the data URI into an absolute path, asks a storage state fetcher for that
 * path's current status, and calls onUnmounted only when the status is UNMOUNT. The StoragePath
 * passed to the fetcher is built by reflection with setAccessible and a null storage type.
 */
package jp.co.telvezo.android.sdk.base.function.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import jp.co.telvezo.android.sdk.base.function.app.IntentFilters;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;

/**
*
* ストレージ(外部ストレージ)がアンマウントされたことを受け取り、指定のコールバック処理を呼び出します。<br>
*
*<pre>
* UnmountListener mUnmountListener
* protected void onResume() {
*  if (mUnmountListener == null) {
*      mUnmountListener = new UnmountListener(this, new MyUnmountCallback()); // --- 自Activityとコールバックを登録
*  }
*mUnmountListener.start();
* }
* protected void onPause() {
*  mUnmountListener.stop();
* }
* private class MyUnmountCallback implements UnmountCallback {
*  public void onUnmounted(String intentAction, String absolutePath) {
*      // アンマウント時の処理
*      ...
*  }
* }
*</pre>
*/
public class UnmountListener extends BroadcastListener {

    /**
     *
     * ストレージのアンマウント発生を受け取ったBroadcastReceiverが持つコールバックのインターフェース。
     *
     */
    public static interface UnmountCallback extends BroadcastCallback {

        void onUnmounted(String intentAction, String absolutePath);
    }

    /**
     * Not checked for null before onUnmounted is invoked, so the callback passed in must be
     * non-null.
     */
    private UnmountCallback mCallback = null;

    /**
     *
     * ストレージ(外部ストレージ)のアンマウント発生を検出する{@link BroadcastListener}を生成します。<br>
     * <br>
     */
    public UnmountListener(Context context, UnmountCallback callback) {
        super(context);

        mCallback = callback;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return IntentFilters.Storage.getUnmounted();
    }

    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        String intentAction = null;
        String absolutePath = null;

        // Broadcasts without an intent or without a data URI are dropped silently, because the
        // path is needed to look up the volume.
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();

        if (uri == null) {
            return;
        }

        absolutePath = new File(uri.getPath()).getAbsolutePath();

        // The status is read again instead of being taken from the action, so the callback fires
        // only if the volume now reports UNMOUNT. A null status from a failed lookup never
        // matches.
        StorageStatus status = getVolumeStatus(absolutePath);

        // STORAGE DEPEND CODE
        if (StorageStatus.UNMOUNT.equals(status)) {
            // The action is passed on so the callback can tell which of the filter's unmount
            // actions arrived.
            intentAction = intent.getAction();
            mCallback.onUnmounted(intentAction, absolutePath);
        }
    }

    /**
     *
     * ストレージの絶対パスに対する現在のストレージのステータスを取得します。<br>
     * 取得に失敗した場合はnullが戻る。
     *
     * @param absolutePath 該当するストレージの絶対パス
     * @return ストレージのステータス
     */
    private static final StorageStatus getVolumeStatus(String absolutePath) {
        // Stays null unless the fetch succeeds; any exception from the factory or the fetcher is
        // printed and swallowed.
        StorageStatus status = null;

        if (absolutePath != null) {
            try {
                StorageStateFetcherFactory factory = new StorageStateFetcherFactory();

                // A new factory and fetcher are created for every broadcast, and nothing is cached
                // between calls.
                status = factory.create().fetch(makeStoragePath(absolutePath));
            } catch (Exception x) {
                x.printStackTrace();
            }
        }

        return status;
    }

    /**
     *
     * ストレージの絶対パスのStoragePathを生成します。<br>
     * 生成に失敗した場合はnullが戻る。
     *
     * @param absolutePath 該当するストレージの絶対パス
     * @return ストレージの絶対パスのStoragePath
     */
    private static final StoragePath makeStoragePath(String absolutePath) {
        StoragePath storagePath = null;

        try {
            // Looks up the constructor that takes a StorageType and a String; setAccessible lets
            // it be called even when it is not public.
            Constructor<StoragePath> constructor =
                        StoragePath.class.getDeclaredConstructor(StoragePath.StorageType.class, String.class);
            constructor.setAccessible(true);
            // The storage type is passed as null and only the path is given, for example
            // newInstance(null, "/mnt/sdcard").
            storagePath = constructor.newInstance(null, absolutePath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return storagePath;
    }
}
