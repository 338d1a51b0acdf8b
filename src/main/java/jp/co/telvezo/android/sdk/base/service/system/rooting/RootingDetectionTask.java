package jp.co.telvezo.android.sdk.base.service.system.rooting;

import android.os.Handler;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Super class of task for rooting detection.<br>
 * OnDetectionHandler you set to this task is called in response to the end of the task.
 *
 */
public abstract class RootingDetectionTask {
    private static final String TAG =
            "jp.co.telvezo.android.sdk.base.service.system.rooting.RootingDetectionTask";

    /**
     * This the special event sent to the service thread. This corresponds to
     * checking installed packages.<br>
     */
    protected static final int EVENT_CHECK_INSTALLED_PACKAGE = 0;

    /**
     * This the special event sent to the service thread. This corresponds to
     * checking setuid files.<br>
     */
    protected static final int EVENT_CHECK_SETUID_FILE = 1;

    /**
     * This the special event sent to the service thread. This corresponds to
     * CheckSuFileTask.<br>
     */
    protected static final int EVENT_CHECK_SU_FILE = 2;

    /**
     * Rooting status managed internally.<br>
     * The status is for CheckSuFileTask.
     */
    protected static final int INTERNAL_ROOTING_STATUS_ROOTING = 0;

    /**
     * Unrooting status managed internally.<br>
     * The status is for CheckSuFileTask.
     */
    protected static final int INTERNAL_ROOTING_STATUS_UNROOTING = 1;

    /**
     * Handler of event when finished task.
     */
    public interface OnDetectionHandler {
        /**
         * Event when finished a task of rooting detection.
         *
         * @param task Finished task of rooting detection
         * @param status Result of detection.
         */
        void onDetection(RootingDetectionTask task, RootingDetectionStatus status);
    }

    /**
     * Never null: the constructor rejects null.
     */
    private Handler mServiceHandler;
    /**
     * May be null. Results are then only logged in notifyDetection.
     */
    private OnDetectionHandler mOnDetectionHandler;

    /**
     * @param messageHandler Handler set to the service.
     *
     * @exception IllegalArgumentException <i>messageHandler</i> is null.
     */
    RootingDetectionTask(final Handler messageHandler) {
        if (messageHandler == null) {
            throw new IllegalArgumentException("messageHandler is null");
        }

        mServiceHandler = messageHandler;
    }

    /**
     * Set onDetectionHandler for handling rooting detection events.
     *
     * @param handler when completed the rooting detection, call onDetection method of the class.
     */
    public void setOnDetectionHandler(final OnDetectionHandler handler) {
        SdkLog.i(TAG, "ENTER setOnDetectedHandler");
        mOnDetectionHandler = handler;
    }

    /**
     * Send a message to the service.
     *
     * @param message Message to send.
     */
    protected void sendServiceMessage(final Message message) {
        // Queues the message on the handler. It does not run the service code on the calling
        // thread.
        mServiceHandler.sendMessage(message);
    }

    /**
     * Cancel message sent to the service.<br>
     * In other words, cancel the task performed in the service event.
     *
     * @param what    Message class
     * @param object  Parameter of the message
     */
    protected void cancelServiceMessage(final int what, final Object object) {
        mServiceHandler.removeMessages(what, object);
    }

    /**
     * Send a task to the service.
     *
     * @param task Task to send.
     */
    protected void postServiceMessage(final Runnable task) {
        mServiceHandler.post(task);
    }

    /**
     * Notify the rooting detection task.
     *@param status Result of detection. This corresponds to the following values.<br>
     * <ul>
     * <li>INTERNAL_ROOTING_STATUS_ROOTING</li>
     * <li>INTERNAL_ROOTING_STATUS_UNROOTING</li>
     * </ul>
     */
    void notifyDetection(final RootingDetectionTask task,
                         final int status) {
        // Runs on whichever thread calls it. For CheckSuFileService that is the thread handling
        // onServiceMessage.
        if (mOnDetectionHandler != null) {
            mOnDetectionHandler.onDetection(task, toRootingDetectionStatus(status));
        }
        else {
            SdkLog.w(TAG, "mOnDetectionHandler is not set.");
        }
    }

    /**
     * Any value other than the two internal constants maps to null.
     */
    static RootingDetectionStatus toRootingDetectionStatus(final int status) {
        switch (status) {
            case INTERNAL_ROOTING_STATUS_ROOTING:
                return RootingDetectionStatus.ROOTING;
            case INTERNAL_ROOTING_STATUS_UNROOTING:
                return RootingDetectionStatus.UNROOTING;
        }

        return null;
    }

    /**
     * A null status (a cancelled run) maps to null rather than to a detection result.
     */
    static RootingDetectionStatus toRootingDetectionStatus(final Integer status) {
        if (status != null) {
            return toRootingDetectionStatus(status.intValue());
        }
        else {
            return null;
        }
    }
}
