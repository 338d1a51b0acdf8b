/*
 * Throws a SecurityException with the given message when a binder caller from another uid lacks
 * the required permission.
 */
package jp.co.telvezo.bizagent.config;

import android.content.Context;
import android.os.Binder;

public class AgentPermissions {

    public static void enforcePermission(Context context, String required, String message) {
        //　自分自身からのAPI呼び出しはパーミッションチェックを行わない
        if (Binder.getCallingUid() != android.os.Process.myUid()) {
            context.enforceCallingOrSelfPermission(required, message);
        }
    }
}
