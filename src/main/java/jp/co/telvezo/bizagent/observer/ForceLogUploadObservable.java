/*
 * Signals ForceLogUploadObserver instances that the file distribution status changed.
 * notifyFileDistributionStatusChanged sends a private Trigger value as the first argument of
 * notifyAllObservers, and notifyObserver runs onFileDistributionStatusChanged only when it finds
 * that value.
 */
package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class ForceLogUploadObservable extends SequentialObservable {

    /**
     * Private, so only this class can produce the one value that notifyObserver acts on.
     */
    private enum Trigger {
        FILE_DISTRIBUTION_STATUS_CHANGED
    }

    public void notifyFileDistributionStatusChanged() {
        notifyAllObservers(Trigger.FILE_DISTRIBUTION_STATUS_CHANGED);
    }

    @Override
    protected boolean isSupportedObserver(Observer observer) {
        return (observer instanceof ForceLogUploadObserver);
    }

    @Override
    protected void notifyObserver(Observer observer, Object... triggers) {
        // Empty triggers, or a first element that is not a Trigger, end the call with no callback.
        if (triggers == null || triggers.length <= 0) {
            return;
        }
        Object obj = triggers[0];
        if (!(obj instanceof Trigger)) {
            return;
        }

        ForceLogUploadObserver forceLogUploadObserver = ((ForceLogUploadObserver) observer);
        switch ((Trigger) obj) {
            case FILE_DISTRIBUTION_STATUS_CHANGED:
                forceLogUploadObserver.onFileDistributionStatusChanged();
                break;
            default:
                break;
        }
    }
}
