/*
 * Defines intent action strings for device-specific storage mount and unmount broadcasts and for
 * USB state changes. IntentFilters.Storage adds them next to the standard Intent actions.
 */
package jp.co.telvezo.android.sdk.base.function.app;

/**
 *
 * {@link android.content.Intent}で使用する{@link android.content.Intent#getAction()}の文字列定数（アクション）を定義するクラス。
 *
 */
public class Actions {

    // Arrowsで使用するアクションの文字列定数
    public static final String ACTION_MEDIA_MOUNTED_ARROWS = "android.intent.action.MEDIA_SD_MOUNTED";
    /**
     * Paired with Intent.ACTION_MEDIA_UNMOUNTED in getUnmounted, so one receiver sees either
     * broadcast.
     */
    public static final String ACTION_MEDIA_UNMOUNTED_ARROWS = "android.intent.action.MEDIA_SD_UNMOUNTED";

    // EPADで使用するアクションの文字列定数
    public static final String ACTION_EPAD_EXTERNAL_MEDIA_MOUNTED = "android.intent.action.EPAD_EXTERNAL_MEDIA_MOUNTED";
    public static final String ACTION_EPAD_EXTERNAL_MEDIA_UNMOUNTED = "android.intent.action.EPAD_EXTERNAL_MEDIA_UNMOUNTED";

    // STD用(Arrows,Epad以外で使用するアクションの文字列定数)
    public static final String ACTION_MEDIA_UNSHARED = "android.intent.action.MEDIA_UNSHARED";
    /**
     * Used alone by getUsbState, without a data scheme.
     */
    public static final String ACTION_USB_STATE= "android.hardware.usb.action.USB_STATE";
}
