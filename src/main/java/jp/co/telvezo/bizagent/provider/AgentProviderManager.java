/*
 * Clears the app's stored data in one pass by calling each store's clear method in turn: the
 * regular providers and the antivirus log first, then authentication data, and last the
 * direct-boot log and preference stores. The calls run in this order on the caller's thread, and
 * an exception from any one ends the pass before the calls that follow it.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.Context;

import jp.co.telvezo.bizagent.main.AntivirusLogManager;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentLogProvider;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentPrefsProvider;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingProvider;

public class AgentProviderManager {
    
    public static void removeAllProviderData(final Context context) {
        RestrictProvider.deleteAllData(context);
        AgentLogProvider.deleteAllData(context);
        MessageProvider.deleteAllData(context);
        AgentPropertyProvider.deleteAllData(context);
        AntivirusLogManager.deleteAllData(context);
        
        AntivirusSettingProvider.deleteAllData(context);
        SecureSettingProvider.deleteAllData(context);
        AppManagerSettingProvider.deleteAllData(context);
        ZoneProvider.deleteAllData(context);
        AgentPrefsProviderUtil.removeAuthenticationData(context);

        DirectBootAgentLogProvider.deleteAllData(context);
        DirectBootAgentPrefsProvider.removeAllPrefsData(context);
    }
    
}
