/*
 * Builds a login-account report from the device's accounts and the stored send-retry status, then
 * publishes it as this executive's property. The controller is created once in the constructor and
 * reused by every execute. Periodic runs use the base class's receive path.
 */
package jp.co.telvezo.bizagent.executive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import jp.co.telvezo.bizagent.controller.AccountAuthenticateController;
import jp.co.telvezo.bizagent.webapi.AccountAuthRetrySetting;

public class LoginAccountSendExecutive extends Executive {

    private Context mContext;
    private AccountAuthenticateController mAccountAuthenticateController;
    
    public LoginAccountSendExecutive(Context context) {
        super(context);
        mContext = context;
        mAccountAuthenticateController = new AccountAuthenticateController(mContext);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }
    
    @Override
    public void execute() {
        AccountAuthRetrySetting retry_staus_data = mAccountAuthenticateController.getSendAccountRetryStatus();
        Account[] account = AccountManager.get(mContext).getAccounts();
        // Only an array with at least one account produces a report. A null or empty result
        // publishes nothing, though the retry status has already been read.
        if(account != null && account.length != 0) {
            putProperty(mAccountAuthenticateController.getSendLoginAccountSetting(retry_staus_data,account));
        }
    }

    @Override
    public String getKey() {
        return "{A000F520-6FED-4A11-A0C4-8FC0FD3DA58A}";
    }

    @Override
    public void initialize() {
    }

}
