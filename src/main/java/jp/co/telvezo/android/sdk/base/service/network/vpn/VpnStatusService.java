/*
 * Base for services that pass the enabled VPN profile to a registered handler. It keeps its own
 * STOPPED, STARTED and EXECUTING state beside the lifecycle of the Service base class. Start and
 * stop delegate to subclass hooks and change the state only when the hook returns true. Both throw
 * while a lookup is EXECUTING.
 */
package jp.co.telvezo.android.sdk.base.service.network.vpn;

import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

public abstract class VpnStatusService extends Service {

    public enum State {
        STOPPED, STARTED, EXECUTING
    };

    private static final String TAG = VpnStatusService.class.getSimpleName();

    private State mState = State.STOPPED;

    /**
     * May be null; implementations check for null before calling it.
     */
    private VpnStatusEventHandler mHandler;

    public VpnStatusService() {
        super("jp.co.telvezo.android.sdk.base.service.network.vpn");
    }

    public void setHandler(VpnStatusEventHandler handler) {
        mHandler = handler;
    }

    public VpnStatusEventHandler getHandler() {
        return mHandler;
    }

    public abstract boolean startGetEnabledProfile();

    public final State getState() {
        return mState;
    }

    protected void setState(State state) {
        if (mState != state) {
            SdkLog.i(TAG, "VPN state is changed: [" + mState + "]->[" + state + "]");
            mState = state;
        } else {
            SdkLog.i(TAG, "VPN state is not changed: [" + mState + "]");
        }
    }

    @Override
    protected boolean onServiceStart() {
        // Throws InvalidStateException rather than returning false, so a start that overlaps a
        // running startGetEnabledProfile reaches the caller as an exception.
        if (State.EXECUTING.equals(getState())) {
            throw new InvalidStateException("Service is executing");
        }
        boolean result = false;
        // If the hook returns false, the state stays as it was and false is returned.
        if (doServiceStart()) {
            setState(State.STARTED);
            result = true;
        }
        return result;
    }

    @Override
    protected boolean onServiceStop() {
        // The same guard as in onServiceStart, so a stop cannot run in the middle of a lookup.
        if (State.EXECUTING.equals(getState())) {
            throw new InvalidStateException("Service is executing");
        }
        boolean result = false;
        if (doServiceStop()) {
            setState(State.STOPPED);
            result = true;
        }
        return result;
    }

    protected abstract boolean doServiceStart();

    protected abstract boolean doServiceStop();

}
