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
 * A network's proxy as WifiProfileFacade writes and reads it below Android 9; from Android 9 on
 * (the tests run at API 35) the facade uses WifiConfiguration.setHttpProxy, tested through its
 * caller in WifiSettingExecutiveTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiProfileWriteReadTest {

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
