package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import jp.co.telvezo.bizagent.R;

/** Erasing is confirmed only after the box is ticked. */
@RunWith(RobolectricTestRunner.class)
public class WipeConfirmActivityTest {

    @Test
    public void wipeButtonWaitsForTheConfirmation() {
        WipeConfirmActivity activity = Robolectric.buildActivity(WipeConfirmActivity.class).setup().get();
        Button wipe = activity.findViewById(R.id.wipe_button);
        assertFalse(wipe.isEnabled());

        ((CheckBox) activity.findViewById(R.id.confirm_checkbox)).setChecked(true);
        assertTrue(wipe.isEnabled());
        wipe.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
