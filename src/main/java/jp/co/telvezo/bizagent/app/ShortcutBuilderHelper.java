/*
 * Wraps ShortcutInfo.Builder construction, using the given string as the shortcut id.
 */
package jp.co.telvezo.bizagent.app;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public final class ShortcutBuilderHelper {
    public static ShortcutInfo.Builder newBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
