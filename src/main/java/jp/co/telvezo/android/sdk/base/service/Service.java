package jp.co.telvezo.android.sdk.base.service;

import android.os.Handler;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;
import jp.co.telvezo.android.sdk.base.service.exception.ServiceException;

/**
 * The abstract class for all services.
 */
public abstract class Service {

	/** The log tag */
	private static final String TAG = Service.class.getCanonicalName();

	/**
	 * Service state.
	 */
	public static enum ServiceState {
		/** Stopped */
		STOPPED,
		/** Started */
		STARTED,
	}

	/** Service Tag. */
	private String mServiceTag = null;

	/** Service state. */
	private ServiceState mServiceState = ServiceState.STOPPED;

	/** Message handler. */
	private Handler mServiceHandler = new ServiceHandler();

	/**
	 * Construct a service object with specified service tag.
	 * 
	 * @param serviceTag
	 *            service tag
	 */
	public Service(String serviceTag) {

		// check arguments
		if (serviceTag == null) {
			// The Handler field is created before this check, on the Looper of the constructing
			// thread. Handler() throws if that thread has none, so services must be built on a
			// Looper thread, and onServiceMessage runs on that thread.
			throw new IllegalArgumentException("Invalid service tag");
		}

		mServiceTag = serviceTag;
	}

	/**
	 * Handler of message.
	 */
	private class ServiceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			onServiceMessage(msg);
		}
	}

	/**
	 * Return service handler.
	 * 
	 * @return service handler
	 */
	protected Handler getServiceHandler() {
		return mServiceHandler;
	}

	/**
	 * Return service tag for this service.
	 * 
	 * @return service tag
	 */
	public final String getServiceTag() {
		return mServiceTag;
	}

	/**
	 * Method for setting service state. Subclass can not override.
	 * 
	 * @param serviceState
	 *            state of service
	 */
	private void setServiceState(ServiceState serviceState) {

		// Only called from start() and stop(), while the instance lock is held.
		if (mServiceState != serviceState) {
			SdkLog.i(TAG, "Service(" + getServiceTag() + ") state is changed: [" + mServiceState + "]->["
					+ serviceState + "]");

			mServiceState = serviceState;
		} else {
			SdkLog.i(TAG, "Service(" + getServiceTag() + ") state is not changed: [" + mServiceState + "]");
		}
	}

	/**
	 * Method for getting service state. Subclass can not override.
	 * 
	 * @return service state.
	 */
	public final synchronized ServiceState getServiceState() {
		return mServiceState;
	}

	/**
	 * Callback for processing messages in {@link ServiceHandler}.
	 * 
	 * @param msg
	 *            the message to be processed
	 */
	abstract protected void onServiceMessage(Message msg);

	/**
	 * Method for starting the service.
	 */
	public synchronized void start() {
		if (getServiceState() == ServiceState.STARTED) {
			throw new InvalidServiceStateException("Service(" + getServiceTag() + ") is already started");
		}

		// onServiceStart() runs while holding this object's monitor, which the subclasses'
		// synchronized methods share. On false or on an exception the state stays STOPPED.
		if (onServiceStart()) {
			setServiceState(ServiceState.STARTED);
		} else {
			throw new ServiceException("Failed to start service:" + getServiceTag());
		}
	}

	/**
	 * Method for stopping the service.
	 */
	public synchronized void stop() {
		if (getServiceState() == ServiceState.STOPPED) {
			throw new InvalidServiceStateException("Service(" + getServiceTag() + ") is already stopped");
		}

		// On false or on an exception the state stays STARTED, so stop() can be called again.
		if (onServiceStop()) {
			setServiceState(ServiceState.STOPPED);
		} else {
			throw new ServiceException("Failed to stop service:" + getServiceTag());
		}
	}

	/**
	 * Callback for starting service.
	 * 
	 * @return true when the service is started successfully.
	 */
	abstract protected boolean onServiceStart();

	/**
	 * Callback for stopping service.
	 * 
	 * @return true when the service is stopped successfully.
	 */
	abstract protected boolean onServiceStop();

	/**
	 * Post message to message handler.
	 * 
	 * @param msg
	 *            message to be posted
	 */
	protected void postMessage(Message msg) {
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Post message to message handler with specified delay.
	 * 
	 * @param msg
	 *            message to be posted
	 * @param delay
	 *            delay time to be posted
	 *            (in milliseconds)
	 */
	protected void postMessage(Message msg, long delay) {
		// The delay is measured on uptime, and Handler treats a negative value as zero.
		mServiceHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Remove message from message handler.
	 * 
	 * @param whatId
	 *            what ID of message to be removed.
	 */
	protected void removeMessages(int whatId) {
		mServiceHandler.removeMessages(whatId);
	}

	/**
	 * Remove message from message handler.
	 * 
	 * @param whatId
	 *            what ID of message to be removed.
	 * @param object
	 *            specified object of message to be removed.
	 *            (both null and non-null are acceptable)
	 */
	protected void removeMessages(int whatId, Object object) {
		// A null object matches any object, so it removes every message with this what.
		mServiceHandler.removeMessages(whatId, object);
	}

	/**
	 * Check whether message handler has messages.
	 * 
	 * @param whatId
	 *            what ID of messages
	 * @return true when message handler has messages
	 */
	protected boolean hasMessages(int whatId) {
		return mServiceHandler.hasMessages(whatId);
	}

	/**
	 * Check whether message handler has messages.
	 * 
	 * @param whatId
	 *            what ID of messages.
	 * @param object
	 *            object for message ID.
	 *            (both null and non-null are acceptable)
	 * @return true when message handler has messages
	 */
	protected boolean hasMessages(int whatId, Object object) {
		// A null object matches any message with this what.
		return mServiceHandler.hasMessages(whatId, object);
	}
}
