package jp.co.telvezo.bizagent.securesetting.data.setting.wimax;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler;
import jp.co.telvezo.bizagent.util.MethodInvoker;

/*
 * ISW11F における Wimax 状態 監視対象設定のカスタマイズバージョン.
 */
public class WimaxHelperForIsw11f extends WimaxHelper
{

    /** Wimax サービス識別キー */
    private static final String SERVICE_NAME = "wimax";
    /** Wimax 状態変化を通知する Service の Action */
    private static final String TARGET_ACTION = "WIMAX_SERVICE_IDENTIFIER_CM_ON_OFF_STATUS";
    /** Wimax 状態変化情報を示すExtra Type */
    private static final String EXTRA_STATUS_INFO = "COM_SERVICE_TO_AP_CM_ON_OFF_STATUS_INFO";

    /** get() 対象ＡＰＩ メソッド名 */
    private static final String METHOD_NAME_STATE = "Get_Status";
    /** set() 対象ＡＰＩ (有効化) */
    private static final String METHOD_NAME_ENABLE = "enableNetwork";
    /** set() 対象ＡＰＩ (無効化) */
    private static final String METHOD_NAME_DISABLE = "disableNetwork";

    /* 取得済みの Wimax サービス */
    private Object mService = null;

    /** Wimax 状態を示す int 値: Enabling 状態 */
    private static final int WIMAX_STATE_ENABLING = 0;
    /** Wimax 状態を示す int 値: Enabled 状態 */
    private static final int WIMAX_STATE_ENABLED = 1;
    /** Wimax 状態を示す int 値: Disabling 状態 */
    private static final int WIMAX_STATE_DISABLING = 2;
    /** Wimax 状態を示す int 値: Disabled 状態 */
    private static final int WIMAX_STATE_DISABLED = 3;
    /** Wimax 状態を示す int 値: Failure 状態 */
    private static final int WIMAX_STATE_ERROR = -1;

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#getStateChangeAction()
     */
    @Override
    protected final String getStateChangeAction()
    {
        // State broadcasts arrive on this action with the status int in EXTRA_STATUS_INFO.
        return TARGET_ACTION;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#getRelevantActions()
     */
    @Override
    protected final List<String> getRelevantActions()
    {
        // Airplane-mode broadcasts make the enabler re-evaluate isUserSettable.
        return Collections.singletonList(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#isUserSettable(android.content.Context)
     */
    @Override
    public final boolean isUserSettable(Context context)
    {
        // The switch is locked while airplane mode is on.
        return !EasyEnabler.isAirplaneMode(context);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#convertWimaxState(android.content.Intent)
     */
    @Override
    public final int convertWimaxState(Intent receiveIntent)
    {
        // Null intents or any other action map to FAILURE.
        if (    receiveIntent != null &&
                TARGET_ACTION.equals(receiveIntent.getAction()))
        {
            // A missing extra defaults to WIMAX_STATE_ERROR, which maps to FAILURE.
            int value = receiveIntent.getIntExtra(EXTRA_STATUS_INFO, WIMAX_STATE_ERROR);

            return this.convertWimaxState(value);
        }

        return WimaxHelper.STATE_FAILURE;
    }

    /**
     * 内部で使用する STATE_* 定義用の値へ変換する.
     *
     * @param value 変換対象となる機種固有のステイト値.
     * @return 変換結果を示す WimaxHelper.STATE_* の値.
     */
    private int convertWimaxState(int value)
    {
        int state = WimaxHelper.STATE_FAILURE;

        // Device codes are 0 enabling, 1 enabled, 2 disabling and 3 disabled; for example device 3
        // becomes STATE_DISABLED (1). Other values, including -1, become FAILURE. No device code
        // maps to UNKNOWN.
        switch (value)
        {
            case WIMAX_STATE_DISABLED:
                state = WimaxHelper.STATE_DISABLED;
                break;

            case WIMAX_STATE_DISABLING:
                state = WimaxHelper.STATE_DISABLING;
                break;

            case WIMAX_STATE_ENABLING:
                state = WimaxHelper.STATE_ENABLING;
                break;

            case WIMAX_STATE_ENABLED:
                state = WimaxHelper.STATE_ENABLED;
                break;

            case WIMAX_STATE_ERROR:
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
        // The service is looked up once and cached in mService.
        Object service = this.getWimaxService(context);
        Boolean result = null;

        if (service != null)
        {
            // On this model, enable and disable are separate no-argument methods called by name.
            Object methodResult = MethodInvoker.invokeInstanceMethod(service,
                                    (enable ? METHOD_NAME_ENABLE : METHOD_NAME_DISABLE));
            // Only a Boolean true counts as success; null or any other result type gives false.
            if (methodResult instanceof Boolean)
            {
                result = (Boolean)methodResult;
            }
        }

        return Boolean.TRUE.equals(result);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#getWimaxState(android.content.Context)
     */
    @Override
    protected int getWimaxState(Context context)
    {
        // Returns UNKNOWN when the service or the response is missing.
        int wimaxState = WimaxHelper.STATE_UNKNOWN;

        Object service = this.getWimaxService(context);
        if (service != null)
        {
            Object response = MethodInvoker.invokeInstanceMethod(service, METHOD_NAME_STATE);
            if (response != null)
            {
                // The getter's result is read as a Boolean, so the direct query reports only
                // ENABLED or DISABLED, never a transitional state.
                if ((Boolean)response)
                {
                    wimaxState = WimaxHelper.STATE_ENABLED;
                }
                else
                {
                    wimaxState = WimaxHelper.STATE_DISABLED;
                }
            }
        }

        return wimaxState;
    }

    /** Wimax サービスを取得する. */
    private Object getWimaxService(Context context)
    {
        // Cached after the first non-null lookup; a null result is looked up again on the next
        // call.
        if (mService == null)
        {
            /* SystemService から取りだす */
            mService = context.getSystemService(SERVICE_NAME);
        }
        return mService;
    }

}
