/*
 * Reads and toggles WiMAX on a device whose WiMAX manager is reached as a named system binder and
 * called by reflection. getWimaxState and setWimaxEnabled go through a lazily built WimaxService
 * that holds the binder object. Raw status codes from the binder and from the WIMAX_STATUS_CHANGED
 * broadcast both pass through WimaxStatus.convertWimaxState into the shared STATE_* values. The
 * helper reports that broadcast as its state-change action and lists airplane-mode changes as
 * relevant. It allows user changes only while airplane mode is off.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting.wimax;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler;
import jp.co.telvezo.bizagent.util.MethodInvoker;
import jp.co.telvezo.optimallib.android.os.ServiceManager;

public class WimaxHelperForIsw16sh extends WimaxHelper{

    /**
     * Created on first use and then reused for every later call, so the binder lookup happens once
     * per helper; the Context of the first call is the one passed to WimaxService.
     */
    private WimaxService mService;


    /**
     * Raw status codes the device's WiMAX manager reports, both from getWimaxStatus and in the
     * status broadcast's extra.
     */
    private static final class WimaxStatus{
        public static final int WIMAX_DISABLING = 0;
        public static final int WIMAX_DISABLED  = 1;
        public static final int WIMAX_ENABLING  = 2;
        public static final int WIMAX_ENABLED   = 3;
        public static final int WIMAX_ERROR     = -1;

        // 端末固有のステータス値を共通の状態値に変換する
        public static final int convertWimaxState(final int aWimaxStatus){
            // Each device code maps to the STATE_* of the same name, though the numbers differ
            // (device DISABLING is 0, STATE_DISABLING is 2). Any other code, including WIMAX_ERROR,
            // falls through to STATE_FAILURE.
            switch (aWimaxStatus){
                case WIMAX_ENABLING:
                    return WimaxHelper.STATE_ENABLING;
                case WIMAX_ENABLED:
                    return WimaxHelper.STATE_ENABLED;
                case WIMAX_DISABLING:
                    return WimaxHelper.STATE_DISABLING;
                case WIMAX_DISABLED:
                    return WimaxHelper.STATE_DISABLED;
            }

            return WimaxHelper.STATE_FAILURE;
        }
    }

    /**
     * Names of the state-change broadcast and its int extra; getStateChangeAction returns the
     * action, and getWimaxStatus reads the extra from a matching intent.
     */
    private static final class Broadcasts{
        public static final String WIMAX_STATUS_CHANGED_ACTION = "android.net.wimax.WIMAX_STATUS_CHANGED";

        public static final String EXTRA_WIMAX_STATUS = "wimax_status";

        /**
         * A null intent, a different action or a missing extra all give WIMAX_ERROR, which
         * convertWimaxState turns into STATE_FAILURE.
         */
        public static final int getWimaxStatus(final Intent aIntent){
            if(aIntent != null && WIMAX_STATUS_CHANGED_ACTION.equals(aIntent.getAction())){
                return aIntent.getIntExtra(EXTRA_WIMAX_STATUS, WimaxStatus.WIMAX_ERROR);
            }

            return WimaxStatus.WIMAX_ERROR;
        }
    }

    @Override
    protected int getWimaxState(Context aContext) {
        // If the binder could not be obtained, the status reads as WIMAX_ERROR and the returned
        // state is STATE_FAILURE.
        return WimaxStatus.convertWimaxState(getWimaxService(aContext).getWimaxStatus());
    }

    @Override
    public final boolean setWimaxEnabled(Context aContext, boolean aEnabled) {
        // Returns false when the binder is missing, when the remote call gives no Boolean, and
        // when it reports failure.
        return getWimaxService(aContext).setWimaxEnabled(aEnabled);
    }

    @Override
    public final int convertWimaxState(Intent aIntent) {
        // A null intent gives STATE_FAILURE directly, matching what a non-matching intent yields
        // after conversion.
        if(aIntent != null){
            return WimaxStatus.convertWimaxState(Broadcasts.getWimaxStatus(aIntent));
        }

        return WimaxHelper.STATE_FAILURE;
    }

    @Override
    protected final String getStateChangeAction() {
        return Broadcasts.WIMAX_STATUS_CHANGED_ACTION;
    }

    @Override
    protected final List<String> getRelevantActions() {
        // Airplane-mode changes are listed because isUserSettable depends on airplane mode.
        return Collections.singletonList(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    @Override
    public final boolean isUserSettable(Context aContext) {
        return !EasyEnabler.isAirplaneMode(aContext);
    }


    /**
     * A lookup that yields no binder still leaves a WimaxService in mService, so later calls reuse
     * it and keep getting WIMAX_ERROR and false rather than looking up again.
     */
    private WimaxService getWimaxService(final Context aContext){
        if(mService == null){
            mService = new WimaxService(aContext);
        }

        return mService;
    }

    /**
     * Holds the remote WiMAX manager object and calls its methods by name through MethodInvoker,
     * so the manager interface is never referenced at compile time.
     */
    private static class WimaxService{
        private static final String SERVICE_NAME = "wimax";
        private static final String BINDER_TYPE = "jp.co.sharp.android.net.wimax.IWimaxManager$Stub";
        private static final String METHOD_NAME_SET_ENABLED = "setWimaxEnabled";
        private static final String METHOD_NAME_GET_STATUS  = "getWimaxStatus";

        private Object mInstance;

        public WimaxService(final Context aContext){
            // The Context argument is not used; the object is looked up by service name and binder
            // type name, and it may be null, which both methods check before calling it.
            this.mInstance = ServiceManager.getService(SERVICE_NAME, BINDER_TYPE);
        }

        public final boolean setWimaxEnabled(boolean aEnabled){
            boolean vSuccess = false;

            if(this.mInstance != null){
                // The Class array selects the setWimaxEnabled(boolean) method on the remote
                // object.
                Object vResult = MethodInvoker.invokeInstanceMethod(this.mInstance
                        ,METHOD_NAME_SET_ENABLED
                        ,new Class[]{boolean.class}
                        ,new Object[]{Boolean.valueOf(aEnabled)})
                ;
                if(vResult instanceof Boolean){
                    vSuccess = Boolean.TRUE.equals(vResult);
                }
            }

            return vSuccess;
        }

        public final int getWimaxStatus(){
            if(this.mInstance != null){
                Integer vResult = (Integer) MethodInvoker.invokeInstanceMethod(this.mInstance, METHOD_NAME_GET_STATUS);

                // A null result falls back to WIMAX_ERROR, which maps to STATE_FAILURE.
                if(vResult != null){
                    return vResult.intValue();
                }
            }

            return WimaxStatus.WIMAX_ERROR;
        }
    }
}
