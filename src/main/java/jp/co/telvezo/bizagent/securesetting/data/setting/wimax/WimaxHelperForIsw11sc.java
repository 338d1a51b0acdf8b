/*
 * Implements the WiMAX helper contract by reaching a system service named "WiMax" through
 * reflection. State changes arrive as a broadcast whose integer extra, like the get4GState result,
 * is translated by convertWimaxState(int) from the device's numbering into WimaxHelper.STATE_*
 * values. set4GEnabled with a boolean argument switches both ways. The service is looked up lazily
 * and cached in mService, and isUserSettable combines airplane mode, SIM readiness,
 * BuildInfomation.isSupportedQApi and the active network type.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting.wimax;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.MethodInvoker;

/**
 * ISW11SC における Wimax 状態 監視対象設定のカスタマイズバージョン.
 */
public class WimaxHelperForIsw11sc extends WimaxHelper
{

    /** Wimax サービス識別キー */
    private static final String SERVICE_NAME = "WiMax";
    /** Wimax 状態変化を通知する Service の Action */
    private static final String TARGET_ACTION = "android.net.fourG.NET_4G_STATE_CHANGED";
    /** Wimax 状態変化情報を示すExtra Type */
    private static final String EXTRA_STATUS_INFO = "4g_state";

    /** get() 対象ＡＰＩ メソッド名 */
    private static final String METHOD_NAME_STATE = "get4GState";
    /** set() 対象ＡＰＩ (有効化) */
    private static final String METHOD_NAME_ENABLE = "set4GEnabled";

    /* 取得済みの Wimax サービス */
    private Object mService = null;

    /** Wimax 状態を示す int 値: Eanbled 状態 */
    private static final int NET_4G_STATE_ENABLED = 3;
    /** Wimax 状態を示す int 値: Enabling 状態 */
    private static final int NET_4G_STATE_ENABLING = 2;
    /** Wimax 状態を示す int 値: Disabled 状態 */
    private static final int NET_4G_STATE_DISABLED = 1;
    /** Wimax 状態を示す int 値: Disabling 状態 */
    private static final int NET_4G_STATE_DISABLING = 0;
    /** Wimax 状態を示す int 値: Unknown 状態 */
    private static final int NET_4G_STATE_UNKNOWN = 4;
    /** Wimax 状態を示す int 値: Failure 状態 */
    private static final int NET_4G_STATE_ERROR = -1;

