package jp.co.telvezo.bizagent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.telvezo.bizagent.controller.delegation.DelegationScopesController;
import jp.co.telvezo.bizagent.util.AgentStateUtils;

/**
 * 委譲スコープ
 * <p>
 * Applies the stored delegated scopes of a package that was installed or changed. A removed
 * package keeps its row, so a reinstall gets its scopes again.
 * </p>
 */
public class DelegatedScopeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        // ポーリング中の場合のみ有効
        if (!AgentStateUtils.getPollingState(context)) {
            return;
        }

        String action = intent.getAction();
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // A package without a stored row is left alone (apply returns false).
            new DelegationScopesController(context).apply(data.getSchemeSpecificPart());
        }
    }
}
