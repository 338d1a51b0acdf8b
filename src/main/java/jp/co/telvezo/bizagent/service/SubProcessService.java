/*
 * Base class for services that need the PreferenceService binder connected before they handle
 * start requests, and that ask to be restarted when destroyed or when their task is removed. Start
 * commands that arrive before the binding is ready are queued in DelayIntents. They are replayed
 * one at a time through startService, and each replay comes back through onStartCommand.
 * Subclasses plug in through the actOn hooks and isRestart; stopMySelf stops the service without
 * triggering a restart.
 */
package jp.co.telvezo.bizagent.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.LinkedList;

import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.util.BuildInfomation;

@SuppressLint("NewApi")
public abstract class SubProcessService extends Service {

	private AlarmManager mAlarmManager;
	private ServiceConnection mConnection = null;
	private DelayIntents mDelayIntents = new DelayIntents();
	private boolean isStopSelf = false;

	private synchronized void bindIPreferenceService() {
		if (mConnection == null) {
			mConnection = new PreferenceServiceConnection();
			bindService(
					AgentIntents.getBinder(this, PreferenceService.class),
					mConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	private synchronized void unbindPreferenceService() {
		ServiceConnection connection = mConnection;
		if (connection != null) {
			unbindService(connection);
			mConnection = null;
			AgentUtil.removeService();
		}
	}

	@Override
	public final void onCreate() {
		mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// An earlier instance's restartService may have left a restart alarm; it is cancelled
		// because this instance is already running.
		cancelRestartAlarm();
		isStopSelf = false;
		bindIPreferenceService();
		actOnCreate();
		super.onCreate();
	}

	@Override
	public final void onStart(Intent intent, int startId) {
		if (hasBindPreferenceService()) {
			actOnStart(intent, startId);
		}
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// Example: intents A and B arrive before binding, so the queue holds A and then B, both
		// tagged DELAY. Once connected, post replays A, which runs because it carries DELAY, and
		// that call then posts B.
		if (hasBindPreferenceService()) {
			int ret = START_STICKY;
			// A new intent runs at once only when nothing is queued; otherwise it joins the back
			// of the queue, which keeps arrival order.
			if (mDelayIntents.canExecute(intent)) {
				ret = actOnStartCommand(intent, flags, startId);
			} else {
				mDelayIntents.put(intent);
			}
			mDelayIntents.post(getApplicationContext());
			return ret;
		} else {
			mDelayIntents.put(intent);
			bindIPreferenceService();
			return START_STICKY;
		}
	}

	@Override
	public final void onTaskRemoved(Intent rootIntent) {
		restartService();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public final void onDestroy() {
		actOnDestroy();
		unbindPreferenceService();
		restartService();
		super.onDestroy();
	}

	@Override
	public abstract IBinder onBind(Intent intent);
	protected void actOnCreate() {}
	protected void actOnStart(Intent intent, int startId) {}
	protected int actOnStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	protected void actOnDestroy() {}
	protected abstract boolean isRestart();
	protected abstract Class<?> getServiceClass();
	protected Intent getRestartExtras() {
		return null;
	}

	protected final void stopMySelf() {
		isStopSelf = true;
		stopSelf();
	}

	private class PreferenceServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName comp, IBinder binder) {
			if (!isStopSelf) {
				AgentUtil.setService(IPreferenceService.Stub.asInterface(binder));
				mDelayIntents.post(getApplicationContext());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName comp) {
			AgentUtil.removeService();
			// Unbound and cleared first because bindIPreferenceService only binds while the
			// connection is null.
			unbindPreferenceService();
			bindIPreferenceService();
		}
	}

	private synchronized boolean hasBindPreferenceService() {
		// Ready only when this service holds a connection and AgentUtil reports a bound service;
		// otherwise a bind is attempted.
		boolean hasBind = (mConnection != null) ? AgentUtil.hasBindReadPreferenceService(): false;
		if (!hasBind) {
			bindIPreferenceService();
		}
		return hasBind;
	}

	private void restartService() {
		// Besides the alarm set 5 seconds ahead, OptimalAgentService is started right away, with
		// RESTART_REQ naming the service class.
		if (!isStopSelf && isRestart()) {
			setRestartAlarm();
			Intent intent = new Intent(getApplicationContext(), OptimalAgentService.class);
			intent.putExtra("RESTART_REQ", getServiceClass().getName());
			Intent exIntent = getRestartExtras();
			if (exIntent != null) {
				intent.putExtras(exIntent);
			}
			startService(intent);
		}
	}

	private void setRestartAlarm() {
		mAlarmManager.set(
				AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 5000,
				createRestartAlarmIntent());
	}

	private void cancelRestartAlarm() {
		mAlarmManager.cancel(createRestartAlarmIntent());
	}

	private PendingIntent createRestartAlarmIntent() {
		Intent startServiceIntent = new Intent(getApplicationContext(), OptimalAgentService.class);
		startServiceIntent.putExtra("RESTART_REQ", getServiceClass().getName());
		// The type makes the intent differ per subclass. PendingIntents with request code 0 from
		// different subclasses therefore do not match, and cancel finds only the one this class
		// set.
		startServiceIntent.setType(getClass().toString());
		if (BuildInfomation.isSupportedSApi()) {
			return PendingIntent.getService(this, 0, startServiceIntent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			return PendingIntent.getService(this, 0, startServiceIntent, 0);
		}
	}

	private final class DelayIntents {

		private static final String EXTRA_DELAY = "DELAY";
		private LinkedList<Intent> mIntents = new LinkedList<Intent>();

		private synchronized boolean canExecute(Intent intent) {
			// A DELAY extra marks an intent replayed from the queue; such an intent runs whatever
			// is still queued.
			return (intent != null && intent.hasExtra(EXTRA_DELAY)) || mIntents.isEmpty();
		}

		private synchronized void put(Intent intent) {
			if (intent == null) {
				// A null intent, which a sticky restart delivers, is replaced by an explicit
				// intent for the subclass's service class.
				intent = new Intent(getApplicationContext(), getServiceClass());
			}
			if (intent.hasExtra(EXTRA_DELAY)) {
				mIntents.add(0, intent);
			} else {
				intent.putExtra(EXTRA_DELAY, EXTRA_DELAY);
				mIntents.add(intent);
			}
		}

		private void post(Context context) {
			if (context != null) {
				// Only one intent is started per call; the next is posted from the onStartCommand
				// that follows.
				Intent intent = mIntents.poll();
				if (intent != null) {
					context.startService(intent);
				}
			}
	    }
	}
}
