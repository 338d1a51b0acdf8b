package jp.co.telvezo.bizagent.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import jp.co.telvezo.bizagent.receiver.ConnectivityActionReceiver;
import jp.co.telvezo.bizagent.service.JobScheduler.AgentJobScheduler;
import jp.co.telvezo.bizagent.util.AgentStateUtils;

/**
 * Re-checks the network state once, RECHECK_INTERVAL ms after scheduleJob. The check broadcasts a
 * change, and schedules the job again while there is no network.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkStateJobService extends JobService {

    private static final long RECHECK_INTERVAL = 60000L; // 1分後にネットワーク状態を再確認

    /**
     * Any pending job of this kind is replaced.
     */
    public static void scheduleJob(Context context) {
        AgentJobScheduler scheduler = new AgentJobScheduler(context);
        scheduler.scheduleOneShot(AgentJobScheduler.JobInfos.NETWORK_STATE, RECHECK_INTERVAL);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // With polling off, the job ends without checking; returning false means no jobFinished
        // call is expected.
        if (!AgentStateUtils.getPollingState(getApplicationContext())) {
            return false;
        }
        ConnectivityActionReceiver.networkStateCheckAndBroadcast(getApplicationContext());

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        jobFinished(jobParameters, false);
        return false;
    }
}
