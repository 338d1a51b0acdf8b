/*
 * Schedules one-shot alarms that start OptimalAgentService, with one alarm slot per tag. start
 * cancels any alarm already set for the tag and then sets a new one. Both cancel and start rebuild
 * the same PendingIntent, which AlarmManager matches against the earlier one. As a result, each
 * instance controls only the alarm for its own tag.
 */
package jp.co.telvezo.bizagent.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * AgentAlarm
 */
public abstract class AgentAlarm {

    /** ログタグ */
    public static final String TAG = "AgentAlarm";

    /** コンテクスト */
    private final Context mContext;
    /** アラームマネージャー */
    private final AlarmManager mAlarmManager;
    /** タグ */
    private final String mTag;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param tag タグ名
     */
    public AgentAlarm(Context context, String tag) {
        mContext = context;
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mTag = tag;
    }

    /**
     * AlarmManagerに登録
     * @param type  AlarmManager.ELAPSED_REALTIME_WAKEUP
     *            | AlarmManager.ELAPSED_REALTIME
     *            | AlarmManager.RTC_WAKEUP
     *            | AlarmManager.RTC
     * @param sleepTime trigger 時間
     */
    public final synchronized void start(int type, long sleepTime) {
        // Cancelling first keeps each tag at no more than one pending alarm.
        cancel();
        PendingIntent serviceIntent = createIntent();
        // sleepTime is an absolute trigger time in the clock that type selects (elapsed realtime
        // or wall-clock millis), not a delay from now.
        mAlarmManager.set(type, sleepTime, serviceIntent);

    }

    /**
     * AlarmMangerから削除
     */
    public final synchronized void cancel() {
        mAlarmManager.cancel(createIntent());
    }

    /**
     * intent作成処理
     * @return 作成したインテントを返す
     */
    private final PendingIntent createIntent() {
        Intent intent = new Intent(mContext, OptimalAgentService.class);
        intent.putExtra(mTag, mTag);
        //各アラームを区別するためタグをタイプにセット
        intent.setType(mTag);
        //Android S以降はFLAG_IMMUTABLEを付与
        if (BuildInfomation.isSupportedSApi()) {
            final PendingIntent pendingIntent = PendingIntent.getService(
                    mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
            return pendingIntent;
        } else {
            // Request code 0 is shared by every tag, so the type set from the tag is what keeps
            // the alarms apart. FLAG_UPDATE_CURRENT refreshes the extras of a matching
            // PendingIntent.
            return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
