/*
 * Decides for each outgoing call whether to cancel it or let it through unchanged.
 * CallFilteringController checks the dialed number only while the polling state is on, and any
 * exception during that check lets the call through.
 */
package jp.co.telvezo.bizagent.service;

import android.net.Uri;
import android.telecom.CallRedirectionService;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import jp.co.telvezo.bizagent.controller.CallFilteringController;
import jp.co.telvezo.bizagent.util.AgentStateUtils;

/**
 * 発信時に、通話を制限する。
 */
public class CallRestrictionService extends CallRedirectionService {
    private static final String TAG = CallRestrictionService.class.getSimpleName();

    @Override
    public void onPlaceCall(Uri handle, PhoneAccountHandle initialPhoneAccount, boolean allowInteractiveResponse) {
        String phoneNumber = "";
        boolean isRestricted = false;
        CallFilteringController controller = null;
        try {
            if (AgentStateUtils.getPollingState(getApplicationContext())) {
                controller = new CallFilteringController(this);
                phoneNumber = handle.getSchemeSpecificPart();
                boolean doRestriction = controller.doRestriction(phoneNumber);
                // The check uses the raw scheme-specific part of the handle; the formatted number
                // is used only for the dialog.
                phoneNumber = controller.formatPhoneNumber(phoneNumber);
                isRestricted = doRestriction;
            }
        } catch (Exception e) {
            Log.e(TAG, "onPlaceCall(): Exception occurred.", e);
        }
        // controller is non-null here, since isRestricted is only set true after the controller is
        // built.
        if (isRestricted) {
            cancelCall();
            controller.showCallFilteringDialog(phoneNumber);
        } else {
            placeCallUnmodified();
        }
    }
}
