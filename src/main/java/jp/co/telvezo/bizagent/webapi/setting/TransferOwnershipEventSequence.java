/*
 * Links the ownership transfer event sequence to the key string of TransferOwnershipEvent.GUID,
 * and getMaxSize returns 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class TransferOwnershipEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return "{C19F24AB-8BCA-4B80-9796-212603100328}";
    }


    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    private static final int MAX_SIZE = 100;
}
