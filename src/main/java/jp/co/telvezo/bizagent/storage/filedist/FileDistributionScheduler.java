/*
 * Runs file distribution downloads for a set of policies kept in an insertion-ordered map keyed by
 * policy identifier. start fills the map. reloadPolicy then walks it, reports each policy's state
 * decision to the PolicyEventListener, and hands at most one policy at a time to the inner
 * DistributionExecuter. Finally it arms an RTC_WAKEUP alarm for the earliest weekly or dated
 * schedule boundary ahead. The executer downloads on a worker thread, either fragment by fragment
 * with server congestion checks or as one resumable file with randomized retries. When it ends,
 * the worker calls reloadPolicy again. Start-delay and retry state is kept in shared preferences.
 */
package jp.co.telvezo.bizagent.storage.filedist;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.controller.emm.AndroidDoSecuritySettingController;
import jp.co.telvezo.bizagent.entity.event.filedist.ErrorReasonEntity;
import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;
import jp.co.telvezo.bizagent.entity.event.filedist.SkipReasonEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity.ExecModeEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ApkContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.AbstractDistributionScheduleEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DatePolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DayOfWeekPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleAssignDateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleEveryWeekEntity;
import jp.co.telvezo.bizagent.http.file.FileResumeDownloader;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.DistributionType;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.PackageUtils;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.filedist.FileDistributionApi;
import jp.co.telvezo.bizagent.webapi.filedist.GetConnectRegulationParam;
import jp.co.telvezo.bizagent.webapi.filedist.GetConnectRegulationResult;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.FileUtils;

/**
 * ファイル配布ポリシーの配布実行を行うクラス.
 *
 * 配布を行うポリシーの状態を実行ステータス及び配布スケジュールにより管理する.
 */
public class FileDistributionScheduler {
    private static final String TAG = "FileDistributionScheduler";

    /**
     * 指定間隔内でのダウンロードサイズを保持するハッシュテーブル.
     */
    private static final HashMap<Long, Long> mTraffics = new HashMap<>();

    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static FileDistributionScheduler sInstance;

    private final Context mContext;

    /**
     * コンテンツ配布実行クラス.
     */
    private final DistributionExecuter mExecuter;

    /**
     * 配布タイミング検知アラーム.
     */
    private FileDistributionAlarm mScheduleAlarm;

    /**
     * 各配布ポリシーのイベントを受け取るリスナーオブジェクト.
     */
    private final PolicyEventListener mListener;

    /**
     * サービス実行状態を示す(true:実行中,false:停止中).
     */
    private final AtomicBoolean mRunning;

    /**
     * 現在ダウンロード中のポリシー.
     */
    private DistributionPolicyEntity mDownloadingPolicy;

    /**
     * 配布ポリシーテーブル.
     */
    private Map<String, DistributionPolicyEntity> mPolicies;

    /**
     * Asked only when an APK policy without silent install is checked, to learn whether installs
     * from unknown sources are disabled.
     */
    private final AndroidDoSecuritySettingController controller;

    /**
     * Index of the fragment being fetched. startPartialDownload sets it just before
     * downloadFilePart passes it, together with the per-fragment size list, to the downloader.
     */
    private int mIndex;

    /**
     * Receives every decision the scheduler makes. The shown scheduler code sets no policy state
     * itself; it only reads getState and reports through these calls. The states reloadPolicy sees
     * on its next pass therefore depend on how the implementation reacts.
     */
    public interface PolicyEventListener {
        /**
         * 配信待ち中の場合に呼び出されます.
         *
         * @param entity
         *            配信待ち状態のポリシーエンティティ
         */
        void onWaiting(DistributionPolicyEntity entity);

        /**
         * 配信実行中に呼び出されます.
         *
         * @param entity
         *            実行中のポリシーエンティティ
         */
        void onExecute(DistributionPolicyEntity entity);

        /**
         * ポリシーのダウンロードが開始された場合に呼び出されます.
         *
         * @param entity
         *            ダウンロード開始されたポリシーエンティティ
         * @param cacheDir
         *            ダウンロードファイルを一時保存するディレクトリ
         */
        void onStartedDownload(DistributionPolicyEntity entity, File cacheDir);

        /**
         * ファイルダウンロードが中断された場合に呼び出します.
         *
         * @param entity
         *            ダウンロード中断されたポリシーエンティティ
         */
        void onInterrupted(DistributionPolicyEntity entity);

        /**
         * ファイルダウンロード中のサスペンド動作開始時に呼び出します.
         *
         * @param entity
         *            ダウンロード中断されたポリシーエンティティ
         */
        void onSuspended(DistributionPolicyEntity entity);

        /**
         * ファイルダウンロード完了時に呼び出します.
         *
         * @param entity
         *            ダウンロードに成功したポリシーエンティティ
         * @param files
         *            ダウンロードしたファイル分割情報
         */
        void onMerging(DistributionPolicyEntity entity, PolicyFileParts files);

        /**
         * 配布がスキップされた場合に呼び出されます.
         *
         * @param entity
         *            スキップされたポリシーエンティティ
         * @param reason
         *            スキップの理由に関する列挙値
         */
        void onSkipped(DistributionPolicyEntity entity, SkipReasonEntity reason);

        /**
         * ダウンロード完了及び配置処理が完了した場合に呼び出されます.
         *
         * @param entity
         *            実行完了したポリシーエンティティ
         * @param cacheFile
         *            キャッシュされたファイル
         */
        void onCached(DistributionPolicyEntity entity, File cacheFile);

        /**
         * 配布の成功を受け取ります.
         *
         * @param entity
         *            成功したポリシーエンティティ
         */
        void onSuccess(DistributionPolicyEntity entity);

        /**
         * 配布の期限失効を受け取ります.
         *
         * @param entity
         *            期限失効したポリシーエンティティ
         */
        void onExpiration(DistributionPolicyEntity entity);

        /**
         * 配布のエラーを受け取ります.
         *
         * @param entity
         *            エラーが発生したポリシーエンティティ
         * @param reason
         *            エラーの原因に関する列挙値
         */
        void onError(DistributionPolicyEntity entity, ErrorReasonEntity reason);
    }

    /**
     * ファイル配布スケジューラを取得します.
     *
     * @param context
     *            コンテキストオブジェクト
     * @param listener
     *            ポリシーイベントを受け取るリスナー
     * @return ファイル配布スケジューラのインスタンス
     */
    public static final synchronized FileDistributionScheduler getInstance(Context context,
            final PolicyEventListener listener) {
        // Only the first call's context and listener are used. The base URL and credential are
        // read once here and kept by the executer for the life of the instance.
        if (sInstance == null) {
            sInstance = new FileDistributionScheduler(context, AgentUtil.getBaseUrl(context),
                    AgentUtil.getAgentCredential(context), listener);
        }
        return sInstance;
    }

    /**
     * The executer is an inner class and reaches mListener and controller through this instance
     * when it runs. Its own constructor already loads the check interval, the congestion delay and
     * the persisted delay state of the download thread.
     */
    private FileDistributionScheduler(Context context, String baseurl, AgentCredential credential,
            final PolicyEventListener listener) {
        mContext = context;
        mListener = listener;
        mRunning = new AtomicBoolean();
        mExecuter = new DistributionExecuter(context, baseurl, credential);
        mScheduleAlarm = new FileDistributionAlarm(context);
        controller = new AndroidDoSecuritySettingController(mContext);
    }

    /**
     * ファイル配布ダウンロードに使用するプロキシ情報を設定します.<br>
     *
     * @param proxy
     *            プロキシ情報
     */
    public synchronized void setWifiProxy(final WifiProxySettingStatus.WifiProxy proxy) {
        // Passes the proxy to the executer, which applies it to its downloader and keeps it for
        // later congestion API calls.
        mExecuter.setWifiProxy(proxy);
    }

