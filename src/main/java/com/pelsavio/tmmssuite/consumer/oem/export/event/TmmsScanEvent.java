/*
 * Defines the string names for three scan actions and four extra keys, plus the ScanResult
 * outcomes. All of them are compile-time constants shared through static access.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.event;

/**
 * Event interface for notifying scan related information.
 * 
 */

public class TmmsScanEvent {

    /**
     * The private constructor keeps the class from being instantiated, so its members are reached
     * only statically.
     */
    private TmmsScanEvent() {
    };

    public static final String ACTION_START_SCAN = "com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_SCAN";
    public static final String ACTION_FINISH_SCAN = "com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_SCAN";
    public static final String ACTION_DETECT_MALWARE = "com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_DETECT_MALWARE";

    // Extra related to the scan event.
    public static final String EXTRA_SCAN_TYPE = "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TYPE";
    public static final String EXTRA_SCAN_RESULT = "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_RESULT";
    public static final String EXTRA_SCAN_TIMESTAMP = "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TIMESTAMP";
    public static final String EXTRA_MALWARE_INFO = "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_MALWARE_INFO";

    /**
     * Only two outcomes exist, so a scan result here is either SUCCESS or CANCELED.
     */
    public enum ScanResult {
        SUCCESS, // Successfully finish a scan.
        CANCELED, // Scan was canceled.
    }
}
