package jp.co.telvezo.bizagent.securesetting.data.setting.wimax;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;

/*
 * WIMAX ネットワークに関して、システムの設定状況や対応状況などを抽象化
 */
public abstract class WimaxHelper
{
    /** Wimax 状態判定用定数 - Unknown */
    static public final int STATE_UNKNOWN = 0;
    /** Wimax 状態判定用定数 - Failed */
    static public final int STATE_FAILURE = -1;
    /** Wimax 状態判定用定数 - Disabled */
    static public final int STATE_DISABLED = 1;
    /** Wimax 状態判定用定数 - Transit (Disablng) */
    static public final int STATE_DISABLING = 2;
    /** Wimax 状態判定用定数 - Enabled */
    static public final int STATE_ENABLED = 3;
    /** Wimax 状態判定用定数 - Transit (Enabling) */
    static public final int STATE_ENABLING = 4;

    /**
     * STATE_* values are this class's own. Each subclass translates device codes into them, and
     * the codes differ: device 1 means ENABLED on one helper and DISABLED on another.
     */
    protected WimaxHelper()
    {
    }

    /**
     * 実行時の Android 端末ごとの特性に合わせた WimaxHelper の生成.
     *
     * @return WimaxHelper インスタンス. 対応機種以外では null.
     */
    public static final WimaxHelper create()
    {
        // Unlike BluetoothHelper.create(), this returns null for any unlisted model, so callers
        // must handle null.
        String modelName = Build.MODEL;

        /************************************************************************
         * 製品によって WIMAX ネットワークへの接続制御や状態判定方法に差異があるものは、
         * 以下に定義します。
         * モデル名の判別には、{@code android.os.Build#MODEL} にて提供される
         * 情報を使用します。
         ***********************************************************************/
        /* ISW11F */
        if ("ISW11F".equals(modelName))
        {
            return new WimaxHelperForIsw11f();
        }

        /* ISW11SC */
        if ("ISW11SC".equals(modelName))
        {
            return new WimaxHelperForIsw11sc();
        }

        /* ISW13HT */
        /* ISW12HT */
        if ("ISW13HT".equals(modelName) ||
                "ISW12HT".equals(modelName))
        {
            // Two model names share one helper.
            return new WimaxHelperForIsw13ht();
        }
        /* URBANO PROGRESSO */
        else if ("URBANO PROGRESSO".equals(modelName))
        {
            return new WimaxHelperForUrbanoprogresso();
        }
        /* ISW16SH */
        else if ("ISW16SH".equals(modelName))
        {
            return new WimaxHelperForIsw16sh();
        }

        // Null means no supported WiMAX control on this device.
        return null;
    }

    /**
     * Wimax ネットワークの状態を操作可能かを判定.
     *
     * @param context Context インスタンス.
     * @return true: 指定された端末状態等において、"操作可能" , false: 操作不可.
     */
    public abstract boolean isUserSettable(Context context);

    /**
     * Wimax ネットワーク状態の ON/OFF 制御.
     *
     * @param context Context インスタンス.
     * @param enable true: Enable へ変更, false: Disable へ変更.
     * @return true: Wimax ネットワーク設定呼び出し成功, false: 失敗（操作不可）.
     */
    public abstract boolean setWimaxEnabled(Context context, boolean enable);

    /**
     * 処理対象とするべき Wimax ネットワーク状態変化に関する Action 設定情報の生成.
     * 生成分は getMonitoredIntentFilter() により実際の処理に適用する。
     *
     * @return 処理対象とするべき Wimax ネットワーク関連状態変化の Action 情報リスト.
     * (Null Access NG)
     */
    protected abstract List<String> getRelevantActions();

    /**
     * Wimax ネットワークの状態変化に関する Action 生成.
     *
     * @return Wimax 変化通知の Action 情報.
     */
    protected abstract String getStateChangeAction();

    /**
     * Wimax の状態変化に伴う Intent を受信して、現在の WIMAX ネットワーク状態を判定する.
     *
     * @param reciveIntent  上記変化に応じて配信された Intent インスタンス.
     * @return 判定結果の STATE_* 値
     * @see getWimaxState()
     */
    public abstract int convertWimaxState(Intent reciveIntent);

    /**
     * WIMAX ネットワークの状態変化を通知する IntentFilter 生成.
     *
     * @return IntentFilter インスタンス.(Not Null)
     */
    public final IntentFilter getMonitoredIntentFilter()
    {
        // A new filter on every call: the state action first, then the extra actions.
        // getRelevantActions must not return null.
        IntentFilter intentFilter = new IntentFilter();

        /* 状態変化に関する Action を追加 */
        intentFilter.addAction(this.getStateChangeAction());

        /* 関連するその他の Action を追加 */
        for (String action : this.getRelevantActions())
        {
            intentFilter.addAction(action);
        }

        return intentFilter;
    }

    /**
     * Wimax の Get() 系制御API から、現在の状態を直接取得.
     *
     * @param context Context インスタンス.
     * @return 現在の状態遷移状態を意味する STATE_* 値.
     */
    protected abstract int getWimaxState(Context context);

}
