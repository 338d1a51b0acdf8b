/*
 * Wipes a storage volume by formatting it, unmounting it first if it is mounted, with all work run
 * as TimerTasks on the service's Timer thread. startWipe schedules either a FormatTask directly or
 * an UnmountTask that leads to one, then blocks until the first task reports that the wipe has
 * started. The unmount path registers a receiver for the media-unmounted broadcast and a 60 s
 * TimeoutTask, and whichever acts first decides whether formatting goes ahead. Every outcome ends
 * in notifyWipeFinished, which resets the state to STARTED and posts a message that
 * onServiceMessage turns into the handler's onComplete call.
 */
package jp.co.telvezo.android.sdk.base.service.device.wipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcher;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;
import jp.co.telvezo.android.sdk.base.function.device.storage.format.StorageFormatter;
import jp.co.telvezo.android.sdk.base.function.device.storage.format.StorageFormatterFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.mount.StorageMountOperator;
import jp.co.telvezo.android.sdk.base.function.device.storage.mount.StorageMountOperatorFactory;
import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageWipeExecutorServiceImpl extends StorageWipeExecutorService {
    /** このクラス用のデバッグタグ */
    private static final String TAG = StorageWipeExecutorServiceImpl.class.getCanonicalName();

    /** 処理対象となるストレージのパス */
    private StoragePath mPath;
    /** 即時実行タイマー */
    private Timer mTimer = null;
    /** スレッドのコンテキスト */
    private Context mContext;
    /** ストレージ状態取得クラス */
    private StorageStateFetcher mStateFetcher;

    /** ブロードキャストインテント取得時にfileスキームを判定するストリング */
    private static final String FILE = "file";
    /** タイムアウト時間[ms] */
    private static final int WAIT_TIME = 60 * 1000;

    /** 待機時間(即時実行) */
    private static final int WAIT_ZERO = 0;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public StorageWipeExecutorServiceImpl(Context context) {
        super("jp.co.telvezo.android.sdk.base.service.device.wipe");
        mContext = context;
    }

    @Override
    public synchronized boolean startWipe(StoragePath path) {
        SdkLog.i(TAG, "ENTER startWipe");
        // パラメータチェック
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }
        // サービスの状態チェック - - - - - - - - - - - - - - - - - - - - - - - -
        if (getState() == State.STOPPED) {
            // A wipe needs the STARTED state: in STOPPED there is no Timer, and in EXECUTING
            // another wipe is using mPath and the shared state fetcher.
            throw new InvalidStateException("Wipe is stopped");
        } else if (getState() == State.EXECUTING) {
            throw new InvalidStateException("Wipe is executing");
        }

        // mPath and mStateFetcher are fields that every task reads, so they are set before any
        // task is built or scheduled.
        mPath = path;
        mStateFetcher = new StorageStateFetcherFactory().create();
        // The fetched state chooses the route: UNMOUNT, NOFS or UNMOUNTABLE go straight to
        // formatting, MOUNT goes through unmounting, and any other state returns false without
        // scheduling anything or waiting.
        StorageStatus storageState = mStateFetcher.fetch(mPath);
        // フォーマット済み判定
        if (storageState == StorageStatus.UNMOUNT || storageState == StorageStatus.NOFS
                || storageState == StorageStatus.UNMOUNTABLE) {
            // フォーマットタスクを即実行に登録する
            FormatTask formatTask = new FormatTask(true);
            // true makes this FormatTask announce the start itself, because no UnmountTask runs
            // before it.
            mTimer.schedule(formatTask, WAIT_ZERO);
        } else if (storageState == StorageStatus.MOUNT) {
            // フォーマットタスクを、アンマウントタスク内の即実行に登録する
            FormatTask formatTask = new FormatTask(false);

            // アンマウントタスクを即実行に登録する。
            UnmountTask unmountTask = new UnmountTask(formatTask);
            // The FormatTask was built with false because UnmountTask calls notifyWipeStarted as
            // its first step.
            mTimer.schedule(unmountTask, WAIT_ZERO);
        } else {
            SdkLog.w(TAG, "storageState is " + storageState.toString());
            return false;
        }
        try {
            SdkLog.d(TAG, "start wait().");
            // wait releases this object's lock, and only then can the Timer thread enter the
            // synchronized notifyWipeStarted, so its notifyAll cannot come before this wait
            // begins. The method returns true once woken or interrupted, not when the wipe
            // finishes.
            wait();
            // フォーマット処理開始通知待機終了
        } catch (InterruptedException e) {
            SdkLog.i(TAG, "catch InterruptedException");
        }
        SdkLog.i(TAG, "wipeTask started.");

        return true;
    }

    /** スレッドとのやり取りを行う独自プロトコル定義 - - - - - - - - - - - - - - - - - - - - - - - - - */
    /**
     * 排他処理(マルチスレッド対応用の処理)。 サービスの状態を変更し、スレッド間の状態待受をノーティフィケーションする。
     */
    private synchronized void notifyWipeStarted() {
        SdkLog.d(TAG, "ENTER notifyWipeStarted");
        // While the state is EXECUTING, startWipe, onServiceStart and onServiceStop all throw,
        // until notifyWipeFinished resets the state.
        setState(State.EXECUTING);
        notifyAll();
    }

    /**
     * 排他処理(マルチスレッド対応用の処理)。<br>
     * サービス状態を変更した後、メインスレッドに通知するメッセージを発信する。
     * 
     * @param result フォーマット結果(実行成功 or 失敗)
     */
    private void notifyWipeFinished(StorageWipeResult result) {
        SdkLog.d(TAG, "ENTER notifyWipeStarted : result=" + result);
        // The state returns to STARTED before the message is posted, so a new wipe can be started
        // from inside the handler's onComplete.
        setState(State.STARTED);
        // メインスレッドに通知するメッセージを発信する
        Message message = Message.obtain();
        // No what code is set; onServiceMessage treats every message it receives as a wipe result.
        message.obj = result;
        postMessage(message);
    }

    /** 他のオーバーライドメソッド - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */
    @Override
    protected boolean onServiceStart() {
        // Starting is refused during a wipe; otherwise each start creates a fresh Timer that the
        // tasks schedule onto.
        if (getState() == State.EXECUTING) {
            throw new InvalidStateException("Wipe is executing");
        }
        // 即時実行タイマー生成
        mTimer = new Timer();
        // サービス状態更新
        setState(State.STARTED);
        return true;
    }

    @Override
    protected boolean onServiceStop() {
        // Stopping is refused during a wipe, so the Timer and receiver stay in place for the
        // running tasks.
        if (getState() == State.EXECUTING) {
            throw new InvalidStateException("Wipe is executing");
        }
        // 即時実行タイマーを停止する
        mTimer.cancel();
        // cancel discards the tasks still scheduled and purge removes them from the queue. mTimer
        // stays null until the next start, and startWipe's STOPPED check keeps it from being used
        // before then.
        mTimer.purge();
        mTimer = null;
        // サービス状態更新
        setState(State.STOPPED);
        return true;
    }

    /**
     * mPath is the path that startWipe last stored. A handler must be set through setHandler
     * before a wipe completes.
     */
    @Override
    protected void onServiceMessage(Message msg) {
        // ストレージワイプ完了フックメソッドコール
        getHandler().onComplete((StorageWipeResult) msg.obj, mPath);
    }

    /*************************************************************************/

    /**
     * ストレージのアンマウントを行うタスク。
     */

    private class UnmountTask extends TimerTask {
        /** アンマウントの抜け漏れに対応するタスク */
        TimeoutTask mTimeoutTask;
        /** マウント操作クラスのオブジェクト */
        StorageMountOperator mMountOperator;
        /** ブロードキャストレシーバー */
        SdLockBroadcastReceiver mSdLockBroadcastReceiver;

        /**
         * コンストラクタ
         * 
         * @param formatTask フォーマットタスク
         * @throws UnsupportedOperationException
         * @throws OperationException
         */
        public UnmountTask(FormatTask formatTask) throws UnsupportedOperationException,
                OperationException {
            // The mount operator, receiver and both follow-up tasks are built here, so a
            // construction failure is thrown out of startWipe before anything is scheduled.
            mMountOperator = new StorageMountOperatorFactory().create(mPath);

            // アンマウントのブロードキャストを受信するレシーバ定義
            mSdLockBroadcastReceiver = new SdLockBroadcastReceiver();
            // タイムアウトタスク
            mTimeoutTask = new TimeoutTask(formatTask, mSdLockBroadcastReceiver);
            // ブロードがキャストを受け取ったらアンマウントタイムアウト処理をキャンセルし、フォーマットするタスク
            OnReceiveTask onReceiveTask = new OnReceiveTask(formatTask, mTimeoutTask,
                    mSdLockBroadcastReceiver);
            // タイムアウトに紐づくタスクのセット
            mSdLockBroadcastReceiver.setOnReceiveTask(onReceiveTask);
        }

        @Override
        public void run() {
            // notifyWipeStarted comes first, so the waiting startWipe is released even if the
            // check below fails.
            SdkLog.d(TAG, "UnmountTask run");
            // ワイプ開始通知
            notifyWipeStarted();
            // ストレージ状態を再確認
            StorageStatus storageState;
            try {
                // The status is fetched again because it may have changed since startWipe checked
                // it; anything but MOUNT ends the wipe with FAILURE.
                storageState = mStateFetcher.fetch(mPath);
                if (storageState != StorageStatus.MOUNT) {
                    SdkLog.w(TAG, "StorageStatus is not MOUNT");
                    notifyWipeFinished(StorageWipeResult.FAILURE);
                    return;
                }
            } catch (OperationException ue) {
                SdkLog.e(TAG, "got UnavailableException");
                notifyWipeFinished(StorageWipeResult.FAILURE);
                return;
            } catch (UnsupportedOperationException ue) {
                SdkLog.e(TAG, "got UnavailableException");
                notifyWipeFinished(StorageWipeResult.FAILURE);
                return;
            }

            // インテントフィルター生成
            IntentFilter intentFilter = new IntentFilter();
            // Media broadcasts carry a file: URI, so without this scheme the filter would not
            // match the unmount broadcast.
            intentFilter.addDataScheme(FILE);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // ブロードキャストレシーバーを登録
            mContext.registerReceiver(mSdLockBroadcastReceiver, intentFilter);

            // アンマウント
            try {
                // タイムアウトタスクをタイムアウトタイムの即時実行タイマに登録
                mTimer.schedule(mTimeoutTask, WAIT_TIME);
                // The receiver is registered and the timeout scheduled before unmount is called,
                // so both a broadcast and a hang are already covered. On normal return the
                // receiver stays registered until OnReceiveTask or TimeoutTask removes it.
                mMountOperator.unmount();
            } catch (OperationException oe) {
                // On failure the receiver is removed and the timeout cancelled so that neither can
                // later start a format; then FAILURE is reported.
                SdkLog.e(TAG, "got OperationException");
                // ブロードキャストレシーバーを解除
                mContext.unregisterReceiver(mSdLockBroadcastReceiver);
                // キャンセル処理を行う。
                mTimeoutTask.cancel();
                notifyWipeFinished(StorageWipeResult.FAILURE);
                return;
            }
        }
    }

    /**
     * アンマウントのイベントを受け取ったときの処理
     * 
     */
    private class SdLockBroadcastReceiver extends BroadcastReceiver {
        /**
         * Set once in the UnmountTask constructor, before the receiver is registered.
         */
        OnReceiveTask mOnReceiveTask;

        public void setOnReceiveTask(OnReceiveTask onReceiveTask) {
            mOnReceiveTask = onReceiveTask;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SdkLog.i(TAG, "onReceive");
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // Only a broadcast whose data path equals the target storage path counts, and
                // unmounts of other volumes are ignored. The follow-up work is handed to the Timer
                // thread.
                if (mPath.getStoragePath().equals(intent.getData().getPath())) {
                    // ブロードキャストの受信を確認したら、すぐにタイムアウト処理をキャンセルし、フォーマット処理を実行
                    mTimer.schedule(mOnReceiveTask, WAIT_ZERO);
                }
            }
        }
    }

    /**
     * フォーマットを行うタスク
     */
    private class FormatTask extends TimerTask {
        /** ワイプ開始を通知する最初のタスクか否か */
        boolean mIsFirstTask;
        /** ストレージをフォーマットするクラス */
        private StorageFormatter mFormatter;

        /**
         * コンストラクタ
         * 
         * @param isFirstTask ワイプ開始を通知する最初のタスクならtrue
         * @throws UnsupportedOperationException
         */
        public FormatTask(boolean isFirstTask) throws UnsupportedOperationException {

            // The formatter is created up front for mPath, so an unsupported path fails in
            // startWipe rather than inside run.
            mFormatter = new StorageFormatterFactory().create(mPath);

            mIsFirstTask = isFirstTask;
        }

        @Override
        public void run() {
            SdkLog.d(TAG, "FormatTask run");
            // ワイプ処理開始を待機している処理に通知(初回のみ)
            if (mIsFirstTask) {
                notifyWipeStarted();
            }
            // フォーマット処理
            boolean res;
            // Every path through this block ends in exactly one notifyWipeFinished call. The
            // status is checked again first, and any state other than UNMOUNT, NOFS or
            // UNMOUNTABLE, such as a volume still in MOUNT, ends the wipe with FAILURE.
            try {
                // アンマウント後のフォーマットと怪しいタイミングの時のためステータス確認をしなおす
                StorageStatus storageState = mStateFetcher.fetch(mPath);
                if (storageState != StorageStatus.UNMOUNT && storageState != StorageStatus.NOFS
                        && storageState != StorageStatus.UNMOUNTABLE) {
                    SdkLog.w(TAG, "StorageStatus is not UNMOUNT");
                    notifyWipeFinished(StorageWipeResult.FAILURE);
                    return;
                }
                // フォーマットを実行
                res = mFormatter.format();
                SdkLog.i(TAG, "mFormatter.format() is completed.");
                // 結果を返す
                if (res) {
                    SdkLog.i(TAG, "Formatter#format returned true");
                    notifyWipeFinished(StorageWipeResult.DONE);
                    // true：成功
                } else {
                    SdkLog.w(TAG, "Formatter#format returned false");
                    notifyWipeFinished(StorageWipeResult.FAILURE);
                    // false：失敗
                }
            } catch (OperationException oe) {
                SdkLog.e(TAG, "got OperationException");
                notifyWipeFinished(StorageWipeResult.FAILURE);
            } catch (UnsupportedOperationException ue) {
                SdkLog.e(TAG, "got UnavailableException");
                notifyWipeFinished(StorageWipeResult.FAILURE);
            }
        }
    }

    /**
     * アンマウントに失敗したことを通知するタスク
     * 
     */
    private class TimeoutTask extends TimerTask {
        /** フォーマット用タスク */
        FormatTask mFormatTask;
        /** ブロードキャストレシーバー */
        SdLockBroadcastReceiver mReceiver;

        /**
         * コンストラクタ
         * 
         * @param formatTask フォーマット用タスク
         */
        public TimeoutTask(FormatTask formatTask, SdLockBroadcastReceiver receiver) {
            mFormatTask = formatTask;
            mReceiver = receiver;
        }

        @Override
        public void run() {
            // ブロードキャストレシーバーを解除
            Log.d(TAG, "TimeoutTask run.");
            // This task runs WAIT_TIME (60 000 ms) after unmount was requested unless
            // OnReceiveTask cancelled it first. Unregistering the receiver here keeps a late
            // broadcast from also scheduling a format.
            mContext.unregisterReceiver(mReceiver);
            try {
                StorageStatus storageState = mStateFetcher.fetch(mPath);
                // Only UNMOUNT counts as a finished unmount here: the unmount completed but the
                // broadcast was missed, so formatting goes ahead. Any other state is reported as
                // FAILURE.
                if (storageState == StorageStatus.UNMOUNT) {
                    // アンマウントが完了しているがブロードキャストを受信していない場合はフォーマットする
                    mTimer.schedule(mFormatTask, WAIT_ZERO);
                } else {
                    // タイムアウト（=アンマウント失敗）を実行
                    notifyWipeFinished(StorageWipeResult.FAILURE);
                }
            } catch (OperationException ue) {
                SdkLog.e(TAG, "got UnavailableException");
                notifyWipeFinished(StorageWipeResult.FAILURE);
                return;
            } catch (UnsupportedOperationException ue) {
                SdkLog.e(TAG, "got UnavailableException");
                notifyWipeFinished(StorageWipeResult.FAILURE);
                return;
            }
        }
    }

    /**
     * ブロードキャストレシーバの受信で呼び出されるタスク
     * 
     */
    private class OnReceiveTask extends TimerTask {
        /** タイムアウト時に実行されるタスク */
        TimeoutTask mTimeoutTask;
        /** ブロードキャストレシーバー */
        SdLockBroadcastReceiver mReceiver;
        /** フォーマット用タスク */
        FormatTask mFormatTask;

        /**
         * コンストラクタ
         * 
         * @param timeoutTask タイムアウト時に実行されるタスク
         */
        public OnReceiveTask(FormatTask formatTask, TimeoutTask timeoutTask,
                SdLockBroadcastReceiver receiver) throws UnsupportedOperationException {
            mTimeoutTask = timeoutTask;
            mReceiver = receiver;
            mFormatTask = formatTask;
        }

        @Override
        public void run() {
            Log.d(TAG, "OnReceiveTask run");
            // cancel returns false when the timeout has already run; both tasks share one Timer
            // thread, so they never overlap. In that case TimeoutTask has already unregistered the
            // receiver and decided the outcome, so nothing is done here.
            if (false == mTimeoutTask.cancel()) {
                // cancelが間に合わなかった場合は、とりあえず何もしない
                return;
            }
            // ブロードキャストレシーバを解除
            mContext.unregisterReceiver(mReceiver);
            // フォーマットタスクを登録
            mTimer.schedule(mFormatTask, WAIT_ZERO);
        }
    }
}
