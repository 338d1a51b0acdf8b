/*
 * Records the outcome of a Bluetooth controller action as an agent log entry with a fixed GUID.
 * save writes only when the result is SKIP_AIR_PLANE, as a SKIPPED entry carrying the AIRPLANE
 * reason extra. Every other result writes nothing and returns false.
 */
package jp.co.telvezo.bizagent.log;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.BluetoothController;
import jp.co.telvezo.bizagent.log.extra.LogExtraReason;

public class BluetoothActionLog extends LogBaseInfo {

    private BluetoothActionLog(Type resultType) {
        super(resultType);
    }

    @Override
    public String getGuid() {
        return "{C31ABCC5-5713-4C5C-BB14-194C7744B873}";
    }

    // 保存
    public static boolean save(Context context, BluetoothController.BluetoothResult result) {

        if (result == BluetoothController.BluetoothResult.SKIP_AIR_PLANE) {
            BluetoothActionLog log = new BluetoothActionLog(Type.SKIPPED);
            log.addExtra(LogExtraReason.AIRPLANE);
            return LogBaseUtils.writeLog(context, log);
        }
        return false;
    }
}
