/*
 * Links file distribution setting events to a sequence with their GUID as key, and reports 3000 as
 * the size limit given to EventSequence.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class FileDistributionSettingEventSequence extends EventSequence
{
    private static final int MAX_SIZE = 3000;

    // region EventSequence

    @Override
    public String getKey()
    {
        return FileDistributionSettingEvent.GUID;
    }

    @Override
    public int getMaxSize()
    {
        return MAX_SIZE;
    }
    // endregion
}