    /**
     * Raw action string added to the relevant actions, so SIM changes re-check whether the switch
     * may be used.
     */
    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#getStateChangeAction()
     */
    @Override
    protected final String getStateChangeAction()
    {
        return TARGET_ACTION;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#getRelevantActions()
     */
    @Override
    protected final List<String> getRelevantActions()
    {
        // When isSupportedQApi is true, only TARGET_ACTION is monitored, matching isUserSettable,
        // which then always returns false.
        if (BuildInfomation.isSupportedQApi()) {
            return new ArrayList<>();
        }

        // A new list is built on every call; each of these broadcasts makes the enabler
        // re-evaluate isUserSettable.
        ArrayList<String> list = new ArrayList<>();
        list.add(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        list.add(ConnectivityManager.CONNECTIVITY_ACTION);
        list.add(ACTION_SIM_STATE_CHANGED);
        return list;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#isUserSettable(android.content.Context)
     */
    @Override
    public final boolean isUserSettable(Context context)
    {
        /************************************************************************
         * 機内モード中、SIM 未準備、Q API 対応端末、WiFi 接続中は操作不可とします。
         ***********************************************************************/
        if (    EasyEnabler.isAirplaneMode(context) ||
                TelephonyManager.SIM_STATE_READY !=
                ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimState())
        {
            // Airplane mode, or any SIM state other than SIM_STATE_READY, blocks the switch before
            // the other checks run.
            return false;
        }

        if (BuildInfomation.isSupportedQApi()) {
            return false;
        }

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null)
        {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            // No active network counts as settable; for example, an active mobile network gives
            // true and an active Wi-Fi network gives false.
            return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
        }

        // Without a ConnectivityManager the Wi-Fi check cannot be made, so the switch is blocked.
        return false;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#convertWimaxState(android.content.Intent)
     */
    @Override
    public final int convertWimaxState(Intent receiveIntent)
    {
        // Only the device's own broadcast is decoded; any other intent, or null, yields
        // STATE_FAILURE.
        if (    receiveIntent != null &&
                TARGET_ACTION.equals(receiveIntent.getAction()))
        {
            // A missing extra defaults to NET_4G_STATE_ERROR, which maps to FAILURE.
            int value = receiveIntent.getIntExtra(EXTRA_STATUS_INFO, NET_4G_STATE_ERROR);
            return this.convertWimaxState(value);
        }

        return WimaxHelper.STATE_FAILURE;
    }

    /**
     * Maps the device's numbering onto WimaxHelper's, which differs: device 0 is DISABLING but
     * STATE_UNKNOWN is 0, and device 4 is UNKNOWN but STATE_ENABLING is 4. For example, an extra
     * of 2 becomes STATE_ENABLING (4).
     */
    private int convertWimaxState(int value)
    {
        int state = WimaxHelper.STATE_FAILURE;

        switch (value)
        {
            case NET_4G_STATE_DISABLED:
                state = WimaxHelper.STATE_DISABLED;
                break;

            case NET_4G_STATE_DISABLING:
                state = WimaxHelper.STATE_DISABLING;
                break;

            case NET_4G_STATE_ENABLING:
                state = WimaxHelper.STATE_ENABLING;
                break;

            case NET_4G_STATE_ENABLED:
                state = WimaxHelper.STATE_ENABLED;
                break;

            case NET_4G_STATE_UNKNOWN:
                state = WimaxHelper.STATE_UNKNOWN;
                break;

            // Also reached for a missing extra, so a broadcast without the status value shows the
            // switch off and locked.
            case NET_4G_STATE_ERROR:
            /* through down */
            default:
                state = WimaxHelper.STATE_FAILURE;
                break;
        }

        return state;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#setWimaxEnabled(android.content.Context, boolean)
     */
    @Override
    public final boolean setWimaxEnabled(Context context, boolean enable)
    {
        Object service = this.getWimaxService(context);
        Boolean result = null;

        if (service != null)
        {
            // The same method serves both directions, with enable passed as its single boolean
            // argument.
            Object methodResult = MethodInvoker.invokeInstanceMethod(
                            service,
                            METHOD_NAME_ENABLE,
                            new Class[] { boolean.class },
                            new Object[] { enable });

            if (methodResult instanceof Boolean)
            {
                result = (Boolean)methodResult;
            }
        }

        // Only a Boolean true counts as success; null or any other result returns false, which
        // makes the enabler flip the switch back.
        return Boolean.TRUE.equals(result);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#getWimaxState(android.content.Context)
     */
    @Override
    protected int getWimaxState(Context context)
    {
        Object service = this.getWimaxService(context);
        if (service != null)
        {
            Object response = MethodInvoker.invokeInstanceMethod(service, METHOD_NAME_STATE);
            if (response != null)
            {
                // The service's answer uses the same device numbering as the broadcast extra, so
                // it goes through the same mapping.
                return this.convertWimaxState((Integer)response);
            }
        }

        // Reached when the service or its answer is missing; STATE_UNKNOWN shows the switch off
        // and locked.
        return WimaxHelper.STATE_UNKNOWN;
    }

    /** Wimax サービスを取得する. */
    private Object getWimaxService(Context context)
    {
        // A null lookup is not cached, so the next call asks getSystemService again.
        if (mService == null)
        {
            /* SystemService から取りだす */
            mService = context.getSystemService(SERVICE_NAME);
        }
        return mService;
    }

}
