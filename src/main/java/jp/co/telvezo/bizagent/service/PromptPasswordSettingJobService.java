/*
 * Runs as a one-shot job that opens PromptPasswordSettingActivity while polling is on and
 * AgentUtil reports that a password change is required. startJob schedules the job
 * RE_PROMPT_INTERVAL milliseconds ahead and replaces any pending one; cancelJob removes it. The
 * job does not reschedule itself.
 */
package jp.co.telvezo.bizagent.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import jp.co.telvezo.bizagent.activity.PromptPasswordSettingActivity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.service.JobScheduler.AgentJobScheduler;
import jp.co.telvezo.bizagent.util.AgentStateUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PromptPasswordSettingJobService extends JobService {

    public static final long RE_PROMPT_INTERVAL = 1800000L; // 30分おきにパスワードの変更を確認

    public static void startJob(Context context) {
        AgentJobScheduler scheduler = new AgentJobScheduler(context);
        scheduler.scheduleOneShot(AgentJobScheduler.JobInfos.PROMPT_PASSWORD_SETTING, RE_PROMPT_INTERVAL);
    }

    public static void cancelJob(Context context) {
        AgentJobScheduler scheduler = new AgentJobScheduler(context);
        scheduler.cancelJobIfExist(AgentJobScheduler.JobInfos.PROMPT_PASSWORD_SETTING);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (!AgentStateUtils.getPollingState(getApplicationContext())) {
            return false;
        }
        if(AgentUtil.isRequiredChangePassword(this)){
            PromptPasswordSettingActivity.startActivity(this);
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false after jobFinished asks the system not to retry the stopped job.
        jobFinished(jobParameters, false);
        return false;
    }
}
