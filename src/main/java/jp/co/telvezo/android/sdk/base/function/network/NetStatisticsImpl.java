package jp.co.telvezo.android.sdk.base.function.network;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Mobile traffic is read from android.net.TrafficStats by reflection,
 * Wi-Fi traffic from the Linux network statistics files.
 */
@SuppressWarnings("unchecked")
class NetStatisticsImpl implements NetStatistics {
    private static final String TAG = NetStatisticsImpl.class.getSimpleName();

    /**
     * @param methodname name of method for getting Tx or Rx bytes.
     * @return transfered bytes based on methodname.
     */
    private Long getMobileBytes(String methodname) {
        Long bytes = null;

        try {
            // The class and method are resolved at run time, so a missing TrafficStats or a
            // missing method yields null instead of failing to load.
            Class cls = Class.forName("android.net.TrafficStats");
            Method method = cls.getMethod(methodname, new Class[] {});
            // Only a primitive long return type is accepted. invoke boxes it as Long, so the cast
            // holds. Any other return type leaves null. A value of -1, which TrafficStats uses for
            // unsupported counters, passes through unchanged.
            if (method.getReturnType().equals(long.class)) {
                // The target method is static and takes no arguments. The receiver is null and the
                // empty array supplies zero arguments.
                bytes = (Long) method.invoke(null, new Class[] {});
            } else {
                SdkLog.w(TAG, "unknown return type.");
            }
        } catch (ClassNotFoundException e) {
            // Every reflection failure is only printed, and the caller sees null.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Gets number of Tx bytes sent through all mobile network interfaces since boot.
     * 
     * @return bytes sent since boot.
     */
    public Long getMobileTxBytes() {
        return getMobileBytes("getMobileTxBytes");
    }

    /**
     * Gets number of Rx bytes received through all mobile network interfaces since boot.
     * 
     * @return bytes received since boot.
     */
    public Long getMobileRxBytes() {
        return getMobileBytes("getMobileRxBytes");
    }

    /**
     * Reads a number from the first line of a file.
     *
     * @param target file name of the number.
     * @return the number as Long, or null if it can't be read.
     */
    protected Long readBytesFromFile(String target) {

        BufferedReader reader = null;
        Long num = null;

        try {
            FileReader filereader = new FileReader(target);
            reader = new BufferedReader(filereader);
            // Only the first line is parsed. For an empty file readLine returns null, and
            // parseLong then throws NumberFormatException, so the result is null. Surrounding
            // whitespace also fails to parse.
            num = Long.parseLong(reader.readLine());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            // reader stays null when the file could not be opened, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return num;
    }

    /**
     * wlan0 is read first, and eth0 only if wlan0 gives no number. Returns null when neither file
     * can be read.
     */
    public Long getWifiTxBytes() {
        // read file to obtain Tx bytes
        Long wifiTx = readBytesFromFile("/sys/class/net/wlan0/statistics/tx_bytes");
        // retry another net dev name if can't read
        if (wifiTx == null) {
            wifiTx = readBytesFromFile("/sys/class/net/eth0/statistics/tx_bytes");
        }
        SdkLog.v(TAG, "Wi-Fi Tx Bytes =" + wifiTx);
        return wifiTx;
    }

    /**
     * Same interface order and null result as getWifiTxBytes.
     */
    public Long getWifiRxBytes() {
        // read file to obtain Rx bytes
        Long wifiRx = readBytesFromFile("/sys/class/net/wlan0/statistics/rx_bytes");
        // retry another net dev name if can't read
        if (wifiRx == null) {
            wifiRx = readBytesFromFile("/sys/class/net/eth0/statistics/rx_bytes");
        }
        SdkLog.v(TAG, "Wi-Fi Rx Bytes =" + wifiRx);
        return wifiRx;
    }
}
