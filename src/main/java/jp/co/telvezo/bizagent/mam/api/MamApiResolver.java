/*
 * Picks an installed agent package and asks it, through challenge authentication and an auth
 * cookie, whether an app code is active. The constructor scans the agent list once and keeps the
 * first installed package whose reported API version is above zero, or null if none qualifies.
 * syncActivationState then authenticates through MamAuthCookieResolver, and either queries the
 * activation state or maps the cookie state to an ActivationState.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;

import jp.co.telvezo.optimallib.android.content.pm.PackageUtils;

public final class MamApiResolver {
    private final String mAgentPackageName;
    private final Context mContext;
    private final int mPublicKeyId;

    public MamApiResolver(Context context, int publicKeyId) {
        this.mContext = context;
        this.mPublicKeyId = publicKeyId;
        // Needs mContext assigned first, since the scan checks installed packages through it.
        this.mAgentPackageName = getAvailableAgentPackage();
    }

    public final int getAgentApiVersion() {
        // Builds a fresh version query on every call, and syncActivationState calls this twice.
        return getAgentApiVersion(this.mAgentPackageName);
    }

    public final ActivationState syncActivationState(String appCode) {
        ActivationState state = ActivationState.UNKNOWN;
        MamAuthCookieResolver authCookieResolver = new MamAuthCookieResolver(this.mContext, this.mAgentPackageName, getAgentApiVersion());
        if (authCookieResolver.authenticate(this.mPublicKeyId)) {
            return new MamApiActivationState(this.mContext, this.mAgentPackageName, getAgentApiVersion()).getActivationState(appCode) ? ActivationState.ACTIVE : ActivationState.NOT_ACTIVE;
        }
        // Reached only when authentication failed, so the cookie state decides which failure to
        // report.
        switch (authCookieResolver.updateAuthCookieState()) {
            case EXPIRED:
                return ActivationState.EXPIRED;
            case CACHED_ACTIVE:
            case CACHED_NOT_ACTIVE:
                return ActivationState.NOT_ACTIVE;
            case NO_CACHED:
                return ActivationState.NOT_AUTHORIZED;
            default:
                return state;
        }
    }

    private String getAvailableAgentPackage() {
        for (String packageName : MamApiConsts.Agents.AGENT_PACKAGES) {
            if (PackageUtils.isPackageInstalled(this.mContext, packageName) && getAgentApiVersion(packageName) > 0) {
                return packageName;
            }
        }
        return null;
    }

    private final int getAgentApiVersion(String agentPackageName) {
        return new MamApiAgentApiVersion(this.mContext, agentPackageName).getVersion();
    }
}
