/*
 * Keeps a Bluetooth toggle switch in step with the adapter and turns the adapter on or off when
 * the user flips it. The constructor and every handled broadcast pass an adapter state to
 * changeButtonState, which sets the checked and enabled flags. The helper decides which broadcasts
 * arrive, through getIntentFilter, and whether the switch may be operated. A successful toggle
 * locks the switch until a later state broadcast unlocks it, while a failed one flips it back.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;

import jp.co.telvezo.bizagent.controller.BluetoothController;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler;

/*
 * Bluetooth の Enable / Disable を行う.
 */
public class BluetoothEnabler extends EasyEnabler
                       implements CompoundButton.OnCheckedChangeListener
{

    private static final String TAG = "BluetoothEnabler";

    /** Bluetooth 状態変化判定用 Helper インスタンス */
    private BluetoothHelper mHelper;

    /**
     * コンストラクタ.
     *
     * @param context       Context インスタンス (Not null)
     * @param helper        BluetoothHelper インスタンス (Not null)
     * @param switchButton  Bluetooth 設定用ボタン (Not null)
     */
    public BluetoothEnabler(Context context,
                            BluetoothHelper helper,
                            CompoundButton switchButton)
    {
        super(context, switchButton);

        // Assigned before changeButtonState runs below, because its STATE_ON and STATE_OFF cases
        // call mHelper.isUserSettable.
        mHelper = helper;

        /* 指定された Context から取得可能な Bluetooth アダプタ */
        BluetoothAdapter adapter = BluetoothController.getBluetoothAdapter(context);
        // Without an adapter no state is read and the switch is not touched here.
        if (adapter != null)
        {
            /* Bluetooth 状態からボタン状態を変更 */
            changeButtonState(adapter.getState());
        }
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (context != null && intent != null)
        {
            /* 監視対象： Bluetooth の状態変化 */
            if (mHelper.getStateChangeAction().equals(intent.getAction()))
            {
                // Returning here keeps a state-change broadcast from also being handled as a
                // relevant action.
                this.handleBluetoothStateChanged(intent);
                return;
            }

            /* 上記以外の監視対象 (機種固有の追加監視対象) の場合 */
            this.handleRelevantAction(intent);
        }
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler#actOnCheckedChanged(android.widget.CompoundButton,
     * boolean)
     */
    @Override
    protected final void actOnCheckedChanged(CompoundButton button, boolean isChecked)
    {
        BluetoothAdapter adapter = BluetoothController.getBluetoothAdapter(this.getContext());
        if (adapter != null)
        {
            boolean success = false;
            try {
                // Permission が付与されているかを確認
                AgentPermissionController apc = new AgentPermissionController(this.getContext());
                // If the permission check fails, no adapter call is made and success stays false,
                // so the switch is flipped back below.
                if (apc.checkBluetoothPermission()) {
                    if (isChecked) {
                        success = adapter.enable();
                    } else {
                        success = adapter.disable();
                    }
                }

            } catch (SecurityException exception) {
                exception.printStackTrace();

                if (isChecked) {
                    Log.e(TAG, "Bluetooth Enable failed", exception);
                } else {
                    Log.e(TAG, "Bluetooth Disable failed", exception);
                }
            }

            if (success)
            {
                // The request has only been started, so the switch stays locked until a STATE_ON
                // or STATE_OFF broadcast re-enables it through changeButtonState.
                this.setSwitchEnabled(false);
            }
            else
            {
                // Denied permission, a false return from the adapter and a SecurityException all
                // land here and undo the user's toggle.
                this.setSwitchChecked(!isChecked);
            }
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

    /**
     * Bluetooth の ON / OFF 状態変化のメッセージ処理.
     *
     * @param intent 受信した Intent インスタンス.
     */
    private void handleBluetoothStateChanged(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, which equals STATE_DISCONNECTED, so such an
        // intent leaves the switch unchanged.
        int state = bundle.getInt(BluetoothAdapter.EXTRA_STATE);

        this.changeButtonState(state);
    }

    /**
     * Helper にて設定された追加監視対象からの状態変化の場合の処理.
     *
     * @param intent 受信した Intent インスタンス.
     */
    private void handleRelevantAction(Intent intent)
    {
        // Extra actions carry no Bluetooth state, so the state is re-read from the adapter and
        // passed through changeButtonState again, which re-checks isUserSettable.
        BluetoothAdapter adapter = BluetoothController.getBluetoothAdapter(this.getContext());
        if (adapter != null)
        {
            this.changeButtonState(adapter.getState());
        }
    }

    /**
     * 受信した Intent インスタンスから Bluetooth 状態を取り出し、ボタンの状態を設定する.
     *
     * 本メソッドは、Bluetooth 状態の変化を監視して、設定ボタンの状態表示を変更しなくてはならない場合に呼び出されます。
     *
     * @param state 現在の Bluetooth 状態
     */
    private void changeButtonState(int state)
    {
        switch (state)
        {
            // Connection states are ignored, so a device connecting or disconnecting does not
            // disturb the on/off switch.
            case BluetoothAdapter.STATE_DISCONNECTED:
            /* through down */
            case BluetoothAdapter.STATE_CONNECTING:
            /* through down */
            case BluetoothAdapter.STATE_CONNECTED:
            /* through down */
            case BluetoothAdapter.STATE_DISCONNECTING:
                /* 接続状態の値ではボタン状態を変更しない */
                break;

            case BluetoothAdapter.STATE_OFF:
                this.setSwitchChecked(false);
                this.setSwitchEnabled(mHelper.isUserSettable(this.getContext()));
                break;

            // Transitional states show the target position but lock the switch; for example,
            // STATE_TURNING_ON gives checked and disabled.
            case BluetoothAdapter.STATE_TURNING_ON:
                this.setSwitchChecked(true);
                this.setSwitchEnabled(false);
                break;

            case BluetoothAdapter.STATE_ON:
                this.setSwitchChecked(true);
                this.setSwitchEnabled(mHelper.isUserSettable(this.getContext()));
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                this.setSwitchChecked(false);
                this.setSwitchEnabled(false);
                break;

            // Any unlisted value shows the switch off and locked.
            default:
                this.setSwitchChecked(false);
                this.setSwitchEnabled(false);
                break;
        }
    }

}
