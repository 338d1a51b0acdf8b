/*
 * Stand-in for the Remote Support Live app's service (package jp.co.telvezo.oru.live) that the
 * agent starts with jp.co.telvezo.oru.live.CHECK and jp.co.telvezo.oru.live.LAUNCH (test only). It
 * answers through the ResultReceiver of the "result_receiver" extra: result code 0 to CHECK, and to
 * LAUNCH when the "value_on_json" extra carries the command's JSON; 1 otherwise.
 */
package jp.co.telvezo.bizagent.executive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.android.internal.os.IResultReceiver;

import org.robolectric.util.ReflectionHelpers;

public class RemoteSupportLiveServiceStandIn extends Service {

    private static final String ACTION_CHECK = "jp.co.telvezo.oru.live.CHECK";

    /**
     * Installs the app, signed with the given certificate, with this service taking both actions,
     * as its manifest would declare it.
     */
    static void install(Application app, String signature) throws PackageManager.NameNotFoundException {
        ComponentName component = new ComponentName("jp.co.telvezo.oru.live", RemoteSupportLiveServiceStandIn.class.getName());
        IntentFilter filter = new IntentFilter(ACTION_CHECK);
        filter.addAction("jp.co.telvezo.oru.live.LAUNCH");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, filter);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(component.getPackageName()).signatures =
                new Signature[] {new Signature(signature)};
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean accepted = ACTION_CHECK.equals(intent.getAction()) || intent.hasExtra("value_on_json");
        // Sent through the receiver's binder to the agent's own receiver, as Android's send does;
        // Robolectric's send would call only this unparcelled copy's onReceiveResult.
        IResultReceiver agentReceiver = ReflectionHelpers.getField(
                intent.getParcelableExtra("result_receiver", ResultReceiver.class), "mReceiver");
        try {
            agentReceiver.send(accepted ? 0 : 1, null);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
