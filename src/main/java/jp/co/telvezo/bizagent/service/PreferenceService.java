/*
 * Exposes the app's shared preferences through a bound IPreferenceService binder. Each read,
 * write, remove or key lookup is forwarded to the matching AgentUtil method with the application
 * context. The binder is handed out only to callers that pass the UID checks in onBind and
 * onTransact. Writes return AgentUtil's boolean result, except writePreferences, which hands the
 * whole map to AgentUtil.sendWriteSharedPreferencesIntentPrivate and returns nothing.
 */
package jp.co.telvezo.bizagent.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;

public class PreferenceService extends Service {
	/**
	 * One stub instance is created per service and is returned from every successful onBind.
	 */
	private final IPreferenceService.Stub mBinder = new IPreferenceService.Stub() {

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each incoming call is checked here, where the calling UID is the real client's.
			if (Binder.getCallingUid() != Process.myUid()) {
				throw new SecurityException("Unauthorized caller");
			}
			// The generated stub dispatches to the methods below only after the UID check, so none
			// of them run for another UID.
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public boolean readPreferenceBoolean(String key, boolean defValue) throws RemoteException {
			return AgentUtil.readPreferencesBoolean(PreferenceService.this.getApplicationContext(), key, defValue);
		}

		@Override
		public String readPreferenceString(String key) throws RemoteException {
			return AgentUtil.readPreferencesString(PreferenceService.this.getApplicationContext(), key);
		}

		@Override
		public int readPreferenceInt(String key, int defValue) throws RemoteException {
			return AgentUtil.readPreferencesInt(PreferenceService.this.getApplicationContext(), key, defValue);
		}

		@Override
		public long readPreferenceLong(String key, long defValue) throws RemoteException {
			return AgentUtil.readPreferencesLong(PreferenceService.this.getApplicationContext(), key, defValue);
		}

		@Override
		public boolean writePreferencesInt(String key, int value) throws RemoteException {
			return AgentUtil.writePreferencesIntPrivate(PreferenceService.this.getApplicationContext(), key, value);
		}

		@Override
		public boolean writePreferencesLong(String key, long value) throws RemoteException {
			return AgentUtil.writePreferencesLongPrivate(PreferenceService.this.getApplicationContext(), key, value);
		}

		@Override
		public boolean writePreferencesBoolean(String key, boolean value) throws RemoteException {
			return AgentUtil.writePreferencesBooleanPrivate(PreferenceService.this.getApplicationContext(), key, value);
		}

		@Override
		public boolean writePreferencesString(String key, String value) throws RemoteException {
			return AgentUtil.writePreferencesStringPrivate(PreferenceService.this.getApplicationContext(), key, value);
		}

		@Override
		public void writePreferences(Map values) throws RemoteException {
			// The map arrives raw from the binder, so it is cast to Map<String, Object> without
			// checking its key or value types.
			AgentUtil.sendWriteSharedPreferencesIntentPrivate(PreferenceService.this.getApplicationContext(), castMapUnchecked(values));
		}

		@Override
		public boolean removePreferences(String key) throws RemoteException {
			return AgentUtil.removePreferencesPrivate(PreferenceService.this.getApplicationContext(), key);
		}

		@Override
		public boolean removePreferencesAll() throws RemoteException {
			return AgentUtil.removePreferencesAllPrivate(PreferenceService.this.getApplicationContext());
		}

		@Override
		public boolean containsKey(String key) throws RemoteException {
			return AgentUtil.containsKeyPrivate(PreferenceService.this.getApplicationContext(), key);
		}

	};

	/**
	 * Returns the enclosing service instance; onBind hands out mBinder, not an instance of this
	 * class.
	 */
	public class MyBinder extends Binder {
		public Service getService() {
			return PreferenceService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Left empty, so a start request does nothing beyond the framework's own handling.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// onBind runs outside any binder call, so this check sees this app's own UID; calls from
		// any other UID are refused in the binder's onTransact.
		if (Binder.getCallingUid() == Process.myUid()) {
			return mBinder;
		}
		// Unauthorized caller
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		// Returning true makes the system call onRebind instead of onBind when a client binds
		// again after all clients have unbound.
		return true;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> castMapUnchecked(Map<?, ?> src) {
		return (Map<String, Object>) src;
	}

}
