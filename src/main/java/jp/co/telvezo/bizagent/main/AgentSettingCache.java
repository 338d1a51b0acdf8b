/*
 * Keeps process-wide static copies of the hook channel setting and status. The setting is backed
 * by preferences. getHookChannelSetting rebuilds it on first use from the subscription_url,
 * longpoll_timeout and longpoll_connection keys. setHookChannelSetting replaces the cached object
 * and writes the same keys back. The status lives only in memory and is created empty on first
 * request.
 */
package jp.co.telvezo.bizagent.main;

import android.content.Context;

import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.commonagent.HookChannelSetting;
import jp.co.telvezo.bizagent.webapi.commonagent.HookChannelStatus;

public class AgentSettingCache {

    private static HookChannelSetting hookChannelSetting;
    private static HookChannelStatus hookChannelStatus;

    private AgentSettingCache(){
    }

    public static final HookChannelSetting getHookChannelSetting(Context context) {
        if (hookChannelSetting == null) {
            try {
                final String subscriptionUrl =
                        AgentUtil.readPreferencesString(context, "subscription_url");
                // -1 is the default for a missing timeout, which the check below treats as no
                // setting.
                final int longpollTimeout = AgentUtil.readPreferencesInt(context, "longpoll_timeout", -1);
                final int longpollConnection = AgentUtil.readPreferencesInt(context,
                        "longpoll_connection", AgentUtil.LONGPOLL_CONNECTION_INVALID);

                HookChannelSetting.Connection connection = null;
                // Only ALWAYS and UNLESS_WIFI give a Connection object; any other value gives
                // none.
                if (AgentUtil.LONGPOLL_CONNECTION_ALWAYS == longpollConnection) {
                    connection = new HookChannelSetting.Connection();
                    connection.setAlways(true);
                    connection.setUnlessWifi(false);
                } else if (AgentUtil.LONGPOLL_CONNECTION_UNLESS_WIFI == longpollConnection) {
                    connection = new HookChannelSetting.Connection();
                    connection.setAlways(false);
                    connection.setUnlessWifi(true);
                }

                // With no stored URL or a negative timeout nothing is cached and null is returned,
                // so preferences are read again on the next call.
                if(subscriptionUrl != null && longpollTimeout >= 0) {
                    hookChannelSetting = new HookChannelSetting();
                    hookChannelSetting.setSubscriptionUrl(subscriptionUrl);
                    hookChannelSetting.setLongpollTimeout(longpollTimeout);
                    // connection is null here when the stored value is neither ALWAYS nor
                    // UNLESS_WIFI.
                    hookChannelSetting.setConnection(connection);
                }
            } catch (IllegalStateException ex) {
                // An IllegalStateException during the preference reads is printed and leaves the
                // cache empty, so null is returned.
                ex.printStackTrace();
            }
        }
        return hookChannelSetting;
    }

    public static final boolean setHookChannelSetting(HookChannelSetting setting) {
        String subscriptionUrl = null;
        Integer longpollTimeout = null;
        HookChannelSetting.Connection connection = null;

        // A null or empty setting clears the cache and writes the reset values: null URL, timeout
        // -1, connection INVALID.
        if (setting != null && !setting.toDataMap().isEmpty()) {
            hookChannelSetting = setting;
            subscriptionUrl = hookChannelSetting.getSubscriptionUrl();
            longpollTimeout = hookChannelSetting.getLongpollTimeout();
            connection = hookChannelSetting.getConnection();
        } else {
            hookChannelSetting = null;
        }

        try {
            // The context comes from ContextInitializer, not a parameter. An IllegalStateException
            // here or in the writes returns false, yet the cached field has already been changed
            // above.
            Context context = ContextInitializer.getInstance();

            AgentUtil.writePreferencesString(context, "subscription_url", subscriptionUrl);
            AgentUtil.writePreferencesInt(context, "longpoll_timeout",
                    longpollTimeout == null ? -1 : longpollTimeout);

            if(connection == null) {
                AgentUtil.writePreferencesInt(context, "longpoll_connection", AgentUtil.LONGPOLL_CONNECTION_INVALID);
            } else {
                // ALWAYS takes precedence when both flags are set. If neither is set, INVALID is
                // stored, which a later read turns into a null connection.
                if(connection.isAlways() == true) {
                    AgentUtil.writePreferencesInt(context, "longpoll_connection", AgentUtil.LONGPOLL_CONNECTION_ALWAYS);
                } else if (connection.isUnlessWifi() == true) {
                    AgentUtil.writePreferencesInt(context, "longpoll_connection", AgentUtil.LONGPOLL_CONNECTION_UNLESS_WIFI);
                } else {
                    AgentUtil.writePreferencesInt(context, "longpoll_connection", AgentUtil.LONGPOLL_CONNECTION_INVALID);
                }
            }
            return true;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Callers never get null: if setHookChannelStatus stored null, the next call creates a new
     * empty status.
     */
    public static final HookChannelStatus getHookChannelStatus() {
        if (hookChannelStatus == null) {
            hookChannelStatus = new HookChannelStatus();
        }
        return hookChannelStatus;
    }

    public static final void setHookChannelStatus(HookChannelStatus status) {
        hookChannelStatus = status;
    }
}
