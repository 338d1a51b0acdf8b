package jp.co.telvezo.bizagent.securesetting.data.setting.wimax;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CompoundButton;

import jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler;

/*
 * Wimax の Enable / Disable を行う.
 */
public class WimaxEnabler extends EasyEnabler
{

    /** WIMAX ネットワーク状態判定用 Helper インスタンス */
    private WimaxHelper mHelper;

    /** 監視用に保持する WIMAX ネットワークの状態 */
    private int mWimaxState = WimaxHelper.STATE_UNKNOWN;

    /**
     * コンストラクタ.
     *
     * @param context       Context インスタンス (Not null)
     * @param helper        WimaxHelper インスタンス (Not null)
     * @param switchButton  WIMAX 設定用ボタン (Not null)
     */
    public WimaxEnabler(Context context, WimaxHelper helper, CompoundButton switchButton)
    {
        super(context, switchButton);

        // mHelper must be set before the initial state query, which also records the state that
        // handleRelevantAction reads later.
        mHelper = helper;

        /* 現在の WIMAX ネットワーク状態からボタン状態を変更 */
        this.changeButtonState(mHelper.getWimaxState(context));
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Null intents are ignored.
        if (intent != null)
        {
            /* 監視対象： Wimax の状態変化 */
            if (mHelper.getStateChangeAction().equals(intent.getAction()))
            {
                // State broadcasts update the stored state and the switch; other actions only
                // change whether the switch is enabled.
                this.handleWimaxStateChanged(intent);
                return;
            }

            /* 上記以外の監視対象 (機種固有の追加監視対象) の場合 */
            this.handleRelevantAction(intent);
        }
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler#getIntentFilter()
     */
    @Override
    protected final IntentFilter getIntentFilter()
    {
        return mHelper.getMonitoredIntentFilter();
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler#actOnCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    protected final void actOnCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // True only means the call was accepted. The switch stays locked until a stable state
        // broadcast arrives; on failure it flips back.
        boolean setSuccess = mHelper.setWimaxEnabled(this.getContext(), isChecked);

        if (setSuccess)
        {
            this.setSwitchEnabled(false);
        }
        else
        {
            this.setSwitchChecked(!isChecked);
        }
    }

    /**
     * Wimax の ON / OFF 状態変化のメッセージ処理.
     *
     * @param intent 受信した Intent インスタンス.
     */
    private void handleWimaxStateChanged(Intent intent)
    {
        /* 機種毎の取得方式に対応した Wimax 状態取得処理呼び出し */
        int state = mHelper.convertWimaxState(intent);
        this.changeButtonState(state);
    }

    /**
     * Helper にて設定された追加監視対象からの状態変化の場合の処理.
     *
     * @param intent 受信した Intent インスタンス.
     */
    private void handleRelevantAction(Intent intent)
    {
        // Uses the last stored state rather than a fresh query, so the switch is unlocked only if
        // the last known state was stable.
        int wimaxState = this.getWimaxState();

        if (wimaxState == WimaxHelper.STATE_ENABLED ||
                wimaxState == WimaxHelper.STATE_DISABLED)
        {
            /* Wimax をユーザ操作にて設定可能か否かを通知する */
            this.setSwitchEnabled(mHelper.isUserSettable(this.getContext()));
        }
        else
        {
            // During transitions, UNKNOWN or FAILURE the switch stays locked whatever triggered
            // the broadcast.
            this.setSwitchEnabled(false);
        }
    }

    /**
     * 状態変化の発生した WIMAX ネットワーク状態を保持する.
     *
     * @param state 変化後の状態.
     * @see getWimaxState()
     */
    private synchronized int setWimaxState(int state)
    {
        // Both accessors synchronize on this enabler, so reads see the last stored state.
        mWimaxState = state;
        return mWimaxState;
    }

    /**
     * 状態変化の発生した WIMAX ネットワーク状態を取得する.
     *
     * @return 起動以降の最後に発生した状態変化から取得した現在の WIMAX ネットワーク状態
     * @see setWimaxState()
     */
    private synchronized int getWimaxState()
    {
        return mWimaxState;
    }

    /**
     * 受信した Intent インスタンスから Wimax 状態を取り出し、ボタンの状態を設定する.
     *
     * 本メソッドは、Wimax 状態の変化を監視して、設定ボタンの状態表示を変更しなくてはならない場合に呼び出されます。
     *
     * @param state 現在の Wimax 状態
     */
    private void changeButtonState(int state)
    {
        // The state is stored before it is mapped, so UNKNOWN or FAILURE is also recorded and
        // keeps handleRelevantAction locking the switch.
        switch (this.setWimaxState(state))
        {
            // Stable states unlock the switch, subject to isUserSettable.
            case WimaxHelper.STATE_DISABLED:
                /* Disabled : OFF */
                this.setSwitchChecked(false);
                /* User Set: ON / OFF / ... */
                this.setSwitchEnabled(mHelper.isUserSettable(this.getContext()));
                break;

            case WimaxHelper.STATE_DISABLING:
                /* Disabling : OFF */
                this.setSwitchChecked(false);
                /* User Set: OFF */
                this.setSwitchEnabled(false);
                break;

            case WimaxHelper.STATE_ENABLING:
                /* Enable Wait : ON */
                this.setSwitchChecked(true);
                /* User Set: OFF */
                this.setSwitchEnabled(false);
                break;

            case WimaxHelper.STATE_ENABLED:
                /* Enabled : ON */
                this.setSwitchChecked(true);
                /* User Set: ON / OFF / ... */
                this.setSwitchEnabled(mHelper.isUserSettable(this.getContext()));
                break;

            // A switch locked here is released only by a later DISABLED or ENABLED state.
            case WimaxHelper.STATE_UNKNOWN:
                /* Unknown : OFF */
            /* through down */
            case WimaxHelper.STATE_FAILURE:
                /* Error: off */
            /* through down */
            default:
                /* Other case : OFF */
                this.setSwitchChecked(false);
                /* User Set: OFF */
                this.setSwitchEnabled(false);
                break;

        }
    }

}
