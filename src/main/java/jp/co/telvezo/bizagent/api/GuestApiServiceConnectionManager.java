/*
 * Specializes ServiceConnectionManager for one guest application. It binds by the package and
 * class names in GuestApplicationDefine. On connect it wraps the binder in a GuestApiServiceIf,
 * which getServiceIf exposes until a disconnect sets it back to null.
 */
package jp.co.telvezo.bizagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class GuestApiServiceConnectionManager extends ServiceConnectionManager {
	
	private static final String TAG = GuestApiServiceConnectionManager.class.getSimpleName();
	
	private GuestApiServiceIf mServiceIf = null;
	private final GuestApplicationDefine mGuestDefine;
	
	
	public GuestApiServiceConnectionManager(Context context, GuestApplicationDefine define, ConnectionStateListener listener) {
		super(context, define.getServiceName(), listener);
		mGuestDefine = define;
	}
	
	public GuestApiServiceIf getServiceIf() {
		return mServiceIf;
	}

	@Override
	protected boolean doBindService(Context context, ServiceConnection conn) {
		Intent intent = new Intent();
		intent.setClassName(mGuestDefine.getPackageName(), mGuestDefine.getServiceName());
		
		// Logs and returns false when the system refuses the bind. True only means the request was
		// accepted; the interface appears later through doConnectedService.
		if(context.bindService(intent, conn, Context.BIND_AUTO_CREATE) == false) {
			SdkLog.w(TAG, "failed to connect to " + mGuestDefine.getComponentText());
			return false;
		}
		
		return true;
	}

	@Override
	protected void doConnectedService(IBinder binder) {
		mServiceIf = new GuestApiServiceIf(getContext(), binder);
	}

	@Override
	protected void doDisconnectedService() {
		mServiceIf = null;
	}
	
}
