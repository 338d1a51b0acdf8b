/*
 * Listens for the agent's sync broadcast and forwards each one to a single callback.
 * getIntentFilter limits delivery to the SYNC_AGENT action, and handleOnReceive turns each
 * received intent into onAgentSynced; start and stop are inherited from BroadcastListener.
 */
package jp.co.telvezo.bizagent.mam.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.telvezo.optimallib.android.app.listener.BroadcastListener;

final class AgentSyncListener extends BroadcastListener {

    private static final String ACTION_SYNC_AGENT = "jp.co.telvezo.bizagent.action.SYNC_AGENT";

    public static interface AgentSyncCallback extends BroadcastCallback {

        public void onAgentSynced();

    }

    private final AgentSyncCallback mCallback;

    public AgentSyncListener(Context context, AgentSyncCallback callback) {
        super(context);
        this.mCallback = callback;
    }

    @Override
    protected final IntentFilter getIntentFilter() {
        return new IntentFilter(ACTION_SYNC_AGENT);
    }

    @Override
    protected final void handleOnReceive(Context context, Intent intent) {
        // A null callback is accepted, in which case sync broadcasts are received and ignored.
        if (this.mCallback != null) {
            this.mCallback.onAgentSynced();
        }
    }

}
