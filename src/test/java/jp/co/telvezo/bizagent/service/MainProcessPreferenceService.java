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
 * PreferenceService as the agent's sub-process services reach it: it answers in the main process,
 * where AgentUtil holds no service and reads the preference file itself. A test has one process,
 * so AgentUtil's service is set aside while PreferenceService answers; each call arrives holding
 * AgentUtil's lock, which guards that field.
 */
public final class MainProcessPreferenceService extends Binder {

    private final IBinder mTarget;

    private MainProcessPreferenceService(IBinder target) {
        mTarget = target;
    }

    /** Lets the sub-process services bind PreferenceService; tear down with AgentUtil.removeService(). */
    public static void register(Application app) {
        Intent bind = AgentIntents.getBinder(app, PreferenceService.class);
        IBinder service = Robolectric.buildService(PreferenceService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                new MainProcessPreferenceService(service));
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        synchronized (AgentUtil.class) {
            IPreferenceService held = ReflectionHelpers.getStaticField(AgentUtil.class, "preferenceService");
            AgentUtil.removeService();
            try {
                return mTarget.transact(code, data, reply, flags);
            } finally {
                AgentUtil.setService(held);
            }
        }
    }
}
