/*
 * Event sequence keyed by the password reset event's GUID constant, with getMaxSize returning
 * MAX_SIZE, 3000.
 */
package jp.co.telvezo.bizagent.webapi.event.locallock;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class LocalLockPasswordResetEventSequence extends EventSequence {
	private static final int MAX_SIZE = 3000;

	@Override
	public String getKey() {
		return LocalLockPasswordResetEvent.GUID;
	}

	@Override
	public int getMaxSize() {
		return MAX_SIZE;
	}
}
