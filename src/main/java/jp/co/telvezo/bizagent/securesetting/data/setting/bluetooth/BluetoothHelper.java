package jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;

/*
 * Bluetooth に関して、システムの設定状況や対応状況などを抽象化
 */
public abstract class BluetoothHelper
{

    /**
     * Instances come only from create() or subclasses.
     */
    protected BluetoothHelper()
    {
    }

    /**
     * 実行時の Android 端末ごとの特性に合わせた BluetoothHelper の生成.
     *
     * @return BluetoothHelper インスタンス.
     */
    public static final BluetoothHelper create()
    {
        // Build.MODEL is compared exactly and case-sensitively. Unlike WimaxHelper.create(), this
        // never returns null: unlisted models get the generic helper.
        String modelName = Build.MODEL;

        /************************************************************************
         * 製品によって操作方法に差異があるものは以下に定義します。
         * モデル名の判別には、{@code android.os.Build#MODEL} にて提供される情報を使用
         * します。
         ***********************************************************************/
        /* ISW11SC */
        /* ISW12HT */
        if (    "ISW11SC".equals(modelName) ||
                "ISW12HT".equals(modelName))
        {
            // Both listed models share the helper that also watches airplane mode.
            return new BluetoothHelperForIsw11sc();
        }

        /************************************************************************
         * 製品依存での動作が不要な場合は、製品共通の BaseBluetoothHelper を使用します。
         ***********************************************************************/
        return new BaseBluetoothHelper();
    }

    /**
     * 処理対象とするべき Bluetooth 変化に関する Action 設定情報の生成.
     * 生成分は getMonitoredIntentFilter() により実際の処理に適用する。
     *
     * @return 処理対象とするべき Bluetooth 関連状態変化の Action 情報リスト.
     * (Null Access NG)
     */
    protected abstract List<String> getRelevantActions();

    /**
     * Bluetooth の状態変化に関する Action 生成.
     *
     * @return Bluetooth の状態を把握する Action 情報.
     */
    protected abstract String getStateChangeAction();

    /**
     * Bluetooth の状態を操作可能かを判定.
     *
     * @param context Context インスタンス.
     * @return true: 指定された端末状態等において、"操作可能" , false: 操作不可.
     */
    public abstract boolean isUserSettable(Context context);

    /**
     * Bluetooth の状態変化を通知する IntentFilter 生成.
     *
     * @return IntentFilter インスタンス.(Not Null)
     */
    public final IntentFilter getMonitoredIntentFilter()
    {
        // A new filter on every call: the state action first, then the extra actions.
        // getRelevantActions must not return null, since the loop iterates it directly.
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

}
