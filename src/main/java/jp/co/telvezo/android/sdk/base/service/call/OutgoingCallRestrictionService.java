package jp.co.telvezo.android.sdk.base.service.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.ServiceTag;

/**
 * The service class to handle outgoing call restriction in the device.
 * A number registered in the whitelist is never restricted.
 * If the whitelist is not empty, every other number is restricted.
 * If the whitelist is empty, only numbers registered in the blacklist are restricted.
 * Emergency calls are approved unless emergency call restriction is enabled.
 *<br>
 * An event listener of class {@link OutgoingCallRestrictionEventListener} can be set for getting the event that an outgoing call was restricted.
 */
public class OutgoingCallRestrictionService extends Service {

	private static final String TAG = OutgoingCallRestrictionService.class
			.getCanonicalName();

	/** OutgoingCallRestrictionEventListener for which the user processes restriction event */
	private OutgoingCallRestrictionEventListener mOutgoingCallRestrictionEventListener;

	/** CallReceiver for outgoing calls. */
	private OutgoingCallReceiver mOutgoingCallReceiver;

	/** The registered phone numbers in whitelist. */
	private Set<String> mRegisteredWhiteListNumbers;

	/** The registered phone numbers in blacklist. */
	private Set<String> mRegisteredBlackListNumbers;

	/** Context */
	private Context mContext;

	/** It indicate whether the emergency call is restricted. */
	private boolean mIsEmergencyCallRestrictionEnabled;

	/**
	 * The restriction type that can be applied to the method {@link
	 * OutgoingCallRestrictionService#registerNumber(String, RestrictionType)},
	 * {@link OutgoingCallRestrictionService#registerNumbers(Collection,
	 * RestrictionType)},
	 * {@link OutgoingCallRestrictionService#unregisterNumber(String,
	 * RestrictionType)},
	 * {@link OutgoingCallRestrictionService#unregisterNumbers(RestrictionType)},
	 * {@link OutgoingCallRestrictionService#getRegisteredNumbers(RestrictionType)}
	 * and so on.
	 */
	public static enum RestrictionType {
	    /** A collection of white-listed numbers. */
        WHITELIST,
        /** A collection of black-listed numbers. */
        BLACKLIST,
	}

	/**
	 * Interface for outgoing call restriction events.<br>
	 * Users should implement the interface to catch outgoing call restriction events.<br>
	 * <br>
	 * A sample of using:<br> 
	 * OutgoingCallRestrictionEventListener listener = new OutgoingCallRestrictionEventListener() {<br>
	 *  &nbsp @Override <br>
     *		public void onOutgoingCallRestriction(String number) { <br> 
	 *	&nbsp // do something ...<br>
     *		} <br>
     *	};<br>
     *   
	 *   OutgoingCallRestrictionService outgoingCallRestrictionService = new OutgoingCallRestrictionService(mContext);<br>
	 *   outgoingCallRestrictionService.setEventListener(listener);<br>
	 */
	public interface OutgoingCallRestrictionEventListener {

		/**
		 * Callback for informing that an outgoing call has been restricted. The
		 * event will not occur if {@link
		 * OutgoingCallRestrictionService#setEventListener(OutgoingCallRestrictionEventListener)}
		 * is not called.
		 * 
		 * @param number
		 *            the restricted phone number
		 */
		public void onOutgoingCallRestriction(String number);
	}

	/**
	 * CallReceiver for outgoing calls. 
	 */
	private final class OutgoingCallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// This broadcast is ordered. The result data left when it finishes is the number
			// actually dialed, and null cancels the call.
			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				Bundle bundle = intent.getExtras();

				/* retrieve phone number */
				String number = bundle.getString(Intent.EXTRA_PHONE_NUMBER);

