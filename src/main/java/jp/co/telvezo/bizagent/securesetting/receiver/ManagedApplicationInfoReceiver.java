/*
 * Receives package-lifecycle broadcasts and, when the "polling" preference read through AgentUtil
 * is true, starts OptimalSecureSettingService with its update-app-details action so that service
 * can pass the event on as a local broadcast. Broadcasts whose action is not in the list, or that
 * arrive while the preference is false, are ignored.
 */
package jp.co.telvezo.bizagent.securesetting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.securesetting.service.OptimalSecureSettingService;

/**
 * アプリ情報を収集用受信クラス.
 */
public final class ManagedApplicationInfoReceiver extends BroadcastReceiver {

    private static final String TAG =
            ManagedApplicationInfoReceiver.class.getSimpleName();

    /**
     * Actions accepted by onReceive; contains() compares with equals, so a broadcast with a null
     * action never matches.
     */
    private static final List<String> TARGET_ACTION_LIST = new ArrayList<String>();
    static {
        TARGET_ACTION_LIST.add(Intent.ACTION_PACKAGE_ADDED);
        TARGET_ACTION_LIST.add(Intent.ACTION_PACKAGE_CHANGED);
        TARGET_ACTION_LIST.add(Intent.ACTION_PACKAGE_DATA_CLEARED);
        TARGET_ACTION_LIST.add(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
        TARGET_ACTION_LIST.add(Intent.ACTION_PACKAGE_REMOVED);
        TARGET_ACTION_LIST.add(Intent.ACTION_PACKAGE_REPLACED);
        TARGET_ACTION_LIST.add(Intent.ACTION_PACKAGE_RESTARTED);
        TARGET_ACTION_LIST.add(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        TARGET_ACTION_LIST.add(Intent.ACTION_MY_PACKAGE_REPLACED);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "onReceive() : " + intent.getAction());
        boolean isAndroidPlus = AgentUtil.readPreferencesBoolean(context, "polling", false);

        // Both checks must pass: a listed action with the preference off starts nothing.
        if (TARGET_ACTION_LIST.contains(intent.getAction()) && isAndroidPlus) {

            Intent startIntent = new Intent(context, OptimalSecureSettingService.class);
            startIntent.setAction(OptimalSecureSettingService.LOCAL_ACTION_UPDATE_APP_DETAILS);
            // Each matching broadcast sends one start command, so a burst of package events
            // produces the same number of commands to the service.
            context.startService(startIntent);
        }
    }
}
