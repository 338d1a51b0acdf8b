/*
 * Stand-in for com.mcafee.android.mdm.sdk.McAfeeSecurity, the entry point of McAfee's MMS SDK
 * (vendor SDK, not served by any registry). Written from the agent's MmsServiceConnectionManager,
 * which asks it for an ISecurityManager with the vendor's licence key. The licence check stays in
 * force: this stand-in has no licence to check the key against, so it accepts none and refuses
 * every request; the agent's connection manager then stays unconnected.
 */
package com.mcafee.android.mdm.sdk;

import android.content.Context;

/**
 * Hands out the engine handle to a licensed vendor.
 */
public class McAfeeSecurity {

    private McAfeeSecurity() {
    }

    /**
     * @throws SecurityException always: the vendor key is not accepted
     */
    public static ISecurityManager getManager(Context context, String vendorKey) {
        throw new SecurityException("vendor key not accepted");
    }
}
