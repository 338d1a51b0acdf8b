/*
 * Gives the TMMS event sequence the same key string as TMMSEvent.GUID, and getMaxSize returns
 * 3000.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * TMMSイベントシーケンスをあらわす.
 */
@Deprecated
public class TMMSEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return "{6547EFDB-1255-4726-B246-E84C8487AAA2}";
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    private static final int MAX_SIZE = 3000;

}
