package jp.co.telvezo.bizagent.executive.setting.filedist;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleAssignDateEntity;
import jp.co.telvezo.bizagent.executive.AgentLogUploadExecutive;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.http.file.FileResumeDownloader;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.storage.filedist.FileDistributionAlarm;
import jp.co.telvezo.bizagent.storage.filedist.FileDistributionScheduler;
import jp.co.telvezo.bizagent.storage.filedist.FileDistributionUtils;
import jp.co.telvezo.bizagent.webapi.event.filedist.FileDistributionPolicyEvent;

/**
 * File distribution: the stand-in's policy names a file it serves in two fragments; the
 * schedule started by FileDistributionExecutive downloads them, the file is saved to its
 * destination and the policy's progress goes up to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDistributionExecutiveTest {

    private static final String REPORT = "Quarterly report, distributed by the management server.\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;
    private FileDistributionExecutive schedule;

    @Before
    public void setUp() throws Exception {
        // The scheduler is a process-wide instance holding the base URL and credential it was made with.
        ReflectionHelpers.setStaticField(FileDistributionScheduler.class, "sInstance", null);
        // So is the file provider's table of roots, made from an earlier test's directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // As on a device, the Download directory lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        agent = new StandInAgent("file-distribution.xml");
        schedule = new FileDistributionExecutive(app);
        schedule.initialize();
    }

    @After
    public void tearDown() {
        schedule.shutdown();
        agent.stop();
    }

    @Test
    public void fileOfThePolicyIsDownloadedSavedAndReported() throws Exception {
        agent.download();
        new FileDistributionSettingExecutive(app).execute();
        schedule.execute();
        // The download runs on the scheduler's thread; the notification comes once the file is saved.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(ScheduleStateEntity.SUCCESS, DistributionPolicyTable.getByPolicyId(app, "p1").getState());

        String content = "Quarterly report, distributed by the management server.\n";
        File saved = new File(FileDistributionUtils.getDownloadDirectory(), "dist/report.txt");
        assertEquals(content, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // The notification opens the saved file through the agent's file provider.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent view = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://" + app.getString(R.string.authority_agent_file) + "/external/Download/dist/report.txt",
                view.getData().toString());

        // Each step the policy went through goes up as the status changes.
        new AgentLogUploadExecutive(app).onFileDistributionStatusChanged();
        List<Map<String, Object>> log = agent.uploaded(FileDistributionPolicyEvent.CONTENT_DIST_GUID);
        assertEquals(4, log.size());
        assertTrue(log.get(0).containsKey("waiting"));
        assertTrue(log.get(3).containsKey("success"));
    }

    @Test
    public void downloadFromAnExternalServerResumesFromTheBytesOnDisk() throws Exception {
        // An earlier run got the first 20 bytes before it was interrupted.
        assertEquals(REPORT, downloadReportOver(REPORT.substring(0, 20)));
    }

    @Test
    public void downloadFromAnExternalServerStartsOverWhenTheFileOnDiskIsLonger() throws Exception {
        // An earlier run left more bytes than the policy's file has, e.g. of a former, longer file.
        assertEquals(REPORT, downloadReportOver(REPORT + "Appendix of a former version.\n"));
    }

    /** Downloads the external server's report with the given bytes already on disk; what is saved. */
    private String downloadReportOver(String onDisk) throws Exception {
        File part = new File(FileDistributionUtils.getFileCacheDir(app), "p2/0");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), onDisk.getBytes(StandardCharsets.UTF_8));

        agent.download();
        new FileDistributionServerSettingExecutive(app).execute();
        schedule.execute();
        waitFor(() -> ScheduleStateEntity.SUCCESS.equals(DistributionPolicyTable.getByPolicyId(app, "p2").getState()));

        File saved = new File(FileDistributionUtils.getDownloadDirectory(), "ext/report.txt");
        return new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fragmentDownloadCancelledWhileItTransfersStopsShortAndFails() throws Exception {
        // The stand-in's manual.bin comes in fragments of 5120 bytes, more than one read of the copy.
        String url = AgentUtil.readPreferencesString(app, "rpc_url").replace("/rpc/", "/files/manual.bin/0");
        FileResumeDownloader downloader = new FileResumeDownloader();
        // The distribution is cancelled as soon as the first bytes of the fragment arrive.
        ByteArrayOutputStream part = new ByteArrayOutputStream() {
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                downloader.cancel();
                super.write(b, off, len);
            }
        };
        assertFalse(downloader.downloadFile(url, part));
        assertTrue(part.size() < 5120);
    }

    @Test
    public void alarmIsSetForAWindowAheadWhenAnotherPolicysWindowHasPassed() throws Exception {
        agent.stop();
        agent = new StandInAgent("file-distribution-dated.xml");
        agent.download();
        new FileDistributionSettingExecutive(app).execute();
        schedule.execute();

        DistributionScheduleAssignDateEntity dated =
                (DistributionScheduleAssignDateEntity) DistributionPolicyTable.getByPolicyId(app, "p1").getSchedule();
        long start = dated.getAssignDate().get(0).getStartDate().getTime();
        Long alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (FileDistributionAlarm.EXTRA_FILE_DESCRIPTION.equals(shadowOf(scheduled.operation).getSavedIntent().getType())) {
                alarm = scheduled.getTriggerAtMs();
            }
        }
        assertEquals(Long.valueOf(start), alarm);
    }
}
