/*
 * Ties an event sequence to SystemUpdatePolicyEvent through its GUID and caps its size at 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class SystemUpdatePolicyEventSequence extends EventSequence {

    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return SystemUpdatePolicyEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

}
