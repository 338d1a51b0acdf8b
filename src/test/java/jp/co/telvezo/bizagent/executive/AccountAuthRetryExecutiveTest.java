package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.SendLoginAccountSetting;

/**
 * Account authentication retry: the retry setting the stand-in hands out is downloaded and
 * stored, so the next login account upload leaves out the account it marks as not G Suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthRetryExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("account-auth-retry.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void accountMarkedNotGSuiteIsLeftOutOfTheLoginAccounts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("a.user@example.com", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("b.user@example.com", "com.google"));
        agent.download();

        new AccountAuthRetryExecutive(app).execute();
        new LoginAccountSendExecutive(app).execute();
        agent.upload();

        List<Map<String, Object>> sent = agent.uploaded(SendLoginAccountSetting.GUID);
        assertEquals(1, sent.size());
        Object[] accounts = (Object[]) sent.get(0).get("google_accounts");
        assertEquals(1, accounts.length);
        assertEquals("b.user@example.com", ((Map<?, ?>) accounts[0]).get("google_account_name"));
    }
}
