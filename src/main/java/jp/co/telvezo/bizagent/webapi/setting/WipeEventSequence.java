/*
 * Keys an event sequence by the WipeEvent GUID and reports 3000 as its maximum size.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class WipeEventSequence extends EventSequence {
    private static final int MAX_SIZE = 3000;
    public WipeEventSequence(){

    }

    @Override
    public String getKey() {
        return  WipeEvent.GUID;
    }
    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
