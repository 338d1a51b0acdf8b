package jp.co.telvezo.android.sdk.base.service.system.rooting;

/**
 * Status of rooting.<br>
 * This is the result of rooting detection.
 */
public enum RootingDetectionStatus {
    /** Rooting status */
    ROOTING,
    /** Unrooting status */
    UNROOTING
}
