/*
 * Callbacks for a scan starting, a scan ending with its result and type, and a detected threat.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import java.util.Date;

public interface TmmsScanEventHandler {

    public abstract void onScanCompleted(TmmsScanResult result, TmmsScanType type, Date date);
    public abstract void onScanInvoked(TmmsScanType type, Date date);
    public abstract void onThreatDetected(TmmsThreatInfo info);
}
