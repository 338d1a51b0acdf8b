package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.MessageDetailActivity;
import jp.co.telvezo.bizagent.activity.MessageMenuActivity;
import jp.co.telvezo.bizagent.activity.MessageNoticeActivity;
import jp.co.telvezo.bizagent.activity.MessageReadListActivity;
import jp.co.telvezo.bizagent.activity.MessageUnreadListActivity;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.MessageDeliveryStatus;

/**
 * Messages from the administrator: a delivered message opens the notice, the unread list
 * leads to its detail, and the read receipt reaches the stand-in; the message then stands in the
 * read list the menu's messages lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDeliverySettingExecutiveTest {

    private static final String MESSAGE_ID = "{3E55A6E0-0000-4000-8000-000000000001}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("message-delivery.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void deliveredMessageIsReadAndItsReceiptUploaded() throws Exception {
        agent.download();
        new MessageDeliverySettingExecutive(app).execute();

        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageNoticeActivity.class.getName(), notice.getComponent().getClassName());
        Activity noticeScreen = Robolectric.buildActivity(MessageNoticeActivity.class, notice).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent unread = shadowOf(noticeScreen).getNextStartedActivity();
        Activity unreadList = Robolectric.buildActivity(MessageUnreadListActivity.class, unread).setup().get();
        shadowOf((ListView) unreadList.findViewById(R.id.MessageListView)).performItemClick(0);

        Intent detail = shadowOf(unreadList).getNextStartedActivity();
        Activity detailScreen = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals("Office closed on Friday", ((TextView) detailScreen.findViewById(R.id.MessageTitle)).getText().toString());

        Map<String, Object> receipt = receipt();
        assertEquals(MESSAGE_ID, receipt.get("message_id"));
        assertTrue(receipt.get("read_time") instanceof Date);
        // The menu's messages lead to the read list.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AgentAdminReceiver.class));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OperateActivity menu = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
        menu.findViewById(R.id.operate_button_messages).performClick();
        MessageMenuActivity messages = Robolectric.buildActivity(MessageMenuActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        messages.onSelectReadMessages(null);
        Activity readList = Robolectric.buildActivity(MessageReadListActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ListView) readList.findViewById(R.id.MessageListView)).getAdapter().getCount());
    }

    /** The read receipt goes up on a thread of its own. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> receipt() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < deadline) {
            List<Map<String, Object>> sent = agent.uploaded(MessageDeliveryStatus.GUID);
            if (!sent.isEmpty()) {
                return (Map<String, Object>) ((Object[]) sent.get(0).get("message_statuses"))[0];
            }
            Thread.sleep(20);
        }
        fail("no read receipt");
        return null;
    }
}
