/*
 * Reads and toggles the 4G (WiMAX) radio on a device whose "wimax" system service exposes
 * set4GEnabled and is4GEnabled, called by reflection. Polling asks is4GEnabled and so yields only
 * enabled or disabled. The WIMAX_STATE_CHANGED broadcast carries a fuller 4G_State code, which the
 * private convertWimaxState maps to the shared STATE_* values. The service object is fetched
 * lazily and cached. User changes are allowed only outside airplane mode, and airplane-mode
 * changes are listed as relevant.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting.wimax;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler;
import jp.co.telvezo.bizagent.util.MethodInvoker;

public class WimaxHelperForUrbanoprogresso extends WimaxHelper{

    /**
     * Device codes carried in the 4G_State extra; 4 is not defined, and ERROR serves only as the
     * getIntExtra default.
     */
    private static final int NET_4G_STATE_DISABLING = 0;
    private static final int NET_4G_STATE_DISABLED  = 1;
    private static final int NET_4G_STATE_ENABLING  = 2;
    private static final int NET_4G_STATE_ENABLED   = 3;
    private static final int NET_4G_STATE_UNKNOWN   = 5;
    private static final int NET_4G_STATE_ERROR     = -1;

    private static final String METHOD_NAME_ENABLE = "set4GEnabled";
    private static final String METHOD_NAME_STATE = "is4GEnabled";
    private static final String SERVICE_NAME = "wimax";
    private static final String TARGET_ACTION = "android.net.wimax.WIMAX_STATE_CHANGED";
    private static final String EXTRA_STATUS_INFO = "4G_State";


    private Object mService;

    @Override
    protected int getWimaxState(Context aContext) {
        Object vService = getWimaxService(aContext);

        if(vService != null){
            // is4GEnabled only reports on or off, so polling yields STATE_ENABLED or
            // STATE_DISABLED and never the transitional states.
            Boolean vIs4GEnabled = (Boolean)MethodInvoker.invokeSuperClassMethod(vService, METHOD_NAME_STATE);
            if(vIs4GEnabled != null){
                return vIs4GEnabled.booleanValue() ? WimaxHelper.STATE_ENABLED : WimaxHelper.STATE_DISABLED;
            }
        }

        // No service or no answer gives STATE_UNKNOWN, the same state NET_4G_STATE_UNKNOWN maps to.
        return WimaxHelper.STATE_UNKNOWN;
    }

    @Override
    public final boolean setWimaxEnabled(Context aContext, boolean aEnabled) {
        Object vService = getWimaxService(aContext);

        if(vService != null){
            // The Class array selects set4GEnabled(boolean); a missing service, a null result or a
            // non-Boolean result all give false.
            Object vResult = MethodInvoker.invokeSuperClassMethod(vService, METHOD_NAME_ENABLE, new Class[] {boolean.class}, new Object[] {Boolean.valueOf(aEnabled)});
            if(vResult instanceof Boolean){
                return Boolean.TRUE.equals(vResult);
            }
        }

        return false;
    }

    @Override
    public final int convertWimaxState(Intent aIntent) {
        // The extra must be present. A missing extra gives STATE_FAILURE here rather than through
        // the NET_4G_STATE_ERROR default.
        if(aIntent != null && TARGET_ACTION.equals(aIntent.getAction()) && aIntent.hasExtra(EXTRA_STATUS_INFO)){
            // Example: an intent with action WIMAX_STATE_CHANGED and 4G_State 2 gives
            // STATE_ENABLING, and one with 4G_State 5 gives STATE_UNKNOWN.
            return this.convertWimaxState(aIntent.getIntExtra(EXTRA_STATUS_INFO, NET_4G_STATE_ERROR));
        }

        return WimaxHelper.STATE_FAILURE;
    }

    @Override
    public final boolean isUserSettable(Context aContext) {
        return !EasyEnabler.isAirplaneMode(aContext);
    }

    @Override
    protected final String getStateChangeAction() {
        return TARGET_ACTION;
    }

    @Override
    protected final List<String> getRelevantActions() {
        // Airplane-mode changes are listed because isUserSettable reads airplane mode.
        return Collections.singletonList(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    private Object getWimaxService(final Context aContext){
        if(mService == null){
            // While getSystemService returns null, mService stays null, so the lookup is tried
            // again on each call until it yields an object.
            mService = aContext.getSystemService(SERVICE_NAME);
        }

        return mService;
    }

    // 端末固有の4G状態値を共通の状態値に変換する
    private int convertWimaxState(final int aSta){
        // Each NET_4G_STATE_* code maps to the STATE_* of the same name. Any other code, such as 4
        // or NET_4G_STATE_ERROR, gives STATE_FAILURE.
        switch (aSta){
            case NET_4G_STATE_ENABLING:
                return WimaxHelper.STATE_ENABLING;
            case NET_4G_STATE_ENABLED:
                return WimaxHelper.STATE_ENABLED;
            case NET_4G_STATE_DISABLING:
                return WimaxHelper.STATE_DISABLING;
            case NET_4G_STATE_DISABLED:
                return WimaxHelper.STATE_DISABLED;
            case NET_4G_STATE_UNKNOWN:
                return WimaxHelper.STATE_UNKNOWN;
            default:
                return WimaxHelper.STATE_FAILURE;
        }
    }
}
