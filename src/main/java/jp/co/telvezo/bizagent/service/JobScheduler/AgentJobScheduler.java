/*
 * Schedules and cancels one-shot JobScheduler jobs for the services listed in JobInfos, each keyed
 * by its fixed job ID. scheduleOneShot first cancels any pending job with the same ID, so a
 * repeated call moves the run time instead of adding a second job. Both scheduleOneShot and
 * cancelJobIfExist find pending jobs through isScheduled.
 */
package jp.co.telvezo.bizagent.service.JobScheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

import jp.co.telvezo.bizagent.service.NetworkStateJobService;
import jp.co.telvezo.bizagent.service.PromptPasswordSettingJobService;

public class AgentJobScheduler {

    /**
     * JobScheduler tells an app's jobs apart by ID, so each constant needs its own ID; here they
     * are 0 and 10.
     */
    public enum JobInfos{
        NETWORK_STATE(0, NetworkStateJobService.class),
        PROMPT_PASSWORD_SETTING(10, PromptPasswordSettingJobService.class);

        private int id;
        private Class<?> cls;

        JobInfos(int id, Class<?> cls){
            this.id = id;
            this.cls = cls;
        }

        private int getId() {
            return id;
        }

        private Class<?> getCls(){
            return cls;
        }
    }

    private final JobScheduler jobScheduler;
    private final Context context;

    public AgentJobScheduler(Context context) {
        this.jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void scheduleOneShot(JobInfos jobInfo, long delay) {
        cancelJobIfExist(jobInfo);
        ComponentName serviceComponent = new ComponentName(context, jobInfo.getCls());
        // Minimum latency and override deadline are both set to delay, so the job runs as soon as
        // the system allows after delay milliseconds. It is not persisted, so it does not survive
        // a reboot.
        JobInfo jobinfo = new JobInfo.Builder(jobInfo.getId(), serviceComponent)
                .setMinimumLatency(delay)
                .setOverrideDeadline(delay)
                .setPersisted(false)
                .build();
        jobScheduler.schedule(jobinfo);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void cancelJobIfExist(JobInfos jobInfo) {
        if (isScheduled(jobInfo.getId())) {
            jobScheduler.cancel(jobInfo.getId());
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isScheduled(int id){
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        // A null list counts as no pending jobs.
        if (pendingJobs == null){
            return false;
        }
        for(JobInfo job : pendingJobs){
            if (job.getId() == id){
                return true;
            }
        }
        return false;
    }
}
