/*
 * Ties an event sequence to VirusBusterEvent by returning that event's GUID as its key, and
 * reports 3000 as its maximum size.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * VirusBusterのイベントのシーケンスを保持するクラスです
 * 
 */
public class VirusBusterEventSequence extends EventSequence {
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return VirusBusterEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
