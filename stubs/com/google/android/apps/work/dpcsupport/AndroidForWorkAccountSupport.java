/*
 * Stand-in for com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport, part of
 * Google's DPC support library for managed Google Play (distributed outside any registry this
 * build can use). The real library prepares Google Play services and signs a managed Google Play
 * account in; that sign-in service is not rebuilt here. This plain stand-in answers every request
 * with SIGN_IN_SERVICE_UNAVAILABLE through the caller's callback, on the main thread, so the
 * agent's provisioning code takes its failure path to its end.
 */
package com.google.android.apps.work.dpcsupport;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Prepares the device for managed Google Play and adds the work account.
 */
public class AndroidForWorkAccountSupport {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AndroidForWorkAccountSupport(Context context, ComponentName admin) {
    }

    public void ensureWorkingEnvironment(final WorkingEnvironmentCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(WorkingEnvironmentCallback.Error.SIGN_IN_SERVICE_UNAVAILABLE);
            }
        });
    }

    public void addAndroidForWorkAccount(String token, final WorkAccountAddedCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(WorkAccountAddedCallback.Error.SIGN_IN_SERVICE_UNAVAILABLE);
            }
        });
    }
}
