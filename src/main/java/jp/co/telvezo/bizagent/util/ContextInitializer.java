/*
 * Holds the application context in a static field: the first createInstance call stores it, later
 * calls are ignored, and getInstance throws IllegalStateException until that first call.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;

public class ContextInitializer {

    private static Context applicationContext = null;

    private ContextInitializer() {
    }


    public static final void createInstance(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static final Context getInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Not initialized application context.");
        } else {
            return applicationContext;
        }
    }


}
