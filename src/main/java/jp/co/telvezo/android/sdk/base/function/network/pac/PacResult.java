/*
 * Immutable pairing of a ProxyType with a proxy socket address. It is checked on construction so
 * that DIRECT always has no address and HTTP_PROXY or SOCKS_PROXY always has one. Equality and
 * hashing cover both fields.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.net.InetSocketAddress;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public final class PacResult {
    private static final String TAG = PacResult.class.getName();

    private final ProxyType mProxyType;
    private final InetSocketAddress mProxy;

    public final ProxyType getProxyType() {
        return mProxyType;
    }

    public final InetSocketAddress getProxy() {
        return mProxy;
    }

    /**
     * Throws IllegalArgumentException for a null type or for an address that does not fit the
     * type, so mProxy is null exactly when the type is DIRECT.
     */
    public PacResult(ProxyType type, InetSocketAddress proxy) {
        SdkLog.i(TAG, "ENTER PacResolverFactory");
        if (type == null) {
            throw new IllegalArgumentException("PacResult: type must not be null");
        }

        if (type == ProxyType.DIRECT) {
            if (proxy != null) {
                throw new IllegalArgumentException(
                        "PacResult: proxy must be null if type == ProxyType.DIRECT");
            }
        } else {
            if (proxy == null) {
                throw new IllegalArgumentException(
                        "PacResult: proxy must not be null if type != ProxyType.DIRECT");
            }
        }

        mProxyType = type;
        mProxy = proxy;
    }

    @Override
    public String toString() {
        return mProxyType + ", " + mProxy;
    }

    @Override
    public boolean equals(Object arg0) {
        if (arg0 == null) {
            return false;
        }

        if (arg0 instanceof PacResult == false) {
            return false;
        }

        PacResult that = (PacResult) arg0;
        // The static two-argument equals helper compares the addresses, so two DIRECT results,
        // both with a null proxy, are equal.
        return mProxyType.equals(that.getProxyType())
                && equals(mProxy, that.getProxy());
    }

    @Override
    public int hashCode() {
        // A null proxy, which only DIRECT has, hashes to a fixed constant, so equal results share
        // a hash code.
        return mProxyType.hashCode() ^ (mProxy == null ? 9719609 : mProxy.hashCode());
    }

    private static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }

        if (obj1 == null) {
            return false;
        }

        return obj1.equals(obj2);
    }
}
