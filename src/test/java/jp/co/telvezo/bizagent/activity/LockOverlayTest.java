package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import jp.co.telvezo.bizagent.R;

/**
 * The overlay lock is built from the application context, as ObservationService builds it: the
 * lock pictures only, with the message and the buttons hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class LockOverlayTest {

    @Test
    public void showAddsTheLockPicturesOnly() {
        Context app = RuntimeEnvironment.getApplication();
        new LockOverlay(app).show();

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View lock = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        assertNotNull(lock.findViewById(R.id.ScreenLocker).getBackground());
        assertNotNull(((ImageView) lock.findViewById(R.id.LockIcon)).getDrawable());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.LockMessageBaseLayout).getVisibility());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.UnlockButton).getVisibility());
    }
}
