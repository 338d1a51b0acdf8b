/*
 * Stand-in for com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback, part of Google's
 * DPC support library for managed Google Play (distributed outside any registry this build can
 * use). Written from the agent's EmmProvisioningTask and EmmUserSettingController.
 */
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;

/**
 * Result of AndroidForWorkAccountSupport.addAndroidForWorkAccount.
 */
public abstract class WorkAccountAddedCallback {

    /**
     * Why the managed Google Play account was not added.
     */
    public enum Error {
        /** No Google sign-in service on this device to add the account with. */
        SIGN_IN_SERVICE_UNAVAILABLE
    }

    public abstract void onAccountReady(Account account, String token);

    public abstract void onFailure(Error error);
}
