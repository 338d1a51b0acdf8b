package com.pelsavio.tmmssuite.consumer.oem.export.event;

/**
 * Event interface for notifying update related information.
 * 
 */

public class TmmsUpdateEvent {

    /**
     * Private constructor keeps this a constants-only class with no instances.
     */
    private TmmsUpdateEvent() {
    };

    public static final String ACTION_START_UPDATE = "com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_UPDATE";
    public static final String ACTION_FINISH_UPDATE = "com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_UPDATE";

    /**
     * Extras related to the update event.
     */
    public static final String EXTRA_UPDATE_TYPE = "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TYPE";
    public static final String EXTRA_UPDATE_RESULT = "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_RESULT";
    public static final String EXTRA_UPDATE_PATTERN_VERSION = "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_PATTERN_VERSION";
    /**
     * The value ends in TIME_STAMP while the field name says TIMESTAMP, so code must use this
     * field rather than build the key from its name.
     */
    public static final String EXTRA_UPDATE_TIMESTAMP = "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TIME_STAMP";

    public enum UpdateResult {
        SUCCESS, // Successfully finish the update.
        NO_NEED, // No need to update.
        FAILED, // General update failure.
        CANCELED, // Update was canceled.
        NETWORK_ERROR, // Update failed due to a network error.
        NOT_ENOUGH_MEMORY, // Update failed due to not enough memory.
    }
}
