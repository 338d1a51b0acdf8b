/*
 * Ties the factory reset protection event type to a sequence: it returns that event's GUID as the
 * key and 100 as the size limit the EventSequence base asks for.
 */
package jp.co.telvezo.bizagent.webapi.event.factoryresetprotection;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class FactoryResetProtectionEventSequence extends EventSequence
{
    private static final int MAX_SIZE = 100;

    // region EventSequence

    @Override
    public String getKey()
    {
        return FactoryResetProtectionEvent.GUID;
    }

    @Override
    public int getMaxSize()
    {
        return MAX_SIZE;
    }
    // endregion
}
