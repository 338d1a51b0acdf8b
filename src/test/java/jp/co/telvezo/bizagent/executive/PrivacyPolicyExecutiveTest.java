package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;

/**
 * Forced privacy policy, in a build that requires it: until the user agrees, each push
 * cycle posts a notification; it opens the menu with the policy to agree to; once agreed, none
 * follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyPolicyExecutiveTest.ShowingWebView.class)
public class PrivacyPolicyExecutiveTest {

    /** A WebView that, like the device's, reports its page visible once the content is loaded. */
    @Implements(WebView.class)
    public static class ShowingWebView extends ShadowWebView {
        @RealObject
        private WebView webView;

        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            super.loadData(data, mimeType, encoding);
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageCommitVisible(webView, null));
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageCommitVisible(webView, null));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private CustomConfigurations.Parameters build;

    @Before
    public void setUp() {
        build = CustomConfigurations.getConfigulations(app);
        ReflectionHelpers.setField(build, "mRequiredForcePrivacyPolicy", true);
        // Enrolled.
        AgentUtil.writePreferencesString(app, "guid", "A0000000000000000000000000000001");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(build, "mRequiredForcePrivacyPolicy", false);
    }

    @Test
    public void notifiesUntilThePolicyIsAgreedTo() {
        new PrivacyPolicyExecutive(app).execute();
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(OperateActivity.class.getName(), open.getComponent().getClassName());

        Robolectric.buildActivity(OperateActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertFalse(policy.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) policy.findViewById(R.id.CheckAgreement)).setChecked(true);
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        notifications.cancelAll();
        new PrivacyPolicyExecutive(app).execute();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
