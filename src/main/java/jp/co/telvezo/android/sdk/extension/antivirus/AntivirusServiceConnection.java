package jp.co.telvezo.android.sdk.extension.antivirus;

/**
 * Marker interface for a connection with an antivirus guest.
 * <br>
 */
public interface AntivirusServiceConnection{
    
}
