/*
 * Ties an event sequence to LocationInformationEvent through its GUID and caps the sequence size
 * at 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class LocationInformationEventSequence extends EventSequence {

    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return LocationInformationEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
