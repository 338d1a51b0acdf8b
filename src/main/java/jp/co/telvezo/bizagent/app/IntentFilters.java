/*
 * Builds the IntentFilter objects used to listen for storage and USB broadcasts. Each getter
 * creates a new filter on every call, so callers may register and modify them independently. Mount
 * and unmount filters combine the platform action with two device-specific action strings from
 * Actions.
 */
package jp.co.telvezo.bizagent.app;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * 各種操作内容名のフィルターをまとめて定義
 *
 */
public class IntentFilters {
    public static class Storage {
        /**
         * 外部ストレージのマウントフィルターを返す
         * 
         * @return IntentFilter
         */
        public static final IntentFilter getMounted() {
            IntentFilter mMountedFilter = new IntentFilter();
            mMountedFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mMountedFilter.addAction(Actions.ACTION_MEDIA_MOUNTED_ARROWS);
            mMountedFilter.addAction(Actions.ACTION_EPAD_EXTERNAL_MEDIA_MOUNTED);
            // With a data scheme set, the filter only matches intents whose data uses the "file"
            // scheme, which is how the platform media broadcasts carry the mount point path.
            mMountedFilter.addDataScheme(DataSchemes.SCHEME_FILE);
            return mMountedFilter;
        }
        /**
         * 外部ストレージのアンマウントフィルターを返す
         * 
         * @return IntentFilter
         */
        public static final IntentFilter getUnmounted() {
            IntentFilter mUnmountedFilter = new IntentFilter();
            mUnmountedFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mUnmountedFilter.addAction(Actions.ACTION_MEDIA_UNMOUNTED_ARROWS);
            mUnmountedFilter.addAction(Actions.ACTION_EPAD_EXTERNAL_MEDIA_UNMOUNTED);
            mUnmountedFilter.addDataScheme(DataSchemes.SCHEME_FILE);
            return mUnmountedFilter;
        }
        /**
         * 外部ストレージのシェアフィルターを返す
         * 
         * @return IntentFilter
         */
        public static final IntentFilter getShared() {
            IntentFilter mSharedFilter = new IntentFilter();
            // The shared filter uses the platform constant, while the unshared filter below uses
            // the string defined in Actions.
            mSharedFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            mSharedFilter.addDataScheme(DataSchemes.SCHEME_FILE);
            return mSharedFilter;
        }
        /**
         * 外部ストレージのシェア解除フィルターを返す
         * 
         * @return IntentFilter
         */
        public static final IntentFilter getUnshared() {
            IntentFilter mUnsharedFilter = new IntentFilter();
            mUnsharedFilter.addAction(Actions.ACTION_MEDIA_UNSHARED);
            mUnsharedFilter.addDataScheme(DataSchemes.SCHEME_FILE);
            return mUnsharedFilter;
        }
        /**
         * USB状態（charging等）遷移フィルターを返す
         * 
         * @return IntentFilter
         */
        public static final IntentFilter getUsbState() {
            IntentFilter mUsbStateFilter = new IntentFilter();
            // No data scheme is added here. USB state broadcasts carry no data Uri, and a filter
            // with a scheme would reject an intent that has no data.
            mUsbStateFilter.addAction(Actions.ACTION_USB_STATE);
            return mUsbStateFilter;
        }
    }
}
