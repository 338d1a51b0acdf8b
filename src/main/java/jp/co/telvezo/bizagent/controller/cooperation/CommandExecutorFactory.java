package jp.co.telvezo.bizagent.controller.cooperation;

import android.content.Context;

public final class CommandExecutorFactory {

    /**
     * コマンド内容に応じた実行可能なコマンドを生成する.
     * 実行可能なコマンドが無い場合はnullを返却する.
     *
     * @param context コンテキスト
     * @param type コマンド種別
     * @return 実行可能なコマンド
     */
    public static final CommandExecutor create(Context context, String type) {
        // Only the RemoteSupportLive type has an executor; any other type, including null, yields
        // null.
        if (RemoteSupportLiveExecutor.isSupported(type)) {
            return new RemoteSupportLiveExecutor(context);
        }
        return null;
    }
}
