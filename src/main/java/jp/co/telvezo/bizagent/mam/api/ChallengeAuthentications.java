/*
 * Static helpers for a challenge-response check between apps. A random challenge token is made and
 * encrypted with an RSA public key; later it is checked by decrypting with the private key and
 * comparing bytes. Key bytes are read whole from raw resources.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.annotation.SuppressLint;
import android.content.Context;

import java.security.MessageDigest;
import java.security.SecureRandom;

import jp.co.telvezo.optimallib.android.content.res.RawResourceUtils;
import jp.co.telvezo.optimallib.android.security.kaychain.PRNGFixes;
import jp.co.telvezo.optimallib.common.security.Rsa;

final class ChallengeAuthentications {
    
    private static final int CHALLENGE_TOKEN_LENGTH = 117;
    
    private ChallengeAuthentications() {
        // Do nothing.
    }
    
    @SuppressLint("TrulyRandom")
    public static final byte[] makeChallengeToken() {
        // The token is always 117 random bytes.
        byte[] buf = new byte[CHALLENGE_TOKEN_LENGTH];
        
        // PRNGFixes.apply runs before the SecureRandom is constructed, so the new instance is
        // created after whatever setup that call performs.
        PRNGFixes.apply();
        SecureRandom random = new SecureRandom();
        random.nextBytes(buf);
        
        return buf;
    }
    
    public static final byte[] makeEncryptedChallenge(byte[] challenge, byte[] publicKey) {
        return Rsa.encrypt(challenge, publicKey);
    }

    public static final byte[] readPublicKey(Context context, int resId) {
        return RawResourceUtils.readAsByteArray(context, resId);
    }
    
    public static final byte[] readPrivateKey(Context context, int resId) {
        return RawResourceUtils.readAsByteArray(context, resId);
    }
    
    public static final boolean verify(byte[] digest, byte[] encryptedDigest, byte[] privateKey) {
        byte[] decryptDigest = Rsa.decrypt(encryptedDigest, privateKey);
        
        // False when the expected digest is null, when decryption yields null, or when the bytes
        // differ. Decryption runs even when digest is null.
        return ((digest != null) && (isMatchedDigest(digest, decryptDigest)));
    }
    
    private static final boolean isMatchedDigest(byte[] digest1, byte[] digest2) {
        return ((digest1 != null) && (digest2 != null) 
                && (MessageDigest.isEqual(digest1, digest2)));
    }

}
