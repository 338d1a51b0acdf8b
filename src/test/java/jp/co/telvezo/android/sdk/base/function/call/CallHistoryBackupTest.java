package jp.co.telvezo.android.sdk.base.function.call;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

import jp.co.telvezo.android.sdk.base.function.SystemProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryBackupTest {

    @After
    public void tearDown() {
        SystemProviderStandIn.uninstall();
    }

    @Test
    public void savedCallsLoadBackNewestFirstWithNumberType() {
        SystemProviderStandIn.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        CallHistoryList backup = new CallHistoryList();
        backup.addCallHistory(call("0311112222", 1000L, CallType.OUTGOING, NumberType.WORK_MOBILE));
        backup.addCallHistory(call("0333334444", 2000L, CallType.MISSED, NumberType.TTY_TTD));

        new CallHistoryListSaver(backup).save(new ContentProviderSavableMediaFactory(resolver).create());
        CallHistoryList restored = new CallHistoryList.Builder()
                .withDateSortOrder(CallHistoryList.SortOrder.DESC).build();
        new CallHistoryListLoader(restored).load(new ContentProviderLoadableMediaFactory(resolver).create());

        assertEquals(2, restored.size());
        Iterator<CallHistory> it = restored.iterator();
        CallHistory newest = it.next();
        assertEquals("0333334444", newest.getNumber());
        assertEquals(CallType.MISSED, newest.getType());
        assertEquals(NumberType.TTY_TTD, newest.getNumberType());
        assertEquals(NumberType.WORK_MOBILE, it.next().getNumberType());
    }

    private static CallHistory call(String number, long date, CallType type, NumberType numberType) {
        CallHistory ch = new CallHistory();
        ch.setNumber(number);
        ch.setDate(date);
        ch.setType(type);
        ch.setNumberType(numberType);
        ch.setName("Telvezo");
        return ch;
    }
}
