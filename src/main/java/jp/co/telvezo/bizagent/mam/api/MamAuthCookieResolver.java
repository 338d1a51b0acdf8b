/*
 * Decides whether the caller holds a valid auth cookie, and obtains one by challenge
 * authentication when it does not. It keeps two cookie endpoints in step: one on the agent package
 * and one on the calling app's own package. The app copy counts as live only while its text equals
 * the agent copy. authenticate first checks the cached state. If that fails, it sends a random
 * token to the agent and verifies the reply against the public key read for publicKeyId. On
 * success it issues a new cookie and copies it to the app side.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.optimallib.common.util.Base64;

final class MamAuthCookieResolver {
    private final MamApiChallengeAuth mAuthApi;
    private final MamApiAuthCookie mAgentApi;
    private final MamApiAuthCookie mAppsApi;
    private final Context mContext;

    public MamAuthCookieResolver(Context context, String agentPackageName, int apiVersion) {
        this.mContext = context;
        this.mAuthApi = new MamApiChallengeAuth(context, agentPackageName, apiVersion);
        this.mAgentApi = new MamApiAuthCookie(context, agentPackageName, apiVersion);
        this.mAppsApi = new MamApiAuthCookie(this.mContext, this.mContext.getPackageName(), apiVersion);
    }

    public final boolean authenticate(int publicKeyId) {
        // This check also counts down the app cookie and stores it, so each authenticate call uses
        // up the elapsed time.
        if (updateAuthCookieState().equals(MamAuthCookie.State.CACHED_ACTIVE)) {
            return true;
        }
        byte[] token = ChallengeAuthentications.makeChallengeToken();
        byte[] encryptedChallenge = getEncryptedChallenge(token);
        if (ChallengeAuthentications.verify(token, encryptedChallenge, ChallengeAuthentications.readPublicKey(this.mContext, publicKeyId))) {
            return saveAuthCookie();
        }
        return false;
    }

    public final MamAuthCookie.State updateAuthCookieState() {
        MamAuthCookie agentAuth = this.mAgentApi.getAuthCookie();
        MamAuthCookie appsAuth = this.mAppsApi.getAuthCookie();
        if (appsAuth == null) {
            return MamAuthCookie.State.NO_CACHED;
        }
        // Matching texts, including both null, mean the app copy is current: the agent copy is
        // copied over first, then re-read, counted down and written back. A missing or differing
        // agent cookie gives CACHED_NOT_ACTIVE.
        if (agentAuth != null && TextUtils.equals(appsAuth.getText(), agentAuth.getText())) {
            syncAuthCookie();
            MamAuthCookie authCookie = this.mAppsApi.getAuthCookie();
            if (authCookie == null) {
                return MamAuthCookie.State.NO_CACHED;
            }
            authCookie.countDown();
            this.mAppsApi.setAuthCookie(authCookie);
            return authCookie.getState();
        }
        return MamAuthCookie.State.CACHED_NOT_ACTIVE;
    }

    private final boolean saveAuthCookie() {
        boolean result = false;
        byte[] token = ChallengeAuthentications.makeChallengeToken();
        String text = Base64.encodeToString(token, 2);
        MamAuthCookie authCookie = new MamAuthCookie(text);
        if (this.mAgentApi.setAuthCookie(authCookie)) {
            result = syncAuthCookie();
        }
        return result;
    }

    private final boolean syncAuthCookie() {
        MamAuthCookie authCookie = this.mAgentApi.getAuthCookie();
        return authCookie != null && this.mAppsApi.setAuthCookie(authCookie);
    }

    private final byte[] getEncryptedChallenge(byte[] token) {
        return this.mAuthApi.challengeAuth(token);
    }
}
