/*
 * Public subclass that exposes MamAuthCookie's text-and-timing constructor outside the package.
 */
package jp.co.telvezo.bizagent.mam.api;

public final class MamAuthCookieWrapper extends MamAuthCookie {
    public MamAuthCookieWrapper(String text, long baseTime, long remainingTime) {
        super(text, baseTime, remainingTime);
    }
}