    /**
     * ファイル配布スケジュールの開始.
     *
     * @param policies
     *            配布実行対象のポリシーリスト
     */
    public final synchronized void start(List<DistributionPolicyEntity> policies) {
        // Only the change from stopped to running builds a new map; calling start again while
        // running ignores the new list. With duplicate identifiers in the list, the last entity is
        // kept at the first one's position. A null list leaves an empty map.
        if (mRunning.compareAndSet(false, true)) {
            mPolicies = new LinkedHashMap<>();
            if (policies != null) {
                for (DistributionPolicyEntity entity : policies) {
                    mPolicies.put(entity.getIdentifier(), entity);
                }
            }
        }
    }

    /**
     * ファイル配布スケジュールの再開.
     */
    public final synchronized void restart() {
        // Unlike start, the existing policy map is kept; only the congestion wait interval is
        // reloaded from preferences, so a changed delay setting takes effect here.
        if (mRunning.compareAndSet(false, true)) {
            mExecuter.loadCongestionDelay();
        }
    }

    /**
     * ファイル配布スケジュールの停止.
     */
    public final synchronized void stop() {
        // Cancels the schedule alarm. The null key cancels whatever the executer holds, whatever
        // its identifier, which also sets its cancel flag and stops its resume alarm.
        if (mRunning.compareAndSet(true, false)) {
            mScheduleAlarm.cancel();
            mExecuter.cancel(null);
            mDownloadingPolicy = null;
        }
    }

    /**
     * 新規または更新された配布ポリシーをスケジューラに設定します.
     *
     * @param policy 設定対象のポリシーオブジェクト
     */
    public final synchronized void setPolicy(DistributionPolicyEntity policy) {
        if (policy != null) {
            // Replacing by identifier keeps the policy's original position in the map. Nothing is
            // started or cancelled here; the next reloadPolicy pass acts on the new entity.
            mPolicies.put(policy.getIdentifier(), policy);
        }
    }

    /**
     * 指定した配布ポリシーをスケジューラから削除します.
     *
     * @param policy 設定対象のポリシーオブジェクト
     */
    public final synchronized void removePolicy(DistributionPolicyEntity policy) {
        if (policy != null) {
            String key = policy.getIdentifier();
            mPolicies.remove(key);
            // The executer is cancelled only when this identifier is the one it holds; otherwise
            // the call returns false and does nothing. A running download therefore stops at once,
            // instead of waiting for reloadPolicy to notice the missing key.
            mExecuter.cancel(key);
        }
    }

    /**
     * 指定した複数の配布ポリシーの更新を行います.
     *
     * @param identifiers ポリシーの識別ID
     */
    public synchronized void onUpdate(List<String> identifiers) {
        // A null or empty list does nothing. Each identifier is reloaded on its own, and any with
        // no stored row is skipped.
        if (identifiers != null && !identifiers.isEmpty()) {
            for (String identifier : identifiers) {
                onUpdate(identifier);
            }
        }
    }

