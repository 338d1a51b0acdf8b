/*
 * Runs executives under Direct Boot in two ways. A thread started by start() calls periodRun every
 * 60 seconds and handles only expired executives. forceExecute runs every executive when a push
 * arrives or when the retry timer fires. Work on the executive list happens under mExecutiveLock,
 * while atomic flags share the running, online, executing and retry-needed state between the
 * thread, the timer and the network callbacks. Callers construct the manager, call initialize,
 * then start; finish stops the loop, cancels the timer and shuts down and releases the executives.
 */
package jp.co.telvezo.bizagent.main.directboot;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.main.Executives;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentLogProvider;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.optimallib.android.net.NetworkStateObserver;

public class DirectBootExecutiveManager implements NetworkStateObserver {
  private static final String TAG = "DirectBootExecutiveManager";

  private Executives mExecutives = null;
  private AtomicBoolean mRunning = new AtomicBoolean();
  private AtomicBoolean mOnline = new AtomicBoolean();
  /**
   * An empty array used only as the monitor that guards mExecutives.
   */
  private final Object[] mExecutiveLock = {};
  /**
   * Set while forceExecute or periodRun works; periodRun returns immediately when it finds the
   * flag already set.
   */
  private AtomicBoolean mExecuting = new AtomicBoolean();
  /**
   * Records whether the latest run skipped an executive for a temporary reason; the retry timer
   * re-runs only when it is true.
   */
  private AtomicBoolean mNeedRetry = new AtomicBoolean();
  private RetryTimerForDirectBoot mRetryTimer = null;

  /**
   * DirectBootExecutiveManagerクラスのコンストラクタ
   *
   * @param context   呼び出し元のコンテキスト
   * @param setting   設定クラス
   * @param executive 構築済の実行モジュリスト
   */
  public DirectBootExecutiveManager(Context context,
                                    AgentSetting setting,
                                    Executives executive) {
    // A new instance's running flag is false, so construction always enters this block and stores
    // the executives.
    if (!isRunning()) {

      ContextInitializer.createInstance(context);

      DirectBootAgentLogProvider.checkCondition(context);

      synchronized (mExecutiveLock) {
        if (mExecutives == null) {
          // Property storage is initialized before the executive list is kept.
          Executive.initPropertyStorageForDirectBoot(context, setting);
          mExecutives = executive;
        }
      }
    }
  }

  /**
   * 初期化処理
   */
  public void initialize() {
    synchronized (mExecutiveLock) {
      if (mExecutives != null) {
        for (Executive exec : mExecutives.getAll()) {
          exec.initialize();
        }
      }
    }
  }

