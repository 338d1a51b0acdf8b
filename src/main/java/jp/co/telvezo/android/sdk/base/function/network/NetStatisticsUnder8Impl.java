/*
 * NetStatistics implementation in which every getter throws UnavailableException instead of
 * returning a count, each time with a message naming the running API level.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;

class NetStatisticsUnder8Impl implements NetStatistics {

    /**
     * Makes exception message.
     * 
     * @return exception message
     */
    private String makeExceptionMessage() {
        // Builds the text fresh on each call; for SDK_INT 7 it reads "This function is not
        // supported: API level=7".
        StringBuffer sb = new StringBuffer();
        sb.append("This function is not supported: ");
        sb.append("API level=" + Build.VERSION.SDK_INT);
        return sb.toString();
    }

    /**
     * @see jp.co.telvezo.android.sdk.base.function.network.NetStatistics#getMobileTxBytes()
     * @return never returns.
     */
    public Long getMobileTxBytes() {
        // Always throws, so callers never receive a null or a count from this class.
        throw new UnavailableException(makeExceptionMessage());
    }

    /**
     * @see jp.co.telvezo.android.sdk.base.function.network.NetStatistics#getMobileRxBytes()
     * @return never returns.
     */
    public Long getMobileRxBytes() {
        throw new UnavailableException(makeExceptionMessage());
    }

    /**
     * @see jp.co.telvezo.android.sdk.base.function.network.NetStatistics#getWifiTxBytes()
     * @return never returns.
     */
    public Long getWifiTxBytes() {
        // The Wi-Fi getters throw the same way as the mobile ones, and none of them reads any
        // file.
        throw new UnavailableException(makeExceptionMessage());
    }

    /**
     * @see jp.co.telvezo.android.sdk.base.function.network.NetStatistics#getWifiRxBytes()
     * @return never returns.
     */
    public Long getWifiRxBytes() {
        throw new UnavailableException(makeExceptionMessage());
    }
}