    /**
     * 指定した配布ポリシーを更新します.
     *
     * @param identifier ポリシーの識別ID
     */
    public synchronized void onUpdate(String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            // Reloads the stored row so the map holds the latest state and schedule. An identifier
            // with no row leaves the map untouched, so entries are only removed through
            // removePolicy.
            DistributionPolicyEntity entity = DistributionPolicyTable.getByPolicyId(mContext, identifier);
            if (entity != null) {
                mPolicies.put(identifier, entity);
            }
        }
    }

    /**
     * 指定した配布ポリシーが配布可能か判定します.
     *
     * @param entity 判定対象のポリシーオブジェクト
     */
    public final synchronized boolean checkSchedule(DistributionPolicyEntity entity) {
        if (entity == null) {
            return false;
        }
        // Only waiting, interrupted and downloading policies can run, and only inside their
        // enabled window at the current wall-clock time. When the window check fails, the case
        // falls through to default and returns false. Every other state returns false.
        ScheduleStateEntity state = entity.getState();
        switch (state) {
        case WAITING:
        case INTERRUPTING:
        case DOWNLOADING:
            AbstractDistributionScheduleEntity schedule = entity.getSchedule();
            if (schedule != null && schedule.isInEnableSchedule(System.currentTimeMillis())) {
                return true;
            }
        default:
            return false;
        }
    }

    /*
     * 配布スケジュールから現状配信実行可能なポリシーが存在しているかの判定を行います.
     *
     * @param policies
     *      配布ポリシー
     * @param setAlarm
     *      次回配布タイミングを算出しアラームをセットに行うかどうか
     * @return
     *      実行可能エントリがある場合はtrue，存在しない場合はfalse
     */
    public final synchronized boolean checkSchedule(List<DistributionPolicyEntity> policies, boolean setAlarm) {
        // A null or empty list returns false without arming any alarm.
        if ((policies == null) || policies.isEmpty()) {
            return false;
        }
        long time = System.currentTimeMillis();
        boolean enableSchedule = false;
        long nextSchedule = -1;
        // The search ends at the first policy that can act now: either one inside its window that
        // is waiting, interrupted or downloading, or a cached one outside its window.
        for (DistributionPolicyEntity entity : policies) {
            AbstractDistributionScheduleEntity schedule = entity.getSchedule();
            ScheduleStateEntity state = entity.getState();
            if (schedule != null && schedule.isInEnableSchedule(time)) {
                if (ScheduleStateEntity.WAITING.equals(state)
                        || ScheduleStateEntity.INTERRUPTING.equals(state)
                        || ScheduleStateEntity.DOWNLOADING.equals(state)) {
                    enableSchedule = true;
                    break;
                }
            } else {
                if (ScheduleStateEntity.CACHED.equals(state)) {
                    enableSchedule = true;
                    break;
                }
            }
        }
        // With nothing actionable, the earliest boundary across all of mPolicies decides, not only
        // the given list. For example, a boundary ten minutes ahead returns false and, when
        // setAlarm is true, arms the alarm for it. A boundary already reached by the second clock
        // read counts as actionable and arms nothing. A result of -1 arms nothing either.
        if (!enableSchedule) {
            nextSchedule = getLeastNextSchedule(time);
            if (nextSchedule >= time) {
                if (nextSchedule <= System.currentTimeMillis()) {
                    enableSchedule = true;
                    nextSchedule = -1;
                }
            } else {
                nextSchedule = -1;
            }
        }
        if (setAlarm && (nextSchedule != -1)) {
            mScheduleAlarm.start(AlarmManager.RTC_WAKEUP, nextSchedule);
        }
        return enableSchedule;
    }

    /**
     * 配布ポリシーの実行状態に合わせて，ポリシーのコンテンツダウンロード状態の更新を行います.
     */
    public final synchronized void reloadPolicy() {
        // Each pass first settles mDownloadingPolicy, then turns states into listener events, then
        // starts at most one download, and finally decides whether to loop again or wait for an
        // alarm. The loop also ends when the polling state reads false. The worker thread calls
        // this method again when a download ends, so both the caller's thread and the download
        // thread enter it under the same lock.
        boolean started = mRunning.get();
        while (started && AgentStateUtils.getPollingState(mContext)) {
            long time = System.currentTimeMillis();
            if (mDownloadingPolicy != null) {
                String identifier = mDownloadingPolicy.getIdentifier();
                // A policy removed from the map while it was current is cancelled and reported as
                // an unknown error.
                if (!mPolicies.containsKey(identifier)) {
                    mExecuter.cancel(identifier);
                    mListener.onError(mDownloadingPolicy, ErrorReasonEntity.UNKNOWN);
                    mDownloadingPolicy = null;
                } else {
                    ScheduleStateEntity state = mDownloadingPolicy.getState();
                    // Cached, finished, skipped, failed and expired policies release the executer.
                    // A downloading or waiting policy keeps it only while its window is open;
                    // executePolicy is then called again and returns false with no effect while
                    // the worker is busy. An interrupted policy is released without cancelling.
                    if (ScheduleStateEntity.CACHED.equals(state)) {
                        mExecuter.cancel(identifier);
                        mDownloadingPolicy = null;
                    } else if (ScheduleStateEntity.SUCCESS.equals(state)
                            || ScheduleStateEntity.SKIP.equals(state)
                            || ScheduleStateEntity.ERROR.equals(state)) {
                        mExecuter.cancel(identifier);
                        mDownloadingPolicy = null;
                    } else if (ScheduleStateEntity.DOWNLOADING.equals(state)
                            || ScheduleStateEntity.WAITING.equals(state)) {
                        AbstractDistributionScheduleEntity schedule = mDownloadingPolicy.getSchedule();
                        if (schedule == null || !schedule.isInEnableSchedule(time)) {
                            mExecuter.cancel(identifier);
                            mDownloadingPolicy = null;
                        } else {
                            mExecuter.executePolicy(mDownloadingPolicy);
                        }
                    } else if (ScheduleStateEntity.INTERRUPTING.equals(state)) {
                        mDownloadingPolicy = null;
                    } else if (ScheduleStateEntity.EXPIRATION.equals(state)) {
                        mExecuter.cancel(identifier);
                        mDownloadingPolicy = null;
                    }
                }
            }
            // This sweep only reports events. Cached or installing policies become successes when
            // isAgentUpdated holds and are executed otherwise. Runnable policies whose schedule
            // has expired are reported expired. Expired policies whose schedule is missing or no
            // longer expired go back to waiting.
            for (DistributionPolicyEntity entity : mPolicies.values()) {
                ScheduleStateEntity state = entity.getState();
                if (ScheduleStateEntity.CACHED.equals(state) ||
                        ScheduleStateEntity.INSTALLING.equals(state)) {
                    if (isAgentUpdated(entity)) {
                        mListener.onSuccess(entity);
                    } else {
                        mListener.onExecute(entity);
                    }
                } else if (ScheduleStateEntity.WAITING.equals(state)
                        || ScheduleStateEntity.DOWNLOADING.equals(state)
                        || ScheduleStateEntity.INTERRUPTING.equals(state)) {
                    AbstractDistributionScheduleEntity schedule = entity.getSchedule();
                    if (schedule != null && schedule.isExpired(time)) {
                        mListener.onExpiration(entity);
                    }
                } else if (ScheduleStateEntity.EXPIRATION.equals(state)) {
                    AbstractDistributionScheduleEntity schedule = entity.getSchedule();
                    if (schedule == null || !schedule.isExpired(time)) {
                        mListener.onWaiting(entity);
                    }
                }
            }
            // A policy already in the downloading state is resumed before any new one. If its
            // window is closed it is cancelled instead. When cancel returns false because the
            // executer holds another policy or none, the interruption is reported here, because
            // otherwise cancel would have reported it. The loop breaks after the first downloading
            // policy either way.
            if (mDownloadingPolicy == null) {
                // 最初に見つかったダウンロード中のポリシーのみを対象とする
                for (DistributionPolicyEntity entity : mPolicies.values()) {
                    String identifier = entity.getIdentifier();
                    if (ScheduleStateEntity.DOWNLOADING.equals(entity.getState())) {
                        AbstractDistributionScheduleEntity schedule = entity.getSchedule();
                        if (schedule != null && schedule.isInEnableSchedule(time)) {
                            if (mExecuter.executePolicy(entity)) {
                                mDownloadingPolicy = entity;
                            }
                        } else {
                            if (!mExecuter.cancel(identifier)) {
                                mListener.onInterrupted(entity);
                            }
                        }
                        break;
                    }
                }
            }
            // Otherwise the first waiting or interrupted policy inside its window that the
            // executer accepts becomes current. A refused policy lets the search move on to the
            // next one.
            if (mDownloadingPolicy == null) {
                for (DistributionPolicyEntity entity : mPolicies.values()) {
                    AbstractDistributionScheduleEntity schedule = entity.getSchedule();
                    ScheduleStateEntity state = entity.getState();
                    if (schedule != null && schedule.isInEnableSchedule(time)) {
                        if (ScheduleStateEntity.WAITING.equals(state)
                                || ScheduleStateEntity.INTERRUPTING.equals(state)) {
                            if (mExecuter.executePolicy(entity)) {
                                mDownloadingPolicy = entity;
                                break;
                            }
                        }
                    }
                }
            }
            // No boundary ahead gives -1, which is below time, and ends the loop without an alarm.
            // A boundary already passed during this pass repeats the loop at once, rereading
            // mRunning. Any later boundary arms the schedule alarm and ends the loop.
            long nextSchedule = getLeastNextSchedule(time);
            if (nextSchedule < time) {
                started = false;
            } else {
                if (nextSchedule <= System.currentTimeMillis()) {
                    started = mRunning.get();
                    continue;
                }
                mScheduleAlarm.start(AlarmManager.RTC_WAKEUP, nextSchedule);
                started = false;
            }
        }
    }

    /**
     * 再起動された対象のポリシーが自エージェントの更新を含んでいるものか確認します.
     *
     * @param entity
     *            対象となるポリシー
     * @return エージェントアプリの更新ポリシーの場合はtrue
     */
    private boolean isAgentUpdated(DistributionPolicyEntity entity) {
        // Returns true only for an APK policy that has content and a cached file path, whose
        // cached APK's package name equals this app's own, and whose cached file was last modified
        // before the app's last update time. Any missing piece or unreadable APK returns false.
        if (entity == null) {
            return false;
        }
        if (entity.getExecMode().compareTo(ExecModeEntity.APK) != 0) {
            return false;
        }
        ApkContentEntity content = (ApkContentEntity) entity.getFileContent();
        if (content == null) {
            return false;
        }
        String filepath = entity.getCacheFilePath();
        if (filepath == null) {
            return false;
        }
        File file = new File(filepath);
        PackageInfo info = PackageUtils.getPackageInfoForApk(mContext, filepath);
        if (info == null) {
            return false;
        }
        if (TextUtils.equals(info.packageName, mContext.getPackageName())) {
            PackageInfo appInfo = PackageUtils.getPackageInfo(mContext);
            if ((appInfo != null) && (file.lastModified() < appInfo.lastUpdateTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 配布ポリシーの持つスケジュールの中から最小実行タイミングを取得します.
     *
     * @param now
     *            現在時刻
     */
    private synchronized long getLeastNextSchedule(long now) {
        // For example, a weekly policy whose next boundary is three hours ahead and a dated policy
        // whose next boundary is one hour ahead give the one-hour value. With mPolicies still
        // null, the result is -1.
        long leastNextSchedule = -1;
        long nextSchedule;
        if (mPolicies != null) {
            for (DistributionPolicyEntity policy : mPolicies.values()) {
                AbstractDistributionScheduleEntity schedule = policy.getSchedule();
                if (schedule != null
                        && AbstractDistributionScheduleEntity.Type.EVERY_WEEK.equals(schedule.getScheduleType())) {
                    DistributionScheduleEveryWeekEntity weeklySchedule = (DistributionScheduleEveryWeekEntity) schedule;
                    nextSchedule = getNextDayOfWeekSchedule(now, weeklySchedule.getEveryWeek());
                    // The same "below now means unset" rule as in the helpers; a policy without a
                    // boundary ahead (-1) is passed over. Returns the earliest boundary
                    // across all weekly and dated policies, or -1 when none lies ahead. Other
                    // schedule types add no boundary.
                    if (nextSchedule >= now && (leastNextSchedule < now || leastNextSchedule > nextSchedule)) {
                        leastNextSchedule = nextSchedule;
                    }
                } else if (schedule != null
                        && AbstractDistributionScheduleEntity.Type.ASSIGN_DATE.equals(schedule.getScheduleType())) {
                    DistributionScheduleAssignDateEntity assignDateSchedule = (DistributionScheduleAssignDateEntity) schedule;
                    nextSchedule = getNextAssignDateSchedule(now, assignDateSchedule.getAssignDate());
                    if (nextSchedule >= now && (leastNextSchedule < now || leastNextSchedule > nextSchedule)) {
                        leastNextSchedule = nextSchedule;
                    }
                }
            }
        }

        return leastNextSchedule;
    }

    /**
     * 指定された曜日スケジュールの次回実行タイミングを算出します.
     *
     * @param now
     *            現在時刻
     * @param everyWeekPolicy
     *            曜日スケジュール
     * @return 次回実行タイミング
     */
    private synchronized long getNextDayOfWeekSchedule(final long now, final Collection<DayOfWeekPolicyEntity> everyWeekPolicy) {
        // Each entry names a weekday with start and interruption times relative to the day base
        // from getOffsetTime. The result is the soonest start or interruption boundary at or after
        // now over all entries, or -1 when the collection is empty or holds only nulls.
        long nextSchedule = -1;
        // 現在時刻の日付を算出
        long currentTime = DayOfWeekPolicyEntity.getOffsetTime(now, 0);
        int currentDayOfWeek = DayOfWeekPolicyEntity.convertDayOfWeek(now);
        for (DayOfWeekPolicyEntity policy : everyWeekPolicy) {
            if (policy == null) {
                continue;
            }
            int dayOfWeek = policy.getDayOfWeek();
            long startTime = policy.getStartTime().getTime();
            long stopTime = policy.getInterruptionTime().getTime();

            // 次の曜日分の時間を算出
            long roundTime = (dayOfWeek - currentDayOfWeek) % DayOfWeekPolicyEntity.DAYS_OF_THE_WEEK;
            long targetDay = currentTime + (DayOfWeekPolicyEntity.TIME_OF_THE_DAY * roundTime);
            startTime += targetDay;
            stopTime += targetDay;
            // Each edge that lies before now moves one week forward, so both become their next
            // occurrences.
            if (startTime < now) {
                startTime += DayOfWeekPolicyEntity.TIME_OF_THE_WEEK;
            }
            if (stopTime < now) {
                stopTime += DayOfWeekPolicyEntity.TIME_OF_THE_WEEK;
            }
            // If the next stop comes no later than the next start, now is inside the window, so
            // the stop becomes the next boundary. For example, a 09:00 to 17:00 window seen at
            // 12:00 has its next start a week away and its stop today at 17:00, so 17:00 is used.
            if (startTime >= stopTime) {
                startTime = stopTime;
            }
            // The first entry replaces the initial -1; after that, only an earlier boundary
            // replaces the one kept.
            if (nextSchedule < now || startTime < nextSchedule) {
                nextSchedule = startTime;
            }
        }
        return nextSchedule;
    }

    /**
     * 指定された期間スケジュールの次回実行タイミングを算出します.
     *
     * @param now
     *            現在時刻
     * @param filelist
     *            期間スケジュール
     * @return 次回実行タイミング
     */
    private synchronized long getNextAssignDateSchedule(final long now, final Collection<DatePolicyEntity> filelist) {
        // Entries missing either date are skipped. A range not yet started gives its start, a
        // range in progress gives its interruption date, and a range already over adds nothing.
        // The earliest wins, or -1 when none remains. For example, at noon a 10:00 to 14:00 range
        // gives 14:00 and a 15:00 to 18:00 range gives 15:00, so the result is 14:00.
        long nextSchedule = -1;
        for (DatePolicyEntity policy : filelist) {
            if (policy == null || policy.getStartDate() == null || policy.getInterruptionDate() == null) {
                continue;
            }
            long startTime = policy.getStartDate().getTime();
            long stopTime = policy.getInterruptionDate().getTime();
            if (startTime <= now) {
                if (stopTime > now) {
                    startTime = stopTime;
                } else {
                    continue;
                }
            }
            if (nextSchedule < now || startTime < nextSchedule) {
                nextSchedule = startTime;
            }
        }
        return nextSchedule;
    }

    /**
     * ポリシーの実行に係る処理を行うクラス.
     */
    private class DistributionExecuter {

        /**
         * コンテキストオブジェクト.
         */
        private final Context mContext;

        /**
         * ファイルダウンローダ.
         */
        private FileResumeDownloader mDownloader;

        /**
         * コンテンツダウンロード再開用アラーム.
         */
        private FileDistributionAlarm mResumeAlarm;

        /**
         * ファイルダウンロードスレッド.
         */
        private DownloadThread mDownloadThread;

        /**
         * APIサーバーのベースURL.
         */
        private final String mBaseurl;

        /**
         * 認証クレデンシャル.
         */
        private final AgentCredential mCredential;

        /**
         * WifiProxy情報.
         */
        private WifiProxySettingStatus.WifiProxy mProxy;

        /**
         * 配信状態の定期確認間隔(Msec).
         */
        private long mCheckInterval;

        /**
         * 配信ポリシーの状態確認したタイミング.
         */
        private long mCheckedTime;

        /**
         * ダウンロードの混雑回避待ち間隔(Msec).
         */
        private long mWaitInterval;

        /**
         * ダウンロードの混雑回避のサスペンド完了タイミング.
         */
        private long mSuspendFinishTime;

        /**
         * ダウンロード中フラグ.
         */
        private AtomicBoolean mDownloading;

        /**
         * ダウンロードのキャンセルフラグ(true:キャンセル指示,false:キャンセル無).
         */
        private AtomicBoolean mCanceling;

        /**
         * The policy last accepted by executePolicy. The worker thread reads it throughout a
         * download, and cancel compares keys against it. Nothing clears it when a download ends,
         * so cancel with its identifier still acts afterwards.
         */
        private DistributionPolicyEntity mEntity;

        /**
         * 配布実行クラスのコンストラクタ.
         *
         * @param context
         *            コンテキストオブジェクト
         * @param baseurl
         *            APIサーバーのベースURL
         * @param credential
         *            認証クレデンシャル
         */
        public DistributionExecuter(Context context, String baseurl, AgentCredential credential) {
            // The check interval comes from the custom configuration and stays fixed. It sets how
            // often the congestion API is asked, how long traffic samples count, and the wait
            // after a failed fragment. The download thread restores any delay state persisted by
            // an earlier run.
            mContext = context;
            mBaseurl = baseurl;
            mCredential = credential;
            mDownloader = new FileResumeDownloader();
            mDownloading = new AtomicBoolean();
            mCanceling = new AtomicBoolean();
            mResumeAlarm = new FileDistributionAlarm(context);
            mCheckInterval = CustomConfigurations.getConfigulations(mContext).getContentDistributionCheckInterval();
            loadCongestionDelay();
            mDownloadThread = new DownloadThread();
        }

        /**
         * ダウンロードの混雑回避待ち間隔をロードします.
         */
        public void loadCongestionDelay() {
            // The preference holds seconds, so 30 gives a 30000 ms wait and 0 means no wait. The
            // default -1, or any negative value, falls back to the configured wait interval, used
            // as it is.
            int delay = AgentUtil.readPreferencesInt(mContext, "content_distribution_congestion_delay", -1);
            if (delay >= 0) {
                mWaitInterval = delay * 1000L;
            } else {
                mWaitInterval = CustomConfigurations.getConfigulations(mContext).getContentDistributionWaitInterval();
            }
        }

        /**
         * ファイル配布ダウンロードに使用するプロキシ情報を設定します.<br>
         *
         * @param proxy
         *            プロキシ情報
         */
        public synchronized void setWifiProxy(final WifiProxySettingStatus.WifiProxy proxy) {
            // The proxy is kept here as well, because checkTraffic builds a new API client with it
            // on every congestion check.
            if (mDownloader != null) {
                mProxy = proxy;
                mDownloader.setWifiProxy(proxy);
            }
        }

        /**
         * 指定したポリシーのダウンロード処理を開始します.
         *
         * @param entity
         *            ダウンロード対象のポリシーエンティティ
         * @return ダウンロード処理開始可否(true:ダウンロード開始,false:ダウンロード未開始)
         */
        public synchronized boolean executePolicy(DistributionPolicyEntity entity) {
            Log.d(TAG, "executePolicy() : " + mDownloading.get());
            // Returns false at once while a worker is busy, so callers can repeat the call for the
            // current policy harmlessly. mEntity is replaced only after this check.
            if (mDownloading.get()) {
                return false;
            }
            mEntity = entity;
            ExecModeEntity execMode = mEntity.getExecMode();
            if (ExecModeEntity.APK.equals(execMode)) {
                // インストールできるAPKが指定された場合，コンテンツの取得は行わない
                mListener.onError(entity, ErrorReasonEntity.UNKNOWN);
                return false;
            }
            long fileSize = mEntity.getFileSize();
            String identifier = mEntity.getIdentifier();
            // A missing cache directory path or an empty identifier ends here with false and no
            // event.
            File tempDir = getTempDir(identifier);
            if (tempDir == null) {
                return false;
            }
            // The fragment layout is built on the temporary directory from the policy's range
            // request size and partition count. Its current total size counts as already
            // downloaded for the disk space check.
            PolicyFileParts files = new PolicyFileParts(tempDir,
                                                        mEntity.getRangeRequestSize(),
                                                        mEntity.getFilePartitionNum());
            long downloadedSize = files.getFileTotalSize();
            boolean needDistribute = FileDistributionUtils.needDistribute(mContext, mEntity);
            if (!needDistribute) {
                // 例：以前にダウンロード済される等，1度配置が完了したファイルと同じファイルの場合
                ExecModeEntity mode = mEntity.getExecMode();
                // When nothing needs distributing, a skip event matching the mode is sent and
                // false is returned, so the caller does not keep this policy as current.
                if (ExecModeEntity.FILE.equals(mode)) {
                    // 更新ポリシーと同じファイルで、必要なファイルは全てダウンロード済
                    mListener.onSkipped(mEntity, SkipReasonEntity.FILE_UPDATE);
                } else if (ExecModeEntity.ZIP.equals(mode)) {
                    // 更新ポリシーと同じファイルで、必要なファイルは全てダウンロード済
                    mListener.onSkipped(mEntity, SkipReasonEntity.FILE_UPDATE);
                }  else if (ExecModeEntity.APK.equals(mode)) {
                    // 更新ポリシーと同じファイルで、インストール済
                    mListener.onSkipped(mEntity, SkipReasonEntity.INSTALL_UPDATE);
                }
            } else {
                //ストレージ使用許可が無いことを検知した場合は、エラー処理をする
                if (!FileDistributionUtils.hasStoragePermission(mContext, mEntity)) {
                    // Permission, disk space and unknown-source failures report an error and then
                    // cancel with this policy's identifier, which matches the mEntity just
                    // assigned. That sets the cancel flag and stops the downloader, the worker and
                    // the resume alarm.
                    mListener.onError(entity, ErrorReasonEntity.PERMISSION_DENIED);
                    //ポリシー配布を停止する
                    cancel(identifier);
                } else {
                    // ダウンロードに必要なディスク空き容量をチェック
                    if (FileDistributionUtils.isOutOfDiskSpace(mContext, fileSize, downloadedSize)) {
                        mListener.onError(entity, ErrorReasonEntity.OUT_OF_DISK_SPACE);
                        //ポリシー配布を停止する
                        cancel(identifier);
                    } else if (isDisallowInstallUnknownSource(mEntity)) {
                        // APK ファイルの実行が許可されていない
                        mListener.onError(mEntity, ErrorReasonEntity.UNKNOWN);
                        // 配布を停止する
                        cancel(identifier);
                    } else {
                        // The flag is claimed here and cleared by the worker when it finishes.
                        // Resetting mCanceling before the thread starts lets a new download run
                        // after an earlier cancel.
                        if (mDownloading.compareAndSet(false, true)) {
                            mCanceling.set(false);
                            mDownloadThread.start(entity, files);
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Returns true only for an APK policy without silent install when the controller reports
         * unknown-source installs as disabled; every other mode returns false.
         */
        private boolean isDisallowInstallUnknownSource(DistributionPolicyEntity policy) {
            ExecModeEntity mode = policy.getExecMode();
            if (ExecModeEntity.APK.equals(mode)) {
                ApkContentEntity content = (ApkContentEntity) policy.getFileContent();
                if (!content.isSilentInstall()) {
                    // APK ファイルのサイレントインストールでない場合、DeviceOwner をチェック
                    return controller.isDisabledInstallUnknownSource();
                }
            }
            // ZIP ファイルの場合もエラーチェックはしない
            return false;
        }

        /**
         * ダウンロード処理をキャンセルします.
         *
         * @param key
         *            キャンセル対象のポリシーを表すキー
         * @return 対象のキーのポリシーの実行開始状況(true:実行中,false:未実行)
         */
        public synchronized boolean cancel(String key) {
            // A null key cancels whatever is current. A non-null key acts only when it equals the
            // current policy's identifier; otherwise the call returns false and has no effect.
            // Once it acts, it returns true even if no download was running.
            if (key != null) {
                if ((mEntity == null) || !TextUtils.equals(key, mEntity.getIdentifier())) {
                    return false;
                }
            }
            // ダウンロード中の場合は、ダウンロード中断を通知（何かしらの処理で中断した）
            if (mEntity != null && ScheduleStateEntity.DOWNLOADING.equals(mEntity.getState())) {
                mListener.onInterrupted(mEntity);
            }
            // The flag is set before stopping the downloader and the thread, so the fragment loop
            // and the delay wait that poll it exit, and so the worker's closing reloadPolicy call
            // is skipped.
            mCanceling.set(true);
            mDownloader.cancel();
            mDownloadThread.cancel();
            mResumeAlarm.cancel();
            return true;
        }

        /**
         * 指定したファイル配布ポリシーの一時保存先ディレクトリを取得します.
         *
         * @param id
         *            ファイル配布ポリシーの識別子
         * @return ファイル配布ポリシーの一時保存先ディレクトリ
         */
        private File getTempDir(String id) {
            // Gives a directory named after the id under the file cache directory from
            // FileDistributionUtils, or null when that path or the id is empty. The directory is
            // not created here.
            File tempDir = null;
            String tempDirPath = FileDistributionUtils.getFileCacheDir(mContext);
            if (!TextUtils.isEmpty(tempDirPath) && !TextUtils.isEmpty(id)) {
                tempDir = new File(tempDirPath + "/" + id + "/");
            }
            return tempDir;
        }

        /**
         * 部分ダウンロードのダウンロードを開始します.
         *
         * @param files
         *            ダウンロード対象のファイル群
         */
        private void startPartialDownload(PolicyFileParts files) {
            // Runs on the worker thread. The closing reloadPolicy call happens only after the
            // fragments finish or the window closes. A suspension, a failed fragment or a failed
            // fragment check relies on the resume alarm instead, and any flagged cancel skips the
            // reload.
            Log.d(TAG, "startPartialDownload() : " + mCanceling.get());
            boolean isReloadPolicy = false;
            try {
                // Uses the list form without arming an alarm. Leaving the window throws
                // TimeoutException, so the catch below reports the interruption and asks for a
                // reload.
                if (!checkSchedule(Arrays.asList(new DistributionPolicyEntity[] { mEntity }), false)) {
                    throw new TimeoutException();
                }
                if (mCanceling.get()) {
                    isReloadPolicy = true;
                    return;
                }
                mListener.onStartedDownload(mEntity, files.getCacheDir());
                files.reloadIndex();
                //ストレージ使用許可が無いことを検知した場合、エラーを通知しリスナーを停止する
                if (!FileDistributionUtils.hasStoragePermission(mContext, mEntity)) {
                    mListener.onError(mEntity, ErrorReasonEntity.PERMISSION_DENIED);
                    reloadPolicy();
                    return;

                }
                // 途中中断を考慮し、ファイル途中時の容量サイズを確認する
                if (verifyFileFragment(files)) {
                    int id = files.nextFileFragmentIndex();
                    // Each pass asks for the next fragment index and stops at the block count or
                    // when a cancel is flagged. While the elapsed clock is before
                    // mSuspendFinishTime, a pass only sleeps 100 ms and asks again.
                    for (; id < files.getBlockSize() && !mCanceling.get(); id = files.nextFileFragmentIndex()) {
                        long now = SystemClock.elapsedRealtime();
                        if (now < mSuspendFinishTime) {
                            SystemClock.sleep(100);
                        } else {
                            // A suspension returns without a reload: onSuspended reports the
                            // pause, and the resume alarm fires after the congestion wait
                            // interval.
                            if (checkDownloadSuspend(now)) {
                                // 混雑回避のサスペンドを行う
                                Log.d(TAG, "suspend download");
                                mResumeAlarm.start(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mWaitInterval);
                                mListener.onSuspended(mEntity);
                                return;
                            }
                            File part = files.getPart(id);
                            String url = FileDistributionUtils.createUrl(mEntity.getFileUrl(), id);
                            mIndex = id;
                            // An empty URL skips the fetch without failing. A failed fragment ends
                            // this run and arms the resume alarm for a new attempt after the check
                            // interval.
                            if (!TextUtils.isEmpty(url) && !downloadFilePart(part, url)) {
                                Log.d(TAG, "part download failed");
                                mResumeAlarm.start(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mCheckInterval);
                                return;
                            }
                            files.reloadIndex();
                        }
                    }
                    // The total size on disk must reach the policy's file size. For example,
                    // fragments totalling 10485760 bytes for a 10485760-byte file lead to
                    // onMerging, and anything smaller leads to an unknown error.
                    if (!mCanceling.get()) {
                        // ダウンロードが正常に完了した場合
                        long size = files.getFileTotalSize();
                        long fileSize = mEntity.getFileSize();
                        if (size >= fileSize) {
                            // 途中中断がなく、ダウンロードの完了を通知
                            mListener.onMerging(mEntity, files);
                        } else {
                            // 予期しないエラーの発生（ファイルサイズ不正）
                            mListener.onError(mEntity, ErrorReasonEntity.UNKNOWN);
                        }
                    }
                    isReloadPolicy = true;
                } else {
                    // チャンクファイルの選定、ファイルサイズの取得に失敗した場合は、再度ダウンロード開始タイミングを調整する
                    mResumeAlarm.start(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mCheckInterval);
                }
            } catch (TimeoutException e) {
                // 配布中断
                Log.d(TAG, "Out of download time span. Download suspended.");
                // Reached when the policy left its window. finally clears mDownloading before the
                // reload below, so that pass can hand out a new download.
                mListener.onInterrupted(mEntity);
                isReloadPolicy = true;
            } finally {
                mDownloading.set(false);
            }
            if (isReloadPolicy && !mCanceling.get()) {
                reloadPolicy();
            }
        }

        /**
         * 再開可能ダウンロードのダウンロードを開始します.
         *
         * @param files
         *            ダウンロード対象のファイル群
         */
        private void startResumeDownload(PolicyFileParts files) {
            // Works on one part file, at index 0, that grows across attempts. isReloadPolicy
            // starts true and only a RETRY with retries left turns it off, so every other path
            // reaching the end calls reloadPolicy unless a cancel was flagged. An empty URL, or no
            // retries left, also ends up there.
            Log.d(TAG, "startResumeDownload() : " + mCanceling.get());
            boolean isReloadPolicy = true;
            try {
                // Being outside the window, or already cancelled, reports an interruption and
                // reloads at once.
                if (!checkSchedule(mEntity) || mCanceling.get()) {
                    // 配布中断
                    mListener.onInterrupted(mEntity);
                    reloadPolicy();
                    return;
                }
                mListener.onStartedDownload(mEntity, files.getCacheDir());
                files.reloadIndex();
                File part = files.getPart(0);
                if (!part.exists()) {
                    // 存在しない場合は新規生成
                    FileUtils.createFile(part);
                }
                //ストレージ使用許可が無いことを検知した場合、エラーを通知しリスナーを停止する
                if (!FileDistributionUtils.hasStoragePermission(mContext, mEntity)) {
                    mListener.onError(mEntity, ErrorReasonEntity.PERMISSION_DENIED);
                    reloadPolicy();
                    return;
                } else {
                    // 総ファイルサイズ、途中ファイルサイズを確認
                    // ダウンロードに必要なディスク空き容量をチェック
                    long totalSize = mEntity.getFileSize();
                    long downloadedSize = part.length();
                    long freeSpace = FileDistributionUtils.getFreeSpace(part.getParentFile());
                    // The remaining bytes must be strictly less than the free space on the part's
                    // volume. For example, a 100 MB file with 40 MB on disk needs more than 60 MB
                    // free.
                    if ((totalSize - downloadedSize) < freeSpace) {
                        // ダウンロードの再開依頼
                        if (!TextUtils.isEmpty(mEntity.getFileUrl()) && mEntity.canRetry()) {
                            FileResumeDownloader.DownloadResult result = mDownloader.resumeDownloadFile(mEntity, part);
                            switch (result) {
                                case SUCCESS:
                                    if (!mCanceling.get()) {
                                        // ダウンロードが正常に完了した場合
                                        long size = files.getFileTotalSize();
                                        long fileSize = mEntity.getFileSize();
                                        if (size >= fileSize) {
                                            // 途中中断がなく、ダウンロードの完了を通知
                                            isReloadPolicy = true;
                                            mListener.onMerging(mEntity, files);
                                        } else {
                                            // 予期しないエラーの発生（ファイルサイズ不正）
                                            isReloadPolicy = true;
                                            mListener.onError(mEntity, ErrorReasonEntity.UNKNOWN);
                                        }
                                    }
                                    break;
                                case RETRY: // 接続失敗・エラーの場合リトライ
                                    //リトライ時にファイルサイズに新しくダウンロードしたサイズが含まれていたら再度リトライ回数を0に戻す
                                    if (part.length() - downloadedSize > 0) {
                                        mEntity.setCurrentRetryCount(0);
                                    } else {
                                        mEntity.setCurrentRetryCount(mEntity.getCurrentRetryCount() + 1);
                                    }
                                    if (mEntity.canRetry()) {
                                        isReloadPolicy = false;
                                        // With retries left, the resume alarm is armed after a
                                        // randomized delay from FileDistRetryDelay and no reload
                                        // follows; without them, the policy ends with an unknown
                                        // error.
                                        mResumeAlarm.start(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + FileDistRetryDelay.createIntervalMillis(mContext, mEntity));
                                        mListener.onInterrupted(mEntity);
                                    } else {
                                        isReloadPolicy = true;
                                        mListener.onError(mEntity, ErrorReasonEntity.UNKNOWN);
                                    }
                                    break;
                                default:
                                    isReloadPolicy = true;
                                    mListener.onError(mEntity, ErrorReasonEntity.UNKNOWN);
                                    break;
                            }
                        }
                    } else {
                        // ダウンロードに必要なディスク空き容量が空き容量より大きい場合、ダウンロードエラーを出す
                        isReloadPolicy = true;
                        mListener.onError(mEntity, ErrorReasonEntity.OUT_OF_DISK_SPACE);
                    }
                }
            } finally {
                mDownloading.set(false);
            }
            if (isReloadPolicy && !mCanceling.get()) {
                reloadPolicy();
            }
        }

        /**
         * ダウンロードの整合調査を行います.
         *
         * @param files
         *            検査対象のダウンロード済ファイル群
         * @return 調査結果(true:正常に途中ファイルが残っている,false:異常状態)
         */
        private boolean verifyFileFragment(PolicyFileParts files) {
            // Only the fragment given by lastFileFragmentIndex is checked against the size the
            // server reports for its URL, and an index of -1 passes with nothing to check. A
            // failed size fetch returns false. A size mismatch deletes that fragment and still
            // returns true.
            int index = files.lastFileFragmentIndex();
            if (index > -1) {
                File part = files.getPart(index);
                String url = FileDistributionUtils.createUrl(mEntity.getFileUrl(), index);
                long size = mDownloader.fetchContentSize(url);
                if (size == -1) {
                    return false;
                } else if (size != part.length()) {
                    // 全体のサイズが一致しない場合は、不正ファイルとして削除
                    FileUtils.delete(files.getPart(index));
                }
            }
            return true;
        }

        /**
         * 混雑回避のためにダウンロードをサスペンドするか判定します.
         *
         * @param time
         *            時間判定用のタイムスタンプ
         * @return 判定結果(true:サスペンドする,false:ダウンロードを継続する)
         */
        private boolean checkDownloadSuspend(long time) {
            // The server is asked at most once per check interval on the elapsed-realtime clock.
            // For example, with a 60000 ms interval and a check at 100000, the next request comes
            // only after 160000. A null answer leaves mCheckedTime unchanged, so the next fragment
            // asks again, and the download continues.
            if (mCheckedTime + mCheckInterval < time) {
                double traffic = getTraffic(time);
                GetConnectRegulationResult regulation = checkTraffic(traffic);
                if (regulation != null) {
                    boolean suspend = !regulation.isDownloadContinuation();
                    mCheckedTime = time;
                    return suspend;
                }
            }
            return false;
        }

        /**
         * ファイルの一端をダウンロードします.
         *
         * @param part
         *            ダウンロード済分割ファイル群
         * @param url
         *            ダウンロードファイルの情報が記載されたURL
         * @return 処理結果(true:正常,false:異常)
         */
        private boolean downloadFilePart(File part, String url) {
            // The part is deleted and recreated first, so each fragment is fetched from its start
            // and the growth in length gives the bytes written. A FileNotFoundException leaves the
            // result false.
            FileUtils.delete(part);
            FileUtils.createFile(part);
            boolean result = false;
            long downloadedSize = 0;
            // 総ファイルサイズを取得
            long totalSize = mEntity.getFileSize();
            try {
                long before = part.length();
                mDownloader.setSeparatedFileSizeList(mEntity.getSeparatedFileSizeList());
                mDownloader.setIndex(mIndex);
                result = mDownloader.downloadFile(url, new FileOutputStream(part, false));
                long after = part.length();
                downloadedSize = after - before;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A failure or a cancel deletes the part. Only a successful fetch that added bytes is
            // recorded for traffic, keyed by elapsed realtime.
            if (!result || mCanceling.get()) {
                FileUtils.delete(part);
            } else {
                // 成功したときのみダウンロードサイズを保存
                if (downloadedSize > 0) {
                    saveDownloadSize(SystemClock.elapsedRealtime(), downloadedSize);
                }
                // ダウンロードしたファイル、全体のファイルサイズが、ディスク空き容量より大きくなった場合、ダウンロードエラーを出す
                long freeSpace = FileDistributionUtils.getFreeSpace(part.getParentFile());
                // Compares the whole file size with this part plus the free space; a shortfall
                // reports an error but does not change the returned result.
                if (totalSize > (part.length() + freeSpace)) {
                    mListener.onError(mEntity, ErrorReasonEntity.OUT_OF_DISK_SPACE);
                }
            }
            return result;
        }

        /**
         * ダウンロードサイズの確認計算を行います.
         *
         * @param traffic
         *            ダウンロード済サイズ
         * @return ダウンロード状態
         */
        private GetConnectRegulationResult checkTraffic(double traffic) {
            // Builds a new API client on each call from the base URL and the current proxy, and
            // sends the measured bytes per second as the last traffic value.
            FileDistributionApi api = new FileDistributionApi(mBaseurl, mProxy);
            GetConnectRegulationParam param = new GetConnectRegulationParam();
            param.setLastTraffic(traffic);
            return api.getConnectRegulation(mCredential, param);
        }

        /**
         * 指定間隔内ダウンロードリソースの取得を行います.
         *
         * @param time
         *            取得対象のタイムスタンプ
         * @return 指定期間内の秒あたりのダウンロードサイズ(byte)
         */
        private double getTraffic(long time) {
            // Keys are copied to an array first, so removing entries inside the loop does not
            // disturb the HashMap iteration. Samples whose key plus the interval is at or after
            // time are summed, and older or null keys are dropped. The sum is divided by the
            // interval in seconds. For example, with a 60000 ms interval and samples of 2000000
            // and 4000000 bytes, the result is 6000000 / 60 = 100000 bytes per second.
            long totalCount = 0;
            synchronized (mTraffics) {
                Long[] keys = mTraffics.keySet().toArray(new Long[mTraffics.size()]);
                for (Long key : keys) {
                    Long val = mTraffics.get(key);
                    // 保持対象期限を超えたデータは削除
                    if ((key != null) && (key + mCheckInterval >= time)) {
                        long count = (val != null) ? val.longValue() : 0;
                        totalCount += count;
                    } else {
                        mTraffics.remove(key);
                    }
                }
                return (double) totalCount / ((double) mCheckInterval / 1000.0);
            }
        }

        /**
         * 指定間隔内のダウンロードリソースの保存を行います.
         *
         * @param time
         *            処理対象となるタイムスタンプ
         * @param downloadSize
         *            記録するダウンロードサイズ
         */
        private void saveDownloadSize(long time, long downloadSize) {
            synchronized (mTraffics) {
                mTraffics.put(time, downloadSize);
            }
        }

        /**
         * コンテンツダウンロードに対する混雑制御のサブクラス.
         */
        private final class DownloadThread {
            /**
             * 配信開始遅延のスリープの単位(msec).
             */
            private static final int DELAY_SPLIT = 1000 * 60;

            /**
             * 遅延待ち合わせ対象の配信ポリシー識別子
             */
            private String mPolicyId;

            /**
             * 遅延待ち合わせ対象の配信ポリシー更新識別子
             */
            private String mPolicyUuid;

            /**
             * 配信開始を遅延させる時間のスタートタイミング.
             */
            private long mDelayStart;

            /*
             * 配信開始遅延の最大待ち時間
             */
            private long mStartTimeDelay;

            /**
             *  累計で配信を遅延させた時間(msec)
             */
            private long mTotalDelayTime;

            /**
             * The latest worker thread; each start replaces it, and cancel interrupts it and waits
             * for it.
             */
            private Thread mThread;

            /**
             * Restores the delay bookkeeping from preferences, so a start delay partly waited
             * before a process restart is not waited again in full. A missing start time defaults
             * to now, and a missing total defaults to 0.
             */
            public DownloadThread() {
                mPolicyId = AgentUtil.readPreferencesString(
                        mContext,
                        "current_download_policy_id");
                mPolicyUuid = AgentUtil.readPreferencesString(
                        mContext,
                        "current_download_policy_uuid");
                mDelayStart = AgentUtil.readPreferencesLong(
                        mContext,
                        "delay_start_time",
                        System.currentTimeMillis());
                mTotalDelayTime = AgentUtil.readPreferencesLong(
                        mContext,
                        "total_delay", 0);
            }

            /**
             *  ダウンロード処理を開始します.
             */
            public synchronized void start(final DistributionPolicyEntity entity, final PolicyFileParts fileParts) {
                // A null policy or fragment set releases the downloading flag claimed in
                // executePolicy and starts nothing. Otherwise a new thread applies the delay
                // bookkeeping, waits out any remaining start delay and runs the download matching
                // the distribution type.
                if (entity == null //
                        || fileParts == null) {
                    mDownloading.set(false);
                    return;
                }
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setPolicy(entity);
                            // FILE_DIST runs the fragment-based download, EXTERNAL_SERVER the
                            // resumable single-file download. Any other type only runs the finally
                            // block, which clears mDownloading.
                            if (entity.getType() == DistributionType.FILE_DIST) { // 部分
                                /*
                                 * すでに遅延時間が経過していれば直ちにダウンロード処理を行う
                                 */
                                if (delay()) {
                                    startPartialDownload(fileParts);
                                }
                            } else if (entity.getType() == DistributionType.EXTERNAL_SERVER) { // 再開可能
                                if (delay()) {
                                    startResumeDownload(fileParts);
                                }
                            }
                        } finally {
                            mDownloading.set(false);
                        }
                    }
                });
                mThread.start();
            }

            /**
             * スリープ中のダウンロードシーケンスを停止します.
             */
            public synchronized void cancel() {
                // Clears the persisted and in-memory delay state first. It then interrupts the
                // worker, which ends a sleep inside delay, and waits up to 5 seconds for the
                // worker to finish. Before the first start it does nothing.
                if (mThread != null) {
                    reset();
                    mThread.interrupt();
                    try {
                        mThread.join(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            private void setPolicy(DistributionPolicyEntity entity) {
                Log.d(TAG, "id             : " + entity.getIdentifier());
                Log.d(TAG, "uuid           : " + entity.getUuid());
                Log.d(TAG, "startTimeDelay : " + entity.getStartTimeDelay());
                Log.d(TAG, "state          : " + entity.getState());
                if (entity.getType() == DistributionType.EXTERNAL_SERVER) {
                    Log.d(TAG, "MaxRetryCount     : " + entity.getMaxRetryCount());
                    Log.d(TAG, "CurrentRetryCount : " + entity.getCurrentRetryCount());
                    Log.d(TAG, "IntervalBase      : " + entity.getRetryIntervalBase());
                    Log.d(TAG, "IntervalCap       : " + entity.getRetryIntervalCap());
                    Log.d(TAG, "IntervalDispersionCoefficient : " + entity.getRetryIntervalDispersionCoefficient());
                }
                // The policy's start delay is given in seconds. An identifier or uuid that differs
                // from the stored pair restarts the delay from now and zeroes prev_delay, the base
                // of FileDistRetryDelay. The same pair keeps the earlier start and accumulated
                // total, so a resumed policy only waits what is left.
                mStartTimeDelay = (long) entity.getStartTimeDelay() * 1000;
                if ((!TextUtils.equals(mPolicyId, entity.getIdentifier()))
                        || (!TextUtils.equals(mPolicyUuid, entity.getUuid()))) {
                    // 実行ポリシーが変わった場合、遅延の開始時刻と累計時間をリセットする
                    mPolicyId = entity.getIdentifier();
                    mPolicyUuid = entity.getUuid();
                    mDelayStart = System.currentTimeMillis();
                    mTotalDelayTime = 0;
                    AgentUtil.writePreferencesString(
                            mContext,
                            "current_download_policy_id",
                            mPolicyId);
                    AgentUtil.writePreferencesString(
                            mContext,
                            "current_download_policy_uuid",
                            mPolicyUuid);
                    // 実行ポリシーが変わった場合には前回のインターバルを0秒にリセットする
                    AgentUtil.writePreferencesInt(
                            mContext,
                            "prev_delay",
                            0);
                }
                if (ScheduleStateEntity.DOWNLOADING.equals(entity.getState())) {
                    // ダウンロード中のポリシーが存在している場合，基本スリープ処理を行わない.
                    mTotalDelayTime = mStartTimeDelay;
                }
                // Writing both values on every call lets the constructor restore them after a
                // process restart.
                AgentUtil.writePreferencesLong(mContext, "delay_start_time", mDelayStart);
                AgentUtil.writePreferencesLong(mContext, "total_delay", mTotalDelayTime);
            }

            /**
             * 所定のディレイ時間残っているか検査する.
             *
             * @return 待機時間が残っている場合はtrue
             */
            private boolean hasRemainingTime() {
                // Time is left only while the accumulated sleep is below the delay and wall-clock
                // time has not reached the delay start plus the delay. For example, a 300 s delay
                // started at T with 120 s slept still waits at T+200 s. At T+300 s it is done, and
                // the total is set to the full delay.
                long currentTime = System.currentTimeMillis();
                long remainingDelayTime = mStartTimeDelay - mTotalDelayTime;
                if (remainingDelayTime <= 0) {
                    return false;
                } else if (currentTime >= mDelayStart + mStartTimeDelay) {
                    // 定時を過ぎている場合、即時処理許可
                    mTotalDelayTime = mStartTimeDelay;
                    AgentUtil.writePreferencesLong(mContext, "total_delay", mTotalDelayTime);
                    return false;
                }
                return true;
            }

            /**
             * 待機時間を待ち合わせする.
             *
             * @return 待ち合わせしたか
             */
            private boolean delay() {
                // Sleeps in slices of at most 60 seconds, adding and persisting each slice, so a
                // restarted process resumes with the right remainder. For example, a 150 s delay
                // sleeps 60, 60 and then 30 seconds. An interrupt from cancel ends the wait. The
                // result is true only when no cancel was flagged and no time remains, so a flagged
                // cancel always prevents the download.
                try {
                    while (hasRemainingTime() && !mCanceling.get()) {
                        long remainingDelayTime = mStartTimeDelay - mTotalDelayTime;
                        if (remainingDelayTime > 0) {
                            //待機時間を60秒ずつに分割して、処理を待つ
                            if (remainingDelayTime > DELAY_SPLIT){
                                remainingDelayTime = DELAY_SPLIT;
                            }
                            Thread.sleep(remainingDelayTime);
                            //再起動に伴いメモリから停止されたかどうかをわかるように、待機対象の時間を定時間ごとに記録する
                            mTotalDelayTime = mTotalDelayTime + remainingDelayTime;
                            AgentUtil.writePreferencesLong(mContext, "total_delay", mTotalDelayTime);
                        }
                    }
                } catch (InterruptedException ie) {
                }
                // タイムアウト更新のために一定時間ごとに起きてくるが，それ以外ではキャンセルを含め全て抜ける.
                return !mCanceling.get() && !hasRemainingTime();
            }

            /**
             * Removes the four persisted delay values and zeroes the fields, so the next setPolicy
             * treats any policy as new and hasRemainingTime finds no time left.
             */
            private void reset() {
                AgentUtil.removePreferences(mContext, "current_download_policy_id");
                AgentUtil.removePreferences(mContext, "current_download_policy_uuid");
                AgentUtil.removePreferences(mContext, "delay_start_time");
                AgentUtil.removePreferences(mContext, "total_delay");
                mPolicyId = null;
                mPolicyUuid = null;
                mDelayStart = 0;
                mTotalDelayTime = 0;
                mStartTimeDelay = 0;
            }
        }
    }

    /**
     * Computes the wait before retrying a resumable download, growing it from the previous delay
     * kept in the prev_delay preference.
     */
    private static final class FileDistRetryDelay {

        /**
         * Zero retry settings on the policy fall back to the configured values. The new delay, in
         * seconds, is a random value between the base and the previous delay times the factor,
         * capped; it is stored for the next call and returned in milliseconds. For example, with
         * base 10, factor 3, cap 300 and previous 0, the result is 10 s. The next retry then picks
         * between 10 and 30 s.
         */
        public static long createIntervalMillis(Context context, DistributionPolicyEntity policy) {
            int delay = AgentUtil.readPreferencesInt(
                    context,
                    "prev_delay",
                    0);
            int cap = policy.getRetryIntervalCap();
            if (cap == 0) {
                cap = CustomConfigurations.getConfigulations(context).getFileDistRetryIntervalCap();
            }
            int base = policy.getRetryIntervalBase();
            if (base == 0) {
                base = CustomConfigurations.getConfigulations(context).getFileDistRetryIntervalBase();
            }
            int factor = policy.getRetryIntervalDispersionCoefficient();
            if (factor == 0) {
                factor = CustomConfigurations.getConfigulations(context).getFileDistRetryIntervalDispersionCoefficient();
            }
            // retry_interval のキャップ制限を行い、インターバルを計算します.
            delay = Math.min(cap, randomBetween(base, delay * factor));
            AgentUtil.writePreferencesInt(
                    context,
                    "prev_delay",
                    delay);
            return delay * 1000L;
        }

        /**
         * Gives a random value from base to high inclusive, or base when high does not exceed it.
         * For example, base 10 and high 30 draw nextInt(21) + 10, so 10 to 30.
         */
        private static int randomBetween(int base, int high) {
            if (base >= high) {
                return base;
            }
            SecureRandom random = new SecureRandom();
            return random.nextInt((high - base) + 1) + base;
        }

    }
}
