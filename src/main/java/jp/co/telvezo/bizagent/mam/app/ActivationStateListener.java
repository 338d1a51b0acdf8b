/*
 * Callback contract through which activation state changes are delivered to a client.
 */
package jp.co.telvezo.bizagent.mam.app;

import jp.co.telvezo.bizagent.mam.api.ActivationState;

public interface ActivationStateListener {

    public void onActivationStateChanged(ActivationState state);

}