  /**
   * 開始処理
   */
  public void start() {
    // Calls made while running are ignored, so repeated start commands never spawn a second loop
    // thread.
    if (!isRunning()) {
      setRunning(true);
      mNeedRetry.set(false);
      // 定期処理スレッドを開始
      new Thread(new Runnable() {
        @Override
        public void run() {
          while (true) {
            // The loop checks the flag before and after each pass. After finish, the thread exits
            // within one 60 000 ms sleep (1000 × 60) plus the current pass.
            if (!isRunning()) {
              break;
            }

            // 定期処理の実行
            periodRun();

            if (isRunning()) {
              try {
                Thread.sleep(1000 * 60);
              } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short; the loop carries on to the next running
                // check.
                e.printStackTrace();
              }
            }
          }
        }
      }).start();
    }
  }

  /**
   * 終了処理
   */
  public void finish() {
    // The flag is cleared first, so a pass in progress breaks out before its next executive.
    setRunning(false);

    if (mRetryTimer != null) {
      mRetryTimer.cancel();
    }

    // Executiveクラス全停止とインスタンス解放
    releaseExecutives();
  }

  /**
   * 一斉配信を受けた際の処理を実行する
   */
  public void pushExecute() {
    if (!isRunning()) {
      return;
    }
    forceExecute();
  }

  /**
   * 全処理を強制実行する
   */
  private void forceExecute() {
    // 実行中フラグをON
    mExecuting.set(true);
    synchronized (mExecutiveLock) {
      if (mExecutives != null) {
        // Stays true only if every executive was READY and synced afterwards. Example: if the
        // second of three returns NEED_SKIP, it becomes false and no expiration is reset.
        boolean isAllExcuted = true;
        boolean isExistRetry = false;
        for (Executive exec : mExecutives.getAll()) {
          if (!isRunning()) {
            break;
          }

          // 前提条件チェック
          Executive.PreconditionResult result = exec.checkPrecondition(isOnline());
          // READY executes, NEED_SKIP skips, and any other result is treated as temporary: skip
          // and ask for a retry.
          switch (result) {
            case READY: // 前提条件OK
              exec.execute();
              // 実行に成功したかどうかを確認
              if (!exec.isSynced()) {
                isAllExcuted = false;
              }
              break;

            case NEED_SKIP: // 条件的にスキップ
              exec.skipExecute();
              isAllExcuted = false;
              break;

            default: // 一時的な理由によりスキップ（後ほど再実行はかける）
              exec.skipExecute();
              isAllExcuted = false;
              isExistRetry = true;
              break;
          }
        }

        // 全Executiveの実行が完了した場合
        if (isAllExcuted) {
          // すべて条件が成立し、実行でき同期済の場合は、全モジュールの期限切れ検知をリセット
          for (Executive exec : mExecutives.getAll()) {
            exec.setExpiration();
          }
        }
        // The retry flag always reflects this run, so a clean run cancels a pending retry.
        mNeedRetry.set(isExistRetry);
      }
      // 実行中フラグOFF
      mExecuting.set(false);
    }
  }

  /**
   * 定期処理中かどうかを取得
   *
   * @return true=定期処理中である
   */
  private boolean isRunning() {
    return mRunning.get();
  }

  /**
   * 定期処理フラグの設定
   *
   * @param running true=定期処理中である
   */
  private void setRunning(boolean running) {
    mRunning.set(running);
  }

  /**
   * ネットワークへの接続状態を取得
   *
   * @return true=接続済み
   */
  private boolean isOnline() {
    return mOnline.get();
  }

  /**
   * 定期処理を行う
   */
  private void periodRun() {

    // A pass that finds another run marked as executing is dropped rather than queued.
    if (mExecuting.get()) {
      return;
    }

    synchronized (mExecutiveLock) {
      if (mExecutives != null) {
        boolean isExcuted = false;
        boolean isExistRetry = false;
        for (Executive exec : mExecutives.getAll()) {
          if (!isRunning()) {
            break;
          }
          // 期限切れ判定
          if (exec.isExpired()) {

            // 実行中判定
            if (!isExcuted) {
              mExecuting.set(true);
              isExcuted = true;
            }

            // 前提条件チェック
            Executive.PreconditionResult result = exec.checkPrecondition(isOnline());
            switch (result) {
              case READY: // 前提条件OK
                exec.periodicExecute();
                break;

              case NEED_SKIP: // 条件的にスキップ
                // Both skip paths call setExpiration before skipExecute; the READY path calls only
                // periodicExecute.
                exec.setExpiration();
                exec.skipExecute();
                break;

              default: // 一時的な理由によりスキップ（後ほど再実行はかける）
                exec.setExpiration();
                exec.skipExecute();
                isExistRetry = true;
                break;
            }
          }
        }

        // 全ExecutiveチェックによりExecuteを一つでも実行した場合
        if (isExcuted) {
          // The retry flag changes only when at least one executive was expired; a pass with none
          // leaves the previous value.
          mNeedRetry.set(isExistRetry);
        }
      }
      // Cleared after every pass, including one that found nothing expired.
      mExecuting.set(false);
    }
  }

  /**
   * 生成済実行モジュリスト解放
   */
  private void releaseExecutives() {
    synchronized (mExecutiveLock) {
      if (mExecutives != null) {
        for (Executive exec : mExecutives.getAll()) {
          // Each executive is shut down before the list is cleared and nulled; afterwards
          // initialize, forceExecute and periodRun find null and do nothing.
          exec.shutdown();
        }
        mExecutives.clear();
        mExecutives = null;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onNetworkConnected() {
    Log.d(TAG, "onNetworkConnected()");
    // The online flag is the value later passed to checkPrecondition.
    mOnline.set(true);

    // ネットワーク復旧時は、後追いで再実行タイマーを開始する
    if (isRunning()) {
      // Each reconnect while running creates a fresh timer, which re-runs all executives 10 s
      // later if a retry is pending.
      mRetryTimer = new RetryTimerForDirectBoot();
      mRetryTimer.start();
    }
  }

  @Override
  public void onNetworkDisconnected() {
    Log.d(TAG, "onNetworkDisconnected()");
    mOnline.set(false);

    // ネットワーク切断時は再実行タイマーを停止する
    if (mRetryTimer != null) {
      mRetryTimer.cancel();
    }
  }

  /**
   * 一時的なエラー等による失敗に対応するため、
   * 一定時間後に再実行を行うためのタイマー
   */
  private class RetryTimerForDirectBoot extends CountDownTimer {

    /**
     * The tick interval equals the total delay, so onTick does nothing and only onFinish matters.
     */
    private static final long DELAY_TIME = 10 * 1000L; // 10s

    public RetryTimerForDirectBoot() {
      // 一定時間後に再実行を行う
      super(DELAY_TIME, DELAY_TIME);
    }

    @Override
    public void onTick(long l) {
      // 処理なし
    }

    @Override
    public void onFinish() {
      // 再実行処理（別スレッドで実行）
      new Thread(new Runnable() {
        @Override
        public void run() {
          synchronized (mExecutiveLock) {

            // 実行中フラグとリトライ要否の制御
            if (isRunning() && mNeedRetry.get()) {
              forceExecute();
            }
          }
        }
      }).start();
    }
  }
}
