/*
 * Posts the background location access notification on every execute, with periodic runs using the
 * base class's push path. Its key is a plain string rather than the braced identifiers most other
 * executives here return.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.app.notification.AgentNotifications;

public class NotifyBackgroundLocationAccessExecutive extends Executive {

    private static final String KEY_LOCATION_NOTIFY = "location_notify_executive";

    public NotifyBackgroundLocationAccessExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        AgentNotifications.notifyBackgroundLocationAccess(getContext());
    }

    @Override
    public String getKey() {
        return KEY_LOCATION_NOTIFY;
    }

    @Override
    public void initialize() {
    }

}
