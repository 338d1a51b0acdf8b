/*
 * Supplies the generic Bluetooth behaviour: only the adapter's state-change broadcast is
 * monitored, and the switch is always user-operable.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/*
 * BluetoothHelper の製品非依存実装簡易ラッパー
 */
public class BaseBluetoothHelper extends BluetoothHelper
{

    /* (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth.BluetoothHelper#getStateChangeAction()
     */
    @Override
    protected final String getStateChangeAction()
    {
        return BluetoothAdapter.ACTION_STATE_CHANGED;
    }

    /* (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth.BluetoothHelper#getRelevantActions()
     */
    @Override
    protected final List<String> getRelevantActions()
    {
        // No extra actions, so getMonitoredIntentFilter yields a filter holding just
        // ACTION_STATE_CHANGED.
        return Collections.emptyList();
    }

    /* (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth.BluetoothHelper#isUserSettable(android.content.Context)
     */
    @Override
    public final boolean isUserSettable(Context context)
    {
        // Always true, so in the STATE_ON and STATE_OFF cases the enabler leaves the switch
        // operable.
        return true;
    }

}
