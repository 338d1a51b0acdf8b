package jp.co.telvezo.bizagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptimalAgentApplicationTest {

    @Test
    public void applicationFromManifestStarts() {
        OptimalAgentApplication app = (OptimalAgentApplication) RuntimeEnvironment.getApplication();
        assertSame(app, OptimalAgentApplication.getInstance());
        assertEquals("jp.co.telvezo.bizagent", OptimalAgentApplication.PACKAGE_NAME());
    }
}
