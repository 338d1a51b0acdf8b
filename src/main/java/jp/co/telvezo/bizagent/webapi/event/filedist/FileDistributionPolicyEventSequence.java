/*
 * Links file distribution policy events to a sequence keyed by CONTENT_DIST_GUID, and reports 3000
 * as the size limit the EventSequence base requests.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class FileDistributionPolicyEventSequence extends EventSequence
{
    private static final int MAX_SIZE = 3000;

    // region EventSequence

    @Override
    public String getKey()
    {
        return FileDistributionPolicyEvent.CONTENT_DIST_GUID;
    }

    @Override
    public int getMaxSize()
    {
        return MAX_SIZE;
    }
    // endregion
}
