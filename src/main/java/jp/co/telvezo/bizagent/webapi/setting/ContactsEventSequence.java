/*
 * Groups contact entries by date under a fixed GUID key; getMaxSize reports a cap of 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * 連絡先をEventPropertyのListをTreeMapに持つ
 */
public class ContactsEventSequence extends EventSequence {

    /** 送信可能な最大件数は100 */
    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return "{F08ADE23-4E2C-466C-8DFB-31CCA24F3E3C}";
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
