/*
 * Receives "totalNumBytesRead" events and passes the latest byte count, with a total set through
 * notifyTotalBytes, to the subclass's onProgress.
 */
package org.caltetec.android;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class XmlRpcProgress implements PropertyChangeListener {
    private long mDownloadBytes;
    private long mTotalBytes;

    void notifyTotalBytes(long totalBytes) {
        mTotalBytes = totalBytes;
        onProgress(mDownloadBytes, mTotalBytes);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        // Other property names are ignored, and the total stays 0 until notifyTotalBytes runs.
        if ("totalNumBytesRead".equals(event.getPropertyName())) {
            long bytes = mDownloadBytes = (Long) event.getNewValue();
            onProgress(bytes, mTotalBytes);
        }
    }

    public abstract void onProgress(long downloadBytes, long totalBytes);
}
