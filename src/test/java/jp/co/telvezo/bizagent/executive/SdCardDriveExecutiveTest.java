package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * SD card restriction: with the card forbidden, a device whose SD card the agent can't
 * unmount is locked while the card is in. The card's path comes from the SDK's table of models.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardDriveExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("sd-card.xml");
        agent.download();
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void insertedCardOfAListedModelLocksTheDevice() {
        ShadowBuild.setModel("SC-02E");
        ShadowEnvironment.setExternalStorageState(new File("/storage/extSdCard"), Environment.MEDIA_MOUNTED);

        new SdCardDriveExecutive(app).execute();

        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(6, lock.getIntExtra("lock_type", -1));
    }

    @Test
    public void cardOfAnUnlistedModelWhoseStorageListsNoCardIsNotLocked() {
        ShadowBuild.setModel("Pixel 9");
        ShadowEnvironment.setExternalStorageState(new File("/storage/extSdCard"), Environment.MEDIA_MOUNTED);

        new SdCardDriveExecutive(app).execute();

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
