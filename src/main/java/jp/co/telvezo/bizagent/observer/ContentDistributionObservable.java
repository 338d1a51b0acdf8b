/*
 * Broadcasts content distribution events to ContentDistributionObserver instances. Each public
 * notify method puts a private Trigger value first in the arguments given to notifyAllObservers,
 * and notifyObserver reads that first element to choose which observer callback to run;
 * installation events also carry the package and app names.
 */
package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class ContentDistributionObservable extends SequentialObservable {

    /**
     * Being private, these values can only come from this class's own notify methods, so any other
     * first argument is dropped.
     */
    private enum Trigger {
        INSTALLATION_FINISHED,
        CONFIRM_INSTALL_FINISH,
        START_SCHEDULE_TIME
    }

    public void notifyInstallationFinished(String pkgName,String appName) {
        notifyAllObservers(Trigger.INSTALLATION_FINISHED,pkgName,appName);
    }

    public void notifyFinishConfirmInstall() {
        notifyAllObservers(Trigger.CONFIRM_INSTALL_FINISH);
    }

    public void startScheduledTime() {
        notifyAllObservers(Trigger.START_SCHEDULE_TIME);
    }

    @Override
    protected boolean isSupportedObserver(Observer observer) {
        return (observer instanceof ContentDistributionObserver);
    }

    @Override
    protected void notifyObserver(Observer observer, Object... triggers) {
        if (triggers == null || triggers.length <= 0) {
            return;
        }
        Object obj = triggers[0];
        if (!(obj instanceof Trigger)) {
            return;
        }
        ContentDistributionObserver distributionObserver = ((ContentDistributionObserver) observer);
        switch ((Trigger) obj) {
            case INSTALLATION_FINISHED:
                // For notifyInstallationFinished("a.b", "App") the triggers are
                // [INSTALLATION_FINISHED, "a.b", "App"]; if either name is null or not a String,
                // the event is skipped without calling the observer.
                if (triggers.length >= 3) {
                    Object pkgName = triggers[1];
                    if (pkgName instanceof String) {
                        Object appName = triggers[2];
                        if (appName instanceof String) {
                            distributionObserver.onInstallationFinished((String)pkgName,(String)appName);
                        }
                    }
                }
                break;
            case CONFIRM_INSTALL_FINISH:
                distributionObserver.onFinishConfirmInstall();
                break;
            case START_SCHEDULE_TIME:
                distributionObserver.onStartScheduledTime();
                break;
            default:
                break;
        }
    }

}
