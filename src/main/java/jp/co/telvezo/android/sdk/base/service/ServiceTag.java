package jp.co.telvezo.android.sdk.base.service;

/**
 * Service tag list used in service controller.
 */
public class ServiceTag {

    /**
     * Tags are built by plain concatenation, so the prefix ends with a dot. Example:
     * NET_HTTP_SERVICE is "jp.co.telvezo.android.sdk.base.service.net.http".
     * SYSTEM_ROOTING_DETECTION_SERVICE also ends with a dot, so the three rooting checks extend
     * it, giving "...service.system.rooting.check.su.file". WIFI_CONNECTION_MONITOR_SERVICE is the
     * one tag not built from the prefix. Service only requires a non-null tag; uniqueness is not
     * checked here.
     */
    public static final String SERVICE_TAG_PREFIX = "jp.co.telvezo.android.sdk.base.service.";

    /** BatteryChangedMonitor - service. */
    public static final String BATTERY_CHANGED_MONITOR_SERVICE = SERVICE_TAG_PREFIX
            + "device.battery.monitor";

    /** HTTP service communicate. */
    public static final String NET_HTTP_SERVICE = SERVICE_TAG_PREFIX + "net.http";

    /** Timer service. */
    public static final String TIMER_SERVICE = SERVICE_TAG_PREFIX + "timer.timer";

    /** XML reader service. */
    public static final String XML_READER_SERVICE = SERVICE_TAG_PREFIX
            + "xml.xmlreader";

    /** NTP service communicate. */
    public static final String NET_NTP_SERVICE = SERVICE_TAG_PREFIX + "net.ntp";

    /** WifiConnectionMonitor - service. */
    public static final String WIFI_CONNECTION_MONITOR_SERVICE = "network.wifi.connection.monitor";

    /** Installation of system APK - service. */
    public static final String SYSTEM_APK_INSTALL_SERVICE = SERVICE_TAG_PREFIX
            + "system.apk.install";

    /** Deletion of system APK - service. */
    public static final String SYSTEM_APK_UNINSTALL_SERVICE = SERVICE_TAG_PREFIX
            + "system.apk.uninstall";

    /** Signal strength monitor - service. */
    public static final String SIGNAL_STRENGTH_MONITOR_SERVICE = SERVICE_TAG_PREFIX
            + "device.signal.strength.monitor";

    /** CallRestrictionService. */
    public static final String CALL_RESTRICTION_SERVICE = SERVICE_TAG_PREFIX
            + "call.restriction";

    /** Flight mode configuration - Service. */
    public static final String AIRPLANE_MODE_SETTING_SERVICE = SERVICE_TAG_PREFIX
            + "device.airplane.mode.setting";

    /** VPN service. */
    public static final String NETWORK_VPN_SERVICE = SERVICE_TAG_PREFIX + "network.vpn";

    /** Device Wipe service. */
    public static final String DEVICE_STORAGE_WIPE_SERVICE = SERVICE_TAG_PREFIX
            + "device.wipe";

    /** AdminWipeService. */
    public static final String DEVICE_ADMIN_WIPE_SERVICE = SERVICE_TAG_PREFIX
            + "device.adminwipe";

    /** ScreenCapture restriction - service. */
    public static final String SCREEN_CAPTURE_RESTRICTION_SERVICE = SERVICE_TAG_PREFIX
            + "device.screencapture";

    /** Prefix of rooting detection service */
    public static final String SYSTEM_ROOTING_DETECTION_SERVICE = SERVICE_TAG_PREFIX
            + "system.rooting.";

    /** Rooting detection service that checks the installed package */
    public static final String SYSTEM_ROOTING_CHECK_INSTALLED_PACKAGE_SERVICE = SYSTEM_ROOTING_DETECTION_SERVICE
            + "check.installed.package";

    /** Rooting detection service that checks the file which has setuid */
    public static final String SYSTEM_ROOTING_CHECK_SETUID_FILE_SERVICE = SYSTEM_ROOTING_DETECTION_SERVICE
            + "check.setuid.file";

    /** Rooting detection service that checks the su file */
    public static final String SYSTEM_ROOTING_CHECK_SU_FILE_SERVICE = SYSTEM_ROOTING_DETECTION_SERVICE
            + "check.su.file";

}