				// With no number the result data is left as it was, so the call goes ahead
				// unchanged and no listener is told.
				if (number != null) {
					doRestriction(this, number);
				}
			}
		}
	}

	/**
	 * A function to approve an outgoing call.
	 * 
	 * @param receiver
	 *            OutgoingCallReceiver
	 * @param number
	 *            The outgoing phone number
	 */
	private void doApproveOutgoingCall(OutgoingCallReceiver receiver,
			String number) {
		// Writes the number back as result data, so the dialer calls exactly this string.
		SdkLog.i(TAG, number + " is approved.");

		/* Approve the phone number. */
		receiver.setResultData(number);
	}

        /**
         * A function to revoke an outgoing call.
         * @param receiver OutgoingCallReceiver
         * @param number The outgoing phone number
         */
	private void doRevokeOutgoingCall(OutgoingCallReceiver receiver,
			String number) {
		SdkLog.i(TAG, number + " is revoked.");

		/* Restrict the phone number. */
		receiver.setResultData(null);

		// The listener runs synchronously inside onReceive, on the receiver's thread, so it should
		// return quickly.
		notifyEvent(number);
	}

	/**
         * A function to judge is an outgoing call restricted for white-listed or black-listed number.
         * @param receiver OutgoingCallReceiver
         * @param number The outgoing phone number
         */
	private void doRestrictionWithBWList(OutgoingCallReceiver receiver,
			String number) {
		SdkLog.i(TAG, "check the W/B list");

		/* Revoke restricted numbers. */
		if (isRestrictionNumber(number)) {
			doRevokeOutgoingCall(receiver, number);
		}
		/* Approve all other numbers. */
		else {
			doApproveOutgoingCall(receiver, number);
		}
	}

        /**
         * A function to judge is an outgoing call restricted for white-listed or black-listed numbers.
         * Emergency calls are approved unless emergency call restriction is enabled.
         * @param receiver OutgoingCallReceiver
         * @param number The outgoing phone number
         */
	private void doRestriction(OutgoingCallReceiver receiver, String number) {

		// Emergency numbers skip the lists unless restriction is enabled. Then they face the same
		// list rules as any other number, so a non-empty whitelist without the emergency number
		// blocks it.
		SdkLog.i(TAG, Intent.ACTION_NEW_OUTGOING_CALL + " received:" + number);

		// Check the number of emergency call.

		if (PhoneNumberUtils.isEmergencyNumber(number)) {
			// Determine if restrictions are set considering the emergency
			// control.

			if (isEmergencyCallRestrictionEnabled()) {
				doRestrictionWithBWList(receiver, number);
			} else {
				doApproveOutgoingCall(receiver, number);
			}
		} else {
			// W/B list decision is made.

			doRestrictionWithBWList(receiver, number);
		}
	}

	/**
	 * A function to judge is restriction number.
	 * 
	 * @param number
	 */
	private synchronized boolean isRestrictionNumber(String number) {

		// Matching is exact string equality with no normalization, so "123-4567" and "1234567" are
		// different entries. Example with whitelist {A} and blacklist {B}: A passes, while B and
		// any other number C are blocked. With an empty whitelist and blacklist {B}: only B is
		// blocked. A number in both lists passes, because the whitelist wins.
		boolean isBlackList = isRegisteredNumber(number,
				RestrictionType.BLACKLIST);

		boolean isWhiteList = isRegisteredNumber(number,
				RestrictionType.WHITELIST);

		// Whitelisted numbers are never restricted; a non-empty whitelist
		// restricts every other number.

		return !(isWhiteList) && (!mRegisteredWhiteListNumbers.isEmpty() ||
                    isBlackList);
	}

	/**
	 * A function to judge is registered number.
	 * 
	 * @param number
	 */
	private boolean isRegisteredNumber(String number,
			RestrictionType restrictionType) {

		// Any type other than WHITELIST checks the blacklist.
		if (restrictionType == RestrictionType.WHITELIST) {
			if (mRegisteredWhiteListNumbers.contains(number)) {
				return true;
			}
		} else {
			if (mRegisteredBlackListNumbers.contains(number)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Invoke outgoing call restriction callback method if it's registered.
	 * 
	 * @param number
	 *            The outgoing phone number
	 */
	private void notifyEvent(String number) {
		if (mOutgoingCallRestrictionEventListener != null) {
			mOutgoingCallRestrictionEventListener
					.onOutgoingCallRestriction(number);
		} else {
			SdkLog.i(TAG, "Event listener is not set. ignored.");
		}
	}

	/**
	 * Construct the service with the specified context.
	 * 
	 * @param context
	 *            context
	 */
	public OutgoingCallRestrictionService(Context context) {
		super(ServiceTag.CALL_RESTRICTION_SERVICE);

		// The receiver is registered and unregistered on this context, so it must stay valid while
		// the service is started.
		mContext = context;
		mOutgoingCallReceiver = new OutgoingCallReceiver();
		// Both lists start empty, so until numbers are registered every call is approved.
		mRegisteredWhiteListNumbers = new HashSet<String>();
		mRegisteredBlackListNumbers = new HashSet<String>();
	}

	/* (non-Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceMessage(android.os.Message)
	 */
	@Override
	protected void onServiceMessage(Message msg) {
		// do nothing.
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceStart()
	 */
	@Override
	protected boolean onServiceStart() {
		// add Intent filter and register receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		// Receiving this broadcast needs the PROCESS_OUTGOING_CALLS permission. The receiver is
		// registered without a handler, so onReceive runs on the main thread.
		mContext.registerReceiver(mOutgoingCallReceiver, intentFilter);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceStop()
	 */
	@Override
	protected boolean onServiceStop() {

		// The base stop() only calls this while STARTED, so the receiver from onServiceStart() is
		// still registered. Unregistering an unknown receiver throws IllegalArgumentException.
		mContext.unregisterReceiver(mOutgoingCallReceiver);

		return true;
	}

        /**
         * Registers event listener. Set an OutgoingCallRestrictionEventListener
         * object to get the notification
         * OutgoingCallRestrictionEventListener.onOutgoingCallRestriction
         * when an outgoing call is restricted.
         * @param eventListener OutgoingCallRestrictionEventListener object
         */
	public synchronized void setEventListener(
			OutgoingCallRestrictionEventListener eventListener) {
		SdkLog.i(TAG, "ENTER setEventListener");

		// Passing null stops notifications; restrictions still apply.
		mOutgoingCallRestrictionEventListener = eventListener;
	}

	/**
	 * Add phone number to whitelist or blacklist.
	 * 
	 * @param number
	 *            restricted phone number to be add
	 *            must not be null
	 * @param restrictionType WHITELIST or BLACKLIST
	 * @return true when add success, false when fail
	 */
	public synchronized boolean registerNumber(String number,
			RestrictionType restrictionType) {
		SdkLog.i(TAG, "ENTER registerNumber");

		boolean result = false;
		if (number == null) {
			throw new IllegalArgumentException("phone number is null");
		}

		if (restrictionType == null) {
			throw new IllegalArgumentException("restrictionType is null");
		}

		if (restrictionType == RestrictionType.WHITELIST) {
			// Set.add returns false for a number already present, so a duplicate gives false and
			// changes nothing.
			result = mRegisteredWhiteListNumbers.add(number);
		} else if (restrictionType == RestrictionType.BLACKLIST) {
			result = mRegisteredBlackListNumbers.add(number);
		}

		if (result) {
			SdkLog.i(TAG, number + " is registered successfully.");
		} else {
			SdkLog.w(TAG, number + " is already registered.");
		}

		return result;
	}

	/**
         * Set a collection of phone numbers to the whitelist or blacklist.
         * All the phone numbers in the whitelist or blacklist previously registered will be replaced when the collection is set.
         * An IllegalArgumentException is thrown if a parameter is null.
         * 
         * @param numbers Collection of phone numbers
	 * @param restrictionType WHITELIST or BLACKLIST
	 */
	public synchronized void registerNumbers(Collection<String> numbers,
			RestrictionType restrictionType) {
		SdkLog.i(TAG, "ENTER registerNumbers");

		if (numbers == null) {
			throw new IllegalArgumentException("numbers is null");
		}

		if (restrictionType == null) {
			throw new IllegalArgumentException("restrictionType is null");
		}

		if (restrictionType == RestrictionType.WHITELIST) {
			// Replaces the set with a copy, so later changes to numbers don't affect the list, and
			// sets returned earlier by getRegisteredNumbers keep showing the old contents. An
			// empty collection clears the list, and an empty whitelist switches back to
			// blacklist-only rules.
			mRegisteredWhiteListNumbers = new HashSet<String>(numbers);
		} else if (restrictionType == RestrictionType.BLACKLIST) {
			mRegisteredBlackListNumbers = new HashSet<String>(numbers);
		}
	}

	/**
         * Unregister a restricted phone number in whitelist or blacklist.
         * An IllegalArgumentException is thrown if a parameter is null.
         * @param number phone number to be unregistered
         * @param restrictionType WHITELIST or BLACKLIST
         * @return true when unregister success, false when fail
	 */
	public synchronized boolean unregisterNumber(String number,
			RestrictionType restrictionType) {
		SdkLog.i(TAG, "ENTER unregisterNumber");

		boolean result = false;

		if (number == null) {
			throw new IllegalArgumentException("phone number is null");
		}

		if (restrictionType == null) {
			throw new IllegalArgumentException("restrictionType is null");
		}

		if (restrictionType == RestrictionType.WHITELIST) {
			result = mRegisteredWhiteListNumbers.remove(number);
		} else if (restrictionType == RestrictionType.BLACKLIST) {
			result = mRegisteredBlackListNumbers.remove(number);
		}

		if (result) {
			SdkLog.i(TAG, number + " is unregistered successfully.");
		} else {
			SdkLog.w(TAG, number + " is not registered.");
		}

		return result;
	}

	/**
	 * Clear the restriction number list.
	 * 
	 * @param restrictionType WHITELIST or BLACKLIST
	 */
	public synchronized void unregisterNumbers(RestrictionType restrictionType) {
		SdkLog.i(TAG, "ENTER unregisterNumbers");

		if (restrictionType == null) {
			throw new IllegalArgumentException("restrictionType is null");
		}

		if (restrictionType == RestrictionType.WHITELIST) {
			// Clearing the whitelist switches from whitelist-only dialing to blacklist rules.
			mRegisteredWhiteListNumbers.clear();
		} else if (restrictionType == RestrictionType.BLACKLIST) {
			mRegisteredBlackListNumbers.clear();
		}
	}

	/**
	 * Get registered phone numbers in whitelist or blacklist. It returns an empty
	 * set if no numbers are registered.
	 * 
	 * @param restrictionType WHITELIST or BLACKLIST
	 * @return The set of registered numbers
	 */
	public synchronized Set<String> getRegisteredNumbers(
			RestrictionType restrictionType) {
		SdkLog.i(TAG, "ENTER getRegisteredNumbers");

		if (restrictionType == null) {
			throw new IllegalArgumentException("restrictionType is null");
		}

		Set<String> retSet = null;

		if (restrictionType == RestrictionType.WHITELIST) {
			// The returned set is a read-only view of the live set. Later register, unregister and
			// clear calls show through it, until registerNumbers swaps in a new set.
			retSet = Collections.unmodifiableSet(mRegisteredWhiteListNumbers);
		} else {
			retSet = Collections.unmodifiableSet(mRegisteredBlackListNumbers);
		}

		return retSet;
	}

	/**
         * Returns true when the restriction of emergency calls is enabled.
	 * 
	 * @return true when emergency call restriction is enabled.
	 */
	public synchronized boolean isEmergencyCallRestrictionEnabled() {
		return mIsEmergencyCallRestrictionEnabled;
	}

	/**
         * Sets whether emergency calls are restricted.
	 * 
         * @param isEnabled emergency call restriction setting
	 */
	public synchronized void setEmergencyCallRestrictionEnabled(boolean isEnabled) {

		if (isEnabled != mIsEmergencyCallRestrictionEnabled) {
			SdkLog.i(TAG, "emergency call restriction setting changed:"
					+ isEnabled);
			mIsEmergencyCallRestrictionEnabled = isEnabled;
		} else {
			SdkLog.i(TAG, "emergency call restriction setting not changed:"
					+ isEnabled);
		}
	}
}
