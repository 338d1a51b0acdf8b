package jp.co.telvezo.bizagent.app;

/**
 * Androidが操作するべき各種アクション
 *
 */
public class Actions {
    /** 下記BroadCastアクション：機器の外部ストレージにマウントされた事を表すBroadcast */
    public static final String ACTION_MEDIA_MOUNTED_ARROWS = "android.intent.action.MEDIA_SD_MOUNTED";
    /** 下記BroadCastアクション：機器の外部ストレージにマウントされた事を表すBroadcast */
    public static final String ACTION_EPAD_EXTERNAL_MEDIA_MOUNTED = "android.intent.action.EPAD_EXTERNAL_MEDIA_MOUNTED";
    /** 下記BroadCastアクション：機器の外部ストレージにアンマウントされた事を表すBroadcast */
    public static final String ACTION_MEDIA_UNMOUNTED_ARROWS = "android.intent.action.MEDIA_SD_UNMOUNTED";
    /** 下記BroadCastアクション：機器の外部ストレージにアンマウントされた事を表すBroadcast */
    public static final String ACTION_EPAD_EXTERNAL_MEDIA_UNMOUNTED = "android.intent.action.EPAD_EXTERNAL_MEDIA_UNMOUNTED";
    /** 下記BroadCastアクション：Usbモード変更を表すBroadcast */
    public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    /** 下記BroadCastアクション：外部ストレージの共有解除を表すBroadcast */
    public static final String ACTION_MEDIA_UNSHARED = "android.intent.action.MEDIA_UNSHARED";
}
