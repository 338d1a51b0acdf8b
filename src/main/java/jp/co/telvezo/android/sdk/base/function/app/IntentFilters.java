/*
 * Builds IntentFilter objects for BroadcastReceiver registration, one factory method per storage
 * or USB event. Each call creates and returns a new filter, so a caller can register or change one
 * without affecting filters handed to others. The mount and unmount filters combine the platform
 * action with the matching device-specific actions from Actions, so a single receiver catches any
 * of them. Every filter except the USB state one also requires the file data scheme.
 */
package jp.co.telvezo.android.sdk.base.function.app;

import android.content.Intent;
import android.content.IntentFilter;

/**
 *
 * {@link android.content.IntentFilter}のファクトリクラスを定義する。
 *
 */
public class IntentFilters {

    /**
     *
     * いくつかの{@link android.content.IntentFilter}を生成します。
     *
     */
    public static class Storage {

        /**
         *
         * {@link android.os.Environment#isExternalStorageRemovable() リムーバブルストレージ}を挿入した状態を示す{@link android.content.Intent}状態を拾う、
         * {@link android.content.BroadcastReceiver}用{@link android.content.IntentFilter}を生成します。
         *
         * @return IntentFilter
         */
        public static final IntentFilter getMounted() {
            IntentFilter f = new IntentFilter();

            f.addAction(Intent.ACTION_MEDIA_MOUNTED);
            f.addAction(Actions.ACTION_MEDIA_MOUNTED_ARROWS);
            f.addAction(Actions.ACTION_EPAD_EXTERNAL_MEDIA_MOUNTED);
            // Once a scheme is set, only intents whose data URI uses the file scheme match; media
            // broadcasts carry the volume path in that URI, which UnmountListener reads back.
            f.addDataScheme(DataSchemes.SCHEME_FILE);

            return f;
        }

        /**
         *
         * {@link android.os.Environment#isExternalStorageRemovable() リムーバブルストレージ}を取り出した状態を示す{@link android.content.Intent}状態を拾う、
         * {@link android.content.BroadcastReceiver}用{@link android.content.IntentFilter}を生成します。
         *
         * @return IntentFilter
         */
        public static final IntentFilter getUnmounted() {
            IntentFilter f = new IntentFilter();

            f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            f.addAction(Actions.ACTION_MEDIA_UNMOUNTED_ARROWS);
            f.addAction(Actions.ACTION_EPAD_EXTERNAL_MEDIA_UNMOUNTED);
            // Same scheme rule as getMounted, so the unmount intent must carry the volume path as
            // a file URI.
            f.addDataScheme(DataSchemes.SCHEME_FILE);

            return f;
        }

        /**
         *
         * USBストレージと接続した状態を示す{@link android.content.Intent}状態を拾う、
         * {@link android.content.BroadcastReceiver}用{@link android.content.IntentFilter}を生成します。
         *
         * @return IntentFilter
         */
        public static final IntentFilter getShared() {
            IntentFilter f = new IntentFilter();

            f.addAction(Intent.ACTION_MEDIA_SHARED);
            // Only the platform shared action is listed here, with no device-specific variants.
            f.addDataScheme(DataSchemes.SCHEME_FILE);

            return f;
        }

        /**
         *
         * USBストレージから切断した状態を示す{@link android.content.Intent}状態を拾う、
         * {@link android.content.BroadcastReceiver}用{@link android.content.IntentFilter}を生成します。
         *
         * @return IntentFilter
         */
        public static final IntentFilter getUnshared() {
            IntentFilter f = new IntentFilter();

            // The action comes from Actions rather than Intent, and it is the only action in this
            // filter.
            f.addAction(Actions.ACTION_MEDIA_UNSHARED);
            f.addDataScheme(DataSchemes.SCHEME_FILE);

            return f;
        }

        /**
         *
         * USBの状態変化を拾う、
         * {@link android.content.BroadcastReceiver}用{@link android.content.IntentFilter}を生成します。
         *
         * @return IntentFilter
         */
        public static final IntentFilter getUsbState() {
            IntentFilter f = new IntentFilter();

            // No data scheme is added, so matching depends on the action and not on a file URI.
            f.addAction(Actions.ACTION_USB_STATE);

            return f;
        }
    }
}
