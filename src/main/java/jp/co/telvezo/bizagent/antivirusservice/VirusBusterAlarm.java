package jp.co.telvezo.bizagent.antivirusservice;

import android.content.Context;

import jp.co.telvezo.bizagent.main.AgentAlarm;

/**
 * アンチウィルス用アラームマネージャ
 */
public class VirusBusterAlarm extends AgentAlarm
{

    /** インテントのエクストラ名称（アンチウィルス） */
    public static final String EXTRA_VIRUS_BUSTER = "VIRUS_BUSTER";

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @return なし
     * @exception なし
     */
    public VirusBusterAlarm(final Context context) {
        // EXTRA_VIRUS_BUSTER is passed to AgentAlarm as the intent extra name for this alarm.
        super(context, EXTRA_VIRUS_BUSTER);
    }
}
