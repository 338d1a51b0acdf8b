package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each screen starts from the manifest with its theme, layout and strings: a layout screen gets
 * its toolbar as the action bar, a dialog-only screen shows its dialog.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensStartTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {MessageDetailActivity.class, false},
                {SetupNavigationActivity.class, false},
                {WipeConfirmActivity.class, false},
                {ApplicationRestrictHiddenActivity.class, true},
                {BluetoothPermissionPromptActivity.class, true},
                {CallFilteringActivity.class, true},
                {CallRedirectionRolePromptActivity.class, true},
                {ManageSpaceActivity.class, true},
        });
    }

    private final Class<? extends AppCompatActivity> mScreen;
    private final boolean mDialogOnly;

    public ScreensStartTest(Class<? extends AppCompatActivity> screen, boolean dialogOnly) {
        mScreen = screen;
        mDialogOnly = dialogOnly;
    }

    @Test
    public void starts() {
        Intent intent = new Intent()
                .putExtra(ApplicationRestrictHiddenActivity.EXTRA_DISPLAY_NAME, "Camera")
                .putExtra(CallFilteringActivity.EXTRA_PHONE_NUMBER, "0123456789");
        AppCompatActivity activity = Robolectric.buildActivity(mScreen, intent).setup().get();
        if (mDialogOnly) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
        } else {
            assertNotNull(activity.getSupportActionBar());
        }
    }
}
