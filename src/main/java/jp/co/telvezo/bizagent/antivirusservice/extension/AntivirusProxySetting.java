/*
 * Holds a proxy host address and port that are checked on construction and have no setters. The
 * constructor rejects a null host and any port outside 1 to 65535. equals and hashCode both use
 * InetAddress equality plus the port, so equal settings hash alike, and toSignature gives a
 * readable form using the host name.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

import java.net.InetAddress;

public class AntivirusProxySetting {

    public static final int MAX_PORT = 65535;

    public AntivirusProxySetting(InetAddress pHost, int pPort) {
        if (pHost == null) {
            throw new IllegalArgumentException("host is null");
        }
        // For example, 0 and 65536 are rejected, while 1 and 65535 are accepted.
        if (pPort <= 0 || pPort > MAX_PORT) {
            throw new IllegalArgumentException("invalid port number.");
        }
        mHost = pHost;
        mPort = pPort;
    }

    public InetAddress getProxyHost() {
        return mHost;
    }

    public int getProxyPort() {
        return mPort;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also returns false for null before the identity check runs.
        if (!(o instanceof AntivirusProxySetting)) {
            return false;
        }
        if (this == o) {
            return true;
        }

        AntivirusProxySetting another = (AntivirusProxySetting) o;
        if (mHost == null && another.mHost != null) {
            return false;
        }
        if (mHost != null && !mHost.equals(another.mHost)) {
            return false;
        }
        if (mPort != another.mPort) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null host contributes 0, which matches equals treating two null hosts as equal; the
        // port is then mixed in with the usual multiplier of 31.
        int result = (mHost == null) ? 0 : mHost.hashCode();
        return 31 * result + mPort;
    }

    public String toSignature() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("mHost=");
        if (mHost != null) {
            // InetAddress.getHostName may perform a reverse name lookup when the address was
            // created without a name.
            sb.append(mHost.getHostName());
        } else {
            sb.append("null");
        }
        sb.append(",");
        sb.append("mPort=" + mPort);
        sb.append("}");
        return sb.toString();
    }

    private InetAddress mHost;
    private int mPort;

}
