/*
 * Applies a server-sent account authentication retry setting. On each execute, a received property
 * that PropertyApplyHelper reports as changed becomes an AccountAuthRetrySetting, is saved through
 * the controller, and the helper records 2 on success or 1 on failure. Periodic runs use the
 * receive path.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.AccountAuthenticateController;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AccountAuthRetrySetting;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class AccountAuthRetryExecutive extends Executive {

    /**
     * Created once in the constructor and reused by every execute.
     */
    private AccountAuthenticateController mAccountAuthenticateController = null;

    public AccountAuthRetryExecutive(Context context) {
        super(context);
        mAccountAuthenticateController = new AccountAuthenticateController(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property != null) {
            PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), property);
            // An unchanged property is skipped, so nothing is saved and no result is recorded.
            if (helper.hasChanged()) {
                AccountAuthRetrySetting setting = new AccountAuthRetrySetting(helper.getSetting());
                boolean result = mAccountAuthenticateController.saveAccountAuthenticateInfo(setting);
                if (result) {
                    helper.setApplyResult(2);
                } else {
                    helper.setApplyResult(1);
                }
            }
        }
    }

    @Override
    public String getKey() {
        return "{0AC1F9D5-9E28-4CC1-914C-F4E0A466C391}";
    }
}
