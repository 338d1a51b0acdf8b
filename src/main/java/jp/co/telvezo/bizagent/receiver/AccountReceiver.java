package jp.co.telvezo.bizagent.receiver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.controller.AccountAuthenticateController;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * アカウント関連
 */
public class AccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        // android.accounts.LOGIN_ACCOUNTS_CHANGEDは8.0以降の場合起動しない
        if (!BuildInfomation.isSupportedOreoApi() && "android.accounts.LOGIN_ACCOUNTS_CHANGED".equals(intent.getAction())) {
            // The listener is registered only while polling is on. The third argument true makes
            // it run once right away with the current accounts, and also on later changes. The
            // null handler runs it on the main thread.
            if (AgentStateUtils.getPollingState(context)) {
                AccountManager.get(context).addOnAccountsUpdatedListener(new OnAccountsUpdateListener() {
                    @Override
                    public void onAccountsUpdated(Account[] accounts) {

                        // Nothing is sent when the account array is null.
                        if (accounts == null) {
                            return;
                        }

                        AccountAuthenticateController controller = new AccountAuthenticateController(context);
                        controller.sendAccount(
                                controller.getSendLoginAccountSetting(controller.getSendAccountRetryStatus(), accounts));
                    }
                }, null, true);
            }
        }
    }
}
