/*
 * Bluetooth helper variant that also watches airplane-mode changes and blocks the switch while
 * airplane mode is on.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.securesetting.data.setting.EasyEnabler;

/*
 * ISW11SC における Bluetooth 状態 監視対象設定のカスタマイズバージョン.
 */
public class BluetoothHelperForIsw11sc extends BluetoothHelper
{

    @Override
    protected final String getStateChangeAction()
    {
        return BluetoothAdapter.ACTION_STATE_CHANGED;
    }

    @Override
    protected final List<String> getRelevantActions()
    {
        // Each airplane-mode broadcast makes the enabler re-read the adapter state and re-check
        // isUserSettable.
        return Collections.singletonList(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    @Override
    public final boolean isUserSettable(Context context)
    {
        return !EasyEnabler.isAirplaneMode(context);
    }

}
