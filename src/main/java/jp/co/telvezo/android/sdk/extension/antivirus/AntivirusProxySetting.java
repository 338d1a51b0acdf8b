/*
 * Value object for a proxy's host and port, compared by value. The public constructor rejects a
 * null host and any port outside 1 to 65535; the protected no-arg constructor leaves the host null
 * and the port 0 for subclasses, which is why equals, hashCode and toSignature all handle a null
 * host.
 */
package jp.co.telvezo.android.sdk.extension.antivirus;

import java.net.InetAddress;

/**
 * Proxy information class for antivirus when you connect to antivirus.
 * <br>
 * Holds the host and port of the proxy, which is passed to
 * {@link AntivirusHostService#onProxySettingChanged(AntivirusProxySetting, boolean)}.
 * <br>
 */
public class AntivirusProxySetting {
    
    public static final int MAX_PORT = 65535;
    
    private InetAddress mHost;
    private int mPort;
    
    protected AntivirusProxySetting(){
    }
    
    public AntivirusProxySetting(InetAddress host, int port){
        if(host == null){
            throw new IllegalArgumentException("host is null");
        }
        
        if( port <= 0 || port > MAX_PORT){
            throw new IllegalArgumentException("invalid port number.");
        }
        
        mHost = host;
        mPort = port;
    }
    
    public InetAddress getProxyHost(){
        return mHost;
    }
    
    public int getProxyPort(){
        return mPort;
    }
    
    @Override
    public boolean equals(Object anObject){
        // instanceof also turns null into false and accepts subclass instances; two null hosts
        // with the same port compare equal.
        if(!(anObject instanceof AntivirusProxySetting)){
            return false;
        }
        
        AntivirusProxySetting pc = (AntivirusProxySetting)anObject;
        if(this == pc){
            return true;
        }
        
        if(mHost == null && pc.mHost != null){
            return false;
        }
        
        if(mHost != null){
            if(!mHost.equals(pc.mHost)){
                return false;
            }
        }
        
        if(mPort != pc.mPort){
            return false;
        }
        
        return true;
    }

    @Override
    public int hashCode(){
        // A null host with port 8080 hashes to 8080; equal settings share host hash and port, so
        // their hashes match.
        return 31 * (mHost == null ? 0 : mHost.hashCode()) + mPort;
    }

    public String toSignature() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("mHost=");
        if(mHost != null){
            // getHostName may perform a reverse name lookup when the address was created without a
            // name.
            sb.append(mHost.getHostName());
        } else {
            sb.append("null");
        }
        sb.append(",");
        sb.append("mPort="+mPort);
        sb.append("}");

        return sb.toString();
    }
}
