/*
 * Ties an event sequence to SafemodeEvent through its GUID, capping its size at 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class SafemodeEventSequence extends EventSequence {

    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return SafemodeEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

}
