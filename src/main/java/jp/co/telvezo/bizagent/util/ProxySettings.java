/*
 * Sets or clears a proxy on the WebKit network request queue by reflection. getRequestQueue gets
 * the android.webkit.Network instance for the context and reads its mRequestQueue field, then
 * setProxy or resetProxy writes that object's mProxyHost field through FieldAccesor. Both return
 * false when isSupportedGingerbreadApi() is false or no queue object is found.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;

import jp.co.telvezo.bizagent.api.ProxySetting;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class ProxySettings {

    public static boolean setProxy(Context context, String host, int port) {
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            Object requestQueueObject = getRequestQueue(context);
            if (requestQueueObject != null) {
                return FieldAccesor.setInstanceField(requestQueueObject, "mProxyHost", null,
                        new ProxySetting(host, port));
            }
        }

        return false;
    }

    public static boolean resetProxy(Context context) {
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            Object requestQueueObject = getRequestQueue(context);
            if (requestQueueObject != null) {
                // Writing null into mProxyHost clears the proxy.
                return FieldAccesor.setInstanceField(requestQueueObject, "mProxyHost", null, null);
            }
        }

        return false;
    }

    /**
     * Returns null when the class is missing, when getInstance yields null, or when the field read
     * yields null; a missing class only prints its stack trace.
     */
    private static Object getRequestQueue(Context context) {
        Object requestQueueObject = null;
        try {
            Class<?> cl = Class.forName("android.webkit.Network");
            Object requestQueueRef = MethodInvoker.invokeStaticMethod(cl, "getInstance",
                    new Class<?>[] {
                        Context.class
                    }, new Object[] {
                        context
                    });

            if (requestQueueRef != null) {
                requestQueueObject = FieldAccesor.getInstanceField(requestQueueRef, "mRequestQueue",
                        null);
            }


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return requestQueueObject;
    }
}
