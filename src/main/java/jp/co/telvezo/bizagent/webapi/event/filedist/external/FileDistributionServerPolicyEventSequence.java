/*
 * Ties an event sequence to a fixed literal key and caps it through getMaxSize at MAX_SIZE, 3000.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist.external;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class FileDistributionServerPolicyEventSequence extends EventSequence {
	private static final int MAX_SIZE = 3000;

	@Override
	public String getKey() {
		return "{CC96315B-37FE-4FCD-B3BE-58A911AD0D9A}";
	}

	@Override
	public int getMaxSize() {
		return MAX_SIZE;
	}
}
