/*
 * Stand-in for com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback, part of
 * Google's DPC support library for managed Google Play (distributed outside any registry this
 * build can use). Written from the agent's callers (EmmProvisioningTask, EmmUserSettingController,
 * PolicyComplianceActivity, AgentAdminReceiver), which subclass it anonymously.
 */
package com.google.android.apps.work.dpcsupport;

/**
 * Result of AndroidForWorkAccountSupport.ensureWorkingEnvironment.
 */
public abstract class WorkingEnvironmentCallback {

    /**
     * Why the working environment could not be prepared.
     */
    public enum Error {
        /** The account used for enrolment could not be removed. */
        FAILED_TO_REMOVE_ENROLLER_ACCOUNT,
        /** No Google sign-in service on this device to prepare the environment with. */
        SIGN_IN_SERVICE_UNAVAILABLE
    }

    public abstract void onSuccess();

    public abstract void onFailure(Error error);
}
