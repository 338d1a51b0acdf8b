/*
 * Ties an event sequence to SmartBackupEvent through its GUID and caps its size at 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class SmartBackupEventSequence extends EventSequence {

    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return SmartBackupEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

}
