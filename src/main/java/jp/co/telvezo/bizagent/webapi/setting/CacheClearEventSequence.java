/*
 * Returns CacheClearEvent's GUID as this sequence's key and 100 as its maximum size, overriding
 * both EventSequence methods.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * キャッシュクリアイベントのシーケンス.
 */
public class CacheClearEventSequence extends EventSequence {

    // シーケンシャル保存の最大数
    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return CacheClearEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
