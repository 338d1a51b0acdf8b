/*
 * Tracks whether the app named by mAppCode is activated for a tenant and reports changes to one
 * listener. start begins listening for agent sync broadcasts and checks the state at once; each
 * later broadcast rechecks it through mCallback and updateState, which asks MamApiResolver and
 * calls notifyChangeState only when the answer differs from the cached mState. stop ends listening
 * and demotes a cached ACTIVE to NOT_ACTIVE. Every method touching the shared fields is
 * synchronized on the instance.
 */
package jp.co.telvezo.bizagent.mam.app;

import android.content.Context;
import android.util.Log;

import jp.co.telvezo.bizagent.mam.api.ActivationState;
import jp.co.telvezo.bizagent.mam.api.MamApiResolver;

public final class MamIntegrator {

    private static final String TAG = MamIntegrator.class.getSimpleName();

    private final MamApiResolver mResolver;

    private final String mAppCode;

    private ActivationStateListener mStateListener;

    private boolean mRunning = false;

    /**
     * Starts as UNKNOWN, so the first check returning anything else is reported as a change.
     */
    private ActivationState mState = ActivationState.UNKNOWN;

    private final AgentSyncListener.AgentSyncCallback mCallback = new AgentSyncListener.AgentSyncCallback() {
        @Override
        public void onAgentSynced() {
            updateState();
        }
    };

    private final AgentSyncListener mSyncListener;

    public MamIntegrator(Context context, int tenantId, String appCode) {
        // The resolver and broadcast listener get the application context, not the caller's
        // context.
        Context appContext = context.getApplicationContext();
        this.mResolver = new MamApiResolver(appContext, tenantId);
        this.mAppCode = appCode;
        this.mSyncListener = new AgentSyncListener(appContext, this.mCallback);
    }

    public synchronized void start(ActivationStateListener listener) {
        // The listener is replaced even when already running; then no check runs, so the new
        // listener hears only later changes.
        this.mStateListener = listener;
        if (!this.mRunning) {
            this.mSyncListener.start();
            this.mRunning = true;
            // 最初に適用状態を確認
            updateState();
        } else {
            Log.i(TAG, "MamIntegrator is already started.");
        }
    }

    public synchronized void stop() {
        // Clearing the listener first means the NOT_ACTIVE demotion made by updateState below
        // changes mState without reaching any listener.
        this.mStateListener = null;
        if (this.mRunning) {
            this.mSyncListener.stop();
            this.mRunning = false;
            // Activeだった場合は非Activeに変更
            updateState();
        } else {
            Log.i(TAG, "MamIntegrator is already stopped.");
        }
    }

    public synchronized ActivationState getState() {
        return this.mState;
    }

    private synchronized void updateState() {
        if (this.mRunning) {
            ActivationState state = this.mResolver.syncActivationState(this.mAppCode);
            if (!this.mState.equals(state)) {
                // 状態に変更があった場合に通知
                notifyChangeState(state);
            }
        } else {
            // 停止中でActiveなら非Activeに変更
            if (this.mState.equals(ActivationState.ACTIVE)) {
                notifyChangeState(ActivationState.NOT_ACTIVE);
            }
        }
    }

    private synchronized void notifyChangeState(ActivationState newState) {
        Log.i(TAG, "Change activation state: [" + this.mState + "]->[" + newState + "]");
        this.mState = newState;
        if (this.mStateListener != null) {
            this.mStateListener.onActivationStateChanged(newState);
        }
    }

}
