package jp.co.telvezo.bizagent.facade.sdk.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

import jp.co.telvezo.bizagent.storage.StoragePathNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class StoragePathFacadeTest {

    @Test
    public void externalStoragePathComesFromTheModelTable() throws Exception {
        ShadowBuild.setModel("SC-02E");

        assertEquals("/storage/extSdCard", StoragePathFacade.getExternalStoragePathString());
        assertEquals(Arrays.asList("/storage/extSdCard"), StoragePathFacade.getAllExternalStoragePathString());
    }

    @Test(expected = StoragePathNotFoundException.class)
    public void unlistedModelHasNoExternalStoragePath() throws Exception {
        ShadowBuild.setModel("Pixel 9");
        StoragePathFacade.getExternalStoragePathString();
    }
}
