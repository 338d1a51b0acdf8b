/*
 * Event sequence keyed by the password reset token event's GUID constant and capped by getMaxSize
 * at MAX_SIZE, 3000.
 */
package jp.co.telvezo.bizagent.webapi.event.locallock;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class LocalLockPasswordResetTokenEventSequence extends EventSequence {
	private static final int MAX_SIZE = 3000;

	@Override
	public String getKey() {
		return LocalLockPasswordResetTokenEvent.GUID;
	}

	@Override
	public int getMaxSize() {
		return MAX_SIZE;
	}

}
