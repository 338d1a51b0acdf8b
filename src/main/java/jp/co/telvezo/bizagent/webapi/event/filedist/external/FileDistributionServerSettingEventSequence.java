/*
 * Sequence for the distribution server setting event, keyed by that event's GUID constant and
 * capped at MAX_SIZE, 3000.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist.external;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class FileDistributionServerSettingEventSequence extends EventSequence {
	private static final int MAX_SIZE = 3000;

	@Override
	public String getKey() {
		return FileDistributionServerSettingEvent.GUID;
	}

	@Override
	public int getMaxSize() {
		return MAX_SIZE;
	}
}
