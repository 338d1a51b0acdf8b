package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;

/**
 * The Wi-Fi profile job writes the pushed security and proxy into a WifiConfiguration and reads
 * them back to match existing networks (WifiProfileFacade).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiProfileWriteReadTest {

    @Test
    public void securityWrittenIsReadBackAsItsType() {
        WifiConfiguration psk = new WifiConfiguration();
        new WifiSecurityInfoWriterFactory(psk).create().write(new WifiSecurityWpaPskInfo("secret123"));
        WifiConfiguration open = new WifiConfiguration();
        new WifiSecurityInfoWriterFactory(open).create().write(new WifiSecurityNoneInfo());

        assertEquals("\"secret123\"", psk.preSharedKey);
        assertEquals(WifiSecurityInfo.SecurityType.WPA_WPA2_PSK,
                new WifiSecurityInfoReaderFactory(psk).create().read().getSecurityType());
        assertEquals(WifiSecurityInfo.SecurityType.NONE,
                new WifiSecurityInfoReaderFactory(open).create().read().getSecurityType());
    }

    @Test
    public void proxyWrittenIsReadBackAndCleared() {
        WifiConfiguration config = new WifiConfiguration();
        new WifiProxyInfoWriterFactory(config).create()
                .write(new ProxyInfo("proxy.example", 8080, Arrays.asList("intra.example")));

        ProxyInfo read = new WifiProxyInfoReaderFactory(config).create().read();
        assertTrue(read.isEnabled());
        assertEquals("proxy.example", read.getHostName());
        assertEquals(8080, read.getPort());
        assertEquals(Arrays.asList("intra.example"), read.getExclusionList());

        new WifiProxyInfoWriterFactory(config).create().clear();
        assertFalse(new WifiProxyInfoReaderFactory(config).create().read().isEnabled());
    }
}
