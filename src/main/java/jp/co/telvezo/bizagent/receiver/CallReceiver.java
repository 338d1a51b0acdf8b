package jp.co.telvezo.bizagent.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * 着信中の場合、ブロードキャストの結果をキャンセルにする
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (manager != null &&
                AgentUtil.getTelephonyManagerCallState(manager) == TelephonyManager.CALL_STATE_RINGING) {
            // This has effect only for an ordered broadcast. Later receivers see RESULT_CANCELED
            // with the result data and extras cleared.
            setResult(Activity.RESULT_CANCELED, null, null);
        }
    }
}
