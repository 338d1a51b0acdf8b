/*
 * Stand-in for com.google.android.apps.work.dpcsupport.ManagedConfigurationsSupport, part of
 * Google's DPC support library for managed Google Play (distributed outside any registry this
 * build can use). Written from the agent's EmmUserSettingController. The real library hands
 * managed configurations over to the Play Store; without a Play Store there is nothing to enable,
 * so this plain stand-in leaves the device as it is.
 */
package com.google.android.apps.work.dpcsupport;

import android.content.ComponentName;
import android.content.Context;

/**
 * Lets managed Google Play deliver app restrictions set by the admin component.
 */
public class ManagedConfigurationsSupport {

    public ManagedConfigurationsSupport(Context context, ComponentName admin) {
    }

    public void enableManagedConfigurations() {
    }
}
