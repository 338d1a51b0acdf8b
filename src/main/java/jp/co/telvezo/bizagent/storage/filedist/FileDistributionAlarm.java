/*
 * A periodic alarm for file distribution that passes the EXTRA_FILE_DESCRIPTION key string to the
 * AgentAlarm base constructor.
 */
package jp.co.telvezo.bizagent.storage.filedist;

import android.content.Context;

import jp.co.telvezo.bizagent.main.AgentAlarm;

/**
 * ファイル配信を定期処理する、アラーマーです。
 */
public class FileDistributionAlarm extends AgentAlarm {
    // 以下、Intentに設定されたポリシー情報を取得するためのキーです。
    public static final String EXTRA_FILE_DESCRIPTION = "FILE_DESCRIPTION";

    public FileDistributionAlarm(Context context) {
        super(context, EXTRA_FILE_DESCRIPTION);
    }
}
