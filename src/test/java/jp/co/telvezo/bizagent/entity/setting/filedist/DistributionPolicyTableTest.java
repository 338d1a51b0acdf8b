package jp.co.telvezo.bizagent.entity.setting.filedist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ApkContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ZipFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DatePolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DayOfWeekPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleAssignDateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleEveryWeekEntity;

/**
 * File distribution policies are kept in FileDistributionPolicyProvider: the policy row, its
 * content row and its schedule rows are stored and read back as one entity.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionPolicyTableTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void policiesAreStoredAndReadBack() {
        DistributionPolicyEntity zip = new DistributionPolicyEntity();
        zip.setIdentifier("zip-policy");
        zip.setFileUrl("http://localhost/files/a.zip");
        zip.setDecryptionKey(new byte[] {1, 2, 3, (byte) 0xff});
        ZipFileContentEntity zipContent = new ZipFileContentEntity("zip-policy");
        zipContent.setSavePath("Download/a");
        zipContent.setZipFileExtract(true);
        zip.setFileContent(zipContent);
        DistributionScheduleEveryWeekEntity everyWeek = new DistributionScheduleEveryWeekEntity("zip-policy");
        everyWeek.setEveryWeek(Collections.singletonList(
                new DayOfWeekPolicyEntity("zip-policy", 3, new Date(3600000L), new Date(7200000L))));
        zip.setSchedule(everyWeek);

        DistributionPolicyEntity apk = new DistributionPolicyEntity();
        apk.setIdentifier("apk-policy");
        ApkContentEntity apkContent = new ApkContentEntity("apk-policy");
        apkContent.setDisplayName("Viewer");
        apk.setFileContent(apkContent);
        DistributionScheduleAssignDateEntity assignDate = new DistributionScheduleAssignDateEntity("apk-policy");
        assignDate.setAssignDate(Collections.singletonList(
                new DatePolicyEntity("apk-policy", 1700000000000L, 1700003600000L)));
        apk.setSchedule(assignDate);

        assertTrue(DistributionPolicyTable.setValue(mContext, zip));
        assertTrue(DistributionPolicyTable.setValue(mContext, apk));
        assertEquals(2, DistributionPolicyTable.get(mContext, -1, null).size());

        DistributionPolicyEntity readZip = DistributionPolicyTable.getByPolicyId(mContext, "zip-policy");
        assertEquals("http://localhost/files/a.zip", readZip.getFileUrl());
        assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xff}, readZip.getDecryptionKey());
        // New rows start waiting (state 1).
        assertEquals(ScheduleStateEntity.WAITING, readZip.getState());
        // Zip content shares the file content table and comes back as zip content.
        ZipFileContentEntity readZipContent = (ZipFileContentEntity) readZip.getFileContent();
        assertEquals("Download/a", readZipContent.getSavePath());
        assertTrue(readZipContent.isZipFileExtract());
        DayOfWeekPolicyEntity day = ((DistributionScheduleEveryWeekEntity) readZip.getSchedule()).getEveryWeek().get(0);
        assertEquals(3, day.getDayOfWeek());
        assertEquals(7200000L, day.getInterruptionTime().getTime());

        DistributionPolicyEntity readApk = DistributionPolicyTable.getByPolicyId(mContext, "apk-policy");
        assertEquals("Viewer", ((ApkContentEntity) readApk.getFileContent()).getDisplayName());
        DatePolicyEntity date = ((DistributionScheduleAssignDateEntity) readApk.getSchedule()).getAssignDate().get(0);
        assertEquals(1700000000000L, date.getStartDate().getTime());

        DistributionPolicyTable.updateState(mContext, "apk-policy", ScheduleStateEntity.CACHED);
        assertEquals("apk-policy", DistributionPolicyTable.getCachedApks(mContext).get(0).getIdentifier());

        DistributionPolicyTable.deleteByPolicyId(mContext, "zip-policy");
        assertNull(DistributionPolicyTable.getByPolicyId(mContext, "zip-policy"));
        assertEquals(1, DistributionPolicyTable.get(mContext, -1, null).size());
    }
}
