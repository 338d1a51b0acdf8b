package jp.co.telvezo.bizagent.securesetting.data.setting.wimax;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler;
import jp.co.telvezo.bizagent.util.MethodInvoker;

/*
 * ISW13HT における Wimax 状態 監視対象設定のカスタマイズバージョン.
 */
public class WimaxHelperForIsw13ht extends WimaxHelper
{

    /** Wimax サービス識別キー */
    private static final String SERVICE_NAME = "wimax";
    /** Wimax 状態変化を通知する Service の Action */
    private static final String TARGET_ACTION = "com.htc.net.wimax.WIMAX_ENABLED_CHANGED";
    /** Wimax 状態変化情報を示す現在状態を表す Extra Type */
    private static final String EXTRA_STATUS_INFO_CURRENT = "curWimaxEnabledState";
    /** Wimax 状態変化情報を示す１つ前の状態を表す Extra Type */
    private static final String EXTRA_STATUS_INFO_PREVIOUS = "preWimaxEnabledState";

    /** get() 対象ＡＰＩ メソッド名 */
    private static final String METHOD_NAME_STATE = "getWimaxState";
    /** set() 対象ＡＰＩ メソッド名 */
    private static final String METHOD_NAME_ENABLE = "setWimaxEnabled";

    /* 取得済みの Wimax サービス */
    private Object mService = null;

    /** Wimax 状態を示す int 値: Eanbled 状態 */
    private static final int WIMAX_ENABLED_STATE_ENABLED = 3;
    /** Wimax 状態を示す int 値: Enabling 状態 */
    private static final int WIMAX_ENABLED_STATE_ENABLING = 2;
    /** Wimax 状態を示す int 値: Disabled 状態 */
    private static final int WIMAX_ENABLED_STATE_DISABLED = 1;
    /** Wimax 状態を示す int 値: Disabling 状態 */
    private static final int WIMAX_ENABLED_STATE_DISABLING = 0;
    /** Wimax 状態を示す int 値: Unknown 状態 */
    private static final int WIMAX_ENABLED_STATE_UNKNOWN = 4;
    /** Wimax 状態を示す int 値: Failure 状態 */
    private static final int WIMAX_ENABLED_STATE_ERROR = -1;

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#getStateChangeAction()
     */
    @Override
    protected final String getStateChangeAction()
    {
        // State broadcasts carry both the current and the previous device state as extras.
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
        /* 機内モード中は操作不可 */
        if (    EasyEnabler.isAirplaneMode(context))
        {
            // On this model only airplane mode locks the switch.
            return false;
        }
        return true;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.wimax.WimaxHelper#convertWimaxState(android.content.Intent)
     */
    @Override
    public final int convertWimaxState(Intent receiveIntent)
    {
        // Starts as FAILURE; a DISABLED current value without the expected previous value keeps
        // it.
        int wimaxState = WimaxHelper.STATE_FAILURE;

        if (    receiveIntent != null &&
                TARGET_ACTION.equals(receiveIntent.getAction()))
        {
            /* 現在時の接続状態 */
            int curValue = receiveIntent.getIntExtra(EXTRA_STATUS_INFO_CURRENT, WIMAX_ENABLED_STATE_ERROR);
            /* ひとつ前の接続状態 */
            int preValue = receiveIntent.getIntExtra(EXTRA_STATUS_INFO_PREVIOUS, WIMAX_ENABLED_STATE_ERROR);

            // The previous-state extra is consulted only when the current value is DISABLED.
            switch (curValue)
            {
                case WIMAX_ENABLED_STATE_DISABLING:
                    wimaxState = WimaxHelper.STATE_DISABLING;
                    break;

                case WIMAX_ENABLED_STATE_ENABLED:
                    wimaxState = WimaxHelper.STATE_ENABLED;
                    break;

                case WIMAX_ENABLED_STATE_UNKNOWN:
                    wimaxState = WimaxHelper.STATE_UNKNOWN;
                    break;

                // DISABLED counts only after DISABLING. For example, cur 1 with pre 0 gives
                // STATE_DISABLED, while cur 1 with pre 3 or a missing pre (ERROR) gives FAILURE,
                // which leaves the switch off and locked.
                case WIMAX_ENABLED_STATE_DISABLED:
                    /* 無効化処理を経た場合のみ Disabled とする */
                    if (preValue == WIMAX_ENABLED_STATE_DISABLING)
                    {
                        wimaxState = WimaxHelper.STATE_DISABLED;
                    }
                    break;

                case WIMAX_ENABLED_STATE_ENABLING:
                    wimaxState = WimaxHelper.STATE_ENABLING;
                    break;

                case WIMAX_ENABLED_STATE_ERROR:
                /* through down */
                default:
                    wimaxState = WimaxHelper.STATE_FAILURE;
                    break;
            }
        }

        return wimaxState;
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
            // A single setter takes the target state as a primitive boolean argument.
            Object methodResult = MethodInvoker.invokeInstanceMethod(
                            service,
                            METHOD_NAME_ENABLE,
                            new Class[] { boolean.class },
                            new Object[] { enable });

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
        Object service = this.getWimaxService(context);
        if (service != null)
        {
            Object response = MethodInvoker.invokeInstanceMethod(service, METHOD_NAME_STATE);
            if (response != null)
            {
                // The direct query uses the plain mapping, so DISABLED is accepted here without
                // the previous-state check.
                return this.convertWimaxState((Integer)response);
            }
        }

        // Returns UNKNOWN when the service or the response is missing.
        return WimaxHelper.STATE_UNKNOWN;
    }

    /*
     * 内部で持つ STATE_* 定義用の値へ変換
     */
    private int convertWimaxState(int value)
    {
        // Device codes are 0 disabling, 1 disabled, 2 enabling, 3 enabled and 4 unknown; any other
        // value becomes FAILURE.
        switch (value)
        {
            case WIMAX_ENABLED_STATE_DISABLED:
                return WimaxHelper.STATE_DISABLED;

            case WIMAX_ENABLED_STATE_DISABLING:
                return WimaxHelper.STATE_DISABLING;

            case WIMAX_ENABLED_STATE_ENABLING:
                return WimaxHelper.STATE_ENABLING;

            case WIMAX_ENABLED_STATE_ENABLED:
                return WimaxHelper.STATE_ENABLED;

            case WIMAX_ENABLED_STATE_UNKNOWN:
                return WimaxHelper.STATE_UNKNOWN;

            case WIMAX_ENABLED_STATE_ERROR:
            /* through down */
            default:
                return WimaxHelper.STATE_FAILURE;
        }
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
