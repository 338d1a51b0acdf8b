package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.facade.RegisterReceiverFacade;
import jp.co.telvezo.bizagent.webapi.status.BluetoothStatus;

/**
 * Bluetooth enforcement: the stand-in's "off" turns the adapter off, BluetoothReceiver turns it
 * off again when the user switches it on, and the status reaches the stand-in as off.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingExecutiveTest {

    private StandInAgent agent;
    private HandlerThread answerThread;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("bluetooth.xml");
        answerThread = new HandlerThread("bluetooth-answer");
        answerThread.start();
    }

    @After
    public void tearDown() {
        answerThread.quit();
        agent.stop();
    }

    @Test
    public void bluetoothIsKeptOffAndReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        adapter.enable();
        Handler handler = new Handler(answerThread.getLooper());
        new RegisterReceiverFacade(app).registerReceivers();
        agent.download();

        new BluetoothSettingExecutive(app, handler).execute();
        shadowOf(answerThread.getLooper()).idle();
        assertFalse(adapter.isEnabled());

        // The user switches Bluetooth on again.
        adapter.enable();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.isEnabled());

        new BluetoothStatusExecutive(app, handler).execute();
        agent.upload();
        List<Map<String, Object>> statuses = agent.uploaded(BluetoothStatus.GUID);
        Map<?, ?> state = (Map<?, ?>) statuses.get(statuses.size() - 1).get("state");
        assertTrue(state.containsKey("off"));
    }
}
