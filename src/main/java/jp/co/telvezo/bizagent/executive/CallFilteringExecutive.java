/*
 * Applies call-filtering settings under zone management. Before Android Q it also runs an
 * outgoing-call restriction service that shows a dialog for restricted numbers. On Q and later the
 * service is never created, and every call on it and every lock on it sits behind the same API
 * check, so the null service is never touched. doExecute and doChange both restart the service
 * after applying. shutdown sets a flag under the same lock, so a later start cannot revive a
 * stopped service.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.android.sdk.base.service.call.OutgoingCallRestrictionService;
import jp.co.telvezo.bizagent.controller.CallFilteringController;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.CallFilteringSetting;

/**
 * 発着信制御
 */
public class CallFilteringExecutive extends ZoneManagementExecutive {

    /**
     * Set only in shutdown while holding the service lock, and read under that lock before each
     * restart.
     */
    private boolean isShutdown = false;
    private final OutgoingCallRestrictionService mService;
    /**
     * Receives the dialed number from the service; the version check repeats the constructor's
     * guard, so no dialog is shown on Q or later.
     */
    private OutgoingCallRestrictionService.OutgoingCallRestrictionEventListener mCallFilteringListener = new OutgoingCallRestrictionService.OutgoingCallRestrictionEventListener() {
        @Override
        public void onOutgoingCallRestriction(String number) {
            if (!BuildInfomation.isSupportedQApi()) {
                new CallFilteringController(getContext()).showCallFilteringDialog(number);
            }
        }
    };

    public CallFilteringExecutive(Context context) {
        super(context, "default_guid");
        if (!BuildInfomation.isSupportedQApi()) {
            mService = new OutgoingCallRestrictionService(getContext());
            mService.setEventListener(mCallFilteringListener);
        } else {
            mService = null;
        }
    }

    @Override
    public void initialize() {
        if (!BuildInfomation.isSupportedQApi()) {
            new CallFilteringController(getContext()).
                    startOutgoingCallRestrictionService(mService);
        }
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void doExecute() {
        CallFilteringController controller = new CallFilteringController(getContext());
        AgentProperty property = getProperty();
        if (property != null) {
            PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), property);
            if (helper.hasChanged()) {
                boolean result;
                // The save result is what gets recorded unless this is the default zone, where the
                // apply result replaces it. For example, a successful save outside the default
                // zone records 2 although nothing was applied.
                result = saveDefaultSetting(property.getValue());

                if(isDefault()) {
                    result = controller.applyCallFiltering(new CallFilteringSetting(helper.getSetting()));
                }

                helper.setApplyResult(result ? 2 : 1);
                helper.save();
            }
        }
        if (!BuildInfomation.isSupportedQApi()) {
            // Reached on every cycle, whether or not the setting changed, so the service is
            // started again each time until shutdown.
            synchronized (mService) {
                if (!isShutdown) {
                    controller.startOutgoingCallRestrictionService(mService);
                }
            }
        }
    }

    @Override
    public String getKey() {
        return "{5C7AA282-87AE-4D53-B59E-6A62ACD613EB}";
    }

    @Override
    public void shutdown() {
        if (!BuildInfomation.isSupportedQApi()) {
            synchronized (mService) {
                isShutdown = true;
                new CallFilteringController(getContext()).
                        stopOutgoingCallRestrictionService(mService);
            }
        }
    }

    @Override
    protected void doChange(Map<String, Object> defaultProperty) {
        CallFilteringController controller = new CallFilteringController(getContext());
        controller.applyCallFiltering(new CallFilteringSetting(defaultProperty));
        if (!BuildInfomation.isSupportedQApi()) {
            synchronized (mService) {
                if (!isShutdown) {
                    controller.startOutgoingCallRestrictionService(mService);
                }
            }
        }
    }
}
