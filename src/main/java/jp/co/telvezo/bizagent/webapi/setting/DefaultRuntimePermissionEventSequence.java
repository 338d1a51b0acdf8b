/*
 * Groups default runtime-permission events by date, using DefaultRuntimePermissionEvent.GUID as
 * the key so that event and sequence share one identifier.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * ランタイムパーミッションのデフォルト権限情報をEventPropertyのListをTreeMapに持つ
 */
public class DefaultRuntimePermissionEventSequence extends EventSequence {

    /** 送信可能な最大件数は100 */
    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return DefaultRuntimePermissionEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
