package jp.co.telvezo.bizagent.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * Test helper: runs a service of the agent's ":sub" process in the test's one process. The
 * service binds PreferenceService and reads the preferences through it; PreferenceService answers
 * as in the main process, where AgentUtil holds no binder to PreferenceService itself.
 */
final class SubProcessHost {

    private SubProcessHost() {
    }

    /** Serves PreferenceService to the services that bind it. */
    static void servePreferenceService(Application app) {
        Intent bind = AgentIntents.getBinder(app, PreferenceService.class);
        final IBinder target = Robolectric.buildService(PreferenceService.class).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // AgentUtil routes every access under its class lock, which the caller holds.
                synchronized (AgentUtil.class) {
                    IPreferenceService held = ReflectionHelpers.getStaticField(AgentUtil.class, "preferenceService");
                    AgentUtil.removeService();
                    try {
                        return target.transact(code, data, reply, flags);
                    } finally {
                        AgentUtil.setService(held);
                    }
                }
            }
        });
    }
}
