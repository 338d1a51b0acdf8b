/*
 * Ties an event sequence to SDCardDriveEvent through its GUID and caps its size at 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class SDCardDriveEventSequence extends EventSequence {

    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return SDCardDriveEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

}
