/*
 * Stand-in for com.mcafee.android.mdm.sdk.ISecurityManager, the handle of McAfee's MMS SDK
 * (vendor SDK, not served by any registry). Written from the agent's
 * jp.co.telvezo.android.sdk.extension.antivirus.mcafee features, which call the members below.
 */
package com.mcafee.android.mdm.sdk;

/**
 * Controls the McAfee engine: start and stop, versions, on-demand scan, signature update,
 * real-time scan, scheduled scan and scheduled update.
 */
public interface ISecurityManager {

    void start();

    void shutdown();

    boolean isRunning();

    String getMmsVersion();

    String getSignatureVersion();

    long getLastUpdateTime();

    void runDemandScan();

    void runSignatureUpdate();

    void enableRealtimeScan(boolean enable);

    boolean isRealtimeScanEnabled();

    void resetRealtimeScanSettings();

    void setScheduledScan(int interval, int weekDay, int hour, int minute);

    void resetScheduledScanSettings();

    void setScheduledUpdate(int interval, int weekDay, int hour, int minute);

    void enableScheduledUpdate(boolean enable);

    boolean isScheduledUpdateEnabled();

    void resetScheduledUpdateSettings();
}
