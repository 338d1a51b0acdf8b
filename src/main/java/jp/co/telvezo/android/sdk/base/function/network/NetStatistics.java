package jp.co.telvezo.android.sdk.base.function.network;

/**
 * Counters are boxed Long values; the reflective and file-based implementation returns null when a
 * counter cannot be read.
 */
public interface NetStatistics {

    /**
     * Returns the number of Tx bytes sent via mobile networks.
     * 
     * @return Tx bytes
     */
    public Long getMobileTxBytes();

    /**
     * Returns the number of Rx bytes received via mobile networks.
     * 
     * @return Rx bytes
     */
    public Long getMobileRxBytes();

    /**
     * Returns the number of Tx bytes sent via Wi-Fi.
     * 
     * @return Tx bytes
     */
    public Long getWifiTxBytes();

    /**
     * Returns the number of Rx bytes received via Wi-Fi.
     * 
     * @return Rx bytes
     */
    public Long getWifiRxBytes();
}
