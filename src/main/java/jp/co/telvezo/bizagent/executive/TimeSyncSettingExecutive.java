/*
 * Detects device clock drift against the server time carried in the time sync property. The check
 * only happens when the last connection attempt succeeded. In that case it writes the boolean
 * preference "clock_time_lagging", true when the drift exceeds four hours. In every other case the
 * preference keeps its previous value.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.util.Log;

import java.util.Date;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.TimeSyncSetting;

/** Implements {@link Executive} for the time sync setting property. */
public class TimeSyncSettingExecutive extends Executive {

    /** Log tag. */
    private static final String TAG = "TimeSyncSettingExecutive";
    /** 遅れを許容する範囲(4時間)(単位はms) */
    private static final long LAGGING_RANGE = 60 * 60 * 1000 * 4;

    public TimeSyncSettingExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {

        // 最後の接続に成功している場合のみ
        if (hasChange()) {
            AgentProperty p = getProperty();
            if (p != null) {
                TimeSyncSetting setting = new TimeSyncSetting(p.getValue());
                Date serverTime = setting.getServerTime();

                if (serverTime != null) {
                    Log.e(TAG, "serverTime :" + serverTime.toString());
                    // サーバーとの時刻のずれのチェックは端末の時刻をもとにする
                    long laggingTime = Math.abs(serverTime.getTime() - System.currentTimeMillis());

                    // Drift in either direction counts, and the comparison is strict: exactly
                    // 14,400,000 ms stores false, while 14,400,001 ms stores true.
                    AgentUtil.writePreferencesBoolean(getContext(),
                            "clock_time_lagging", LAGGING_RANGE < laggingTime);
                }
            }
        }
    }

    /**
     * サーバーと最後に正常に通信できた時のみ時刻のチェックを行う
     * = 最後に接続を試みた時間 == 最後に接続できた時間
     *
     * @return preference から読み取った結果を返す
     */
    private boolean hasChange() {

        boolean changed = false;

        // Both times default to 0 when never written.
        long lastTryConnectTime = AgentUtil.readPreferencesLong(getContext(),
                "last_try_connect_time", 0L);
        long lastSuccessConnectTime = AgentUtil.readPreferencesLong(getContext(),
                "last_success_connect_time", 0L);

        // The > 0 check keeps a never-connected device (both values 0) from counting as connected;
        // a failed latest attempt leaves the two times different.
        if (lastTryConnectTime > 0 && lastTryConnectTime == lastSuccessConnectTime) {
            changed = true;
        }
        return changed;
    }

    @Override
    public String getKey() {
        return "{D1A78616-2614-4C64-AD19-7E96B0415BA5}";
    }
}
