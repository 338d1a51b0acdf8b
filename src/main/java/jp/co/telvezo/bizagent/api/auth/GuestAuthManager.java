package jp.co.telvezo.bizagent.api.auth;

import android.content.Context;

/**
 * A class helps guest application to communicate with host application.
 *
 */
public class GuestAuthManager {
    private byte[] mPublicKey;
    private GuestAuthCookie mCookie;
    private byte[] mChallenge;

    /**
     * Constructor. Save arguments into member variables.
     *
     * @param context
     *            Activity's context or Service's context.
     * @param key
     *            A public key for authentication.
     */
    public GuestAuthManager(Context context, byte[] key) {
        // The cookie store is named after the package of the current Binder caller. Outside an
        // incoming Binder call, that is this process's own UID.
        mCookie = new GuestAuthCookie(context,
                SecurityUtils.getCallingPackage(context));
        mPublicKey = key;
    }

    /**
     * Generate challenge token.
     *
     * @return challenge token.
     */
    public final byte[] generateChallenge() {
        // Each call replaces the previous challenge, so only a response to the latest one can
        // pass.
        mChallenge = SecurityUtils.makeChallengeToken();
        return mChallenge;
    }

    /**
     * Proceed authentications.
     * 
     * Performs decryption and compares decrypted data with original data that
     * we have. If they match, authentication is success.
     *
     * @param challenge
     *            encrypted challenge token.
     * @return auth cookie if authentication is success, otherwise null.
     */
    public final String authenticate(byte[] challenge) {
        // Decrypt challenge token
        byte[] dec = SecurityUtils.decrypt(challenge, mPublicKey);
        // Check whether the token matches original one
        if (mChallenge != null
                && SecurityUtils.isMatchedDigest(mChallenge, dec)) {
            // Each success makes a fresh cookie. Any failure, including a null decrypt result,
            // clears the stored cookie, so null is returned.
            mCookie.makeAuthCookie();
            mChallenge = null;
        } else {
            mCookie.setAuthCookie(null);
        }
        return mCookie.getAuthCookie();
    }

    /**
     * Verify auth cookie.
     *
     * @param cookie
     *            cookie for verification.
     * @return true if verification is success, otherwise false is returned.
     */
    public final boolean verifyAuthCookie(String cookie) {
        return mCookie.verify(cookie);
    }

}
