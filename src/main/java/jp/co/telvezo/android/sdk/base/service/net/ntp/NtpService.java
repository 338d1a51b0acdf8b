/*
 * Runs NTP time queries on a fixed pool of worker threads and returns each outcome through the
 * message path of the Service base class. sendRequest wraps the caller's client, host and handler
 * in a task and queues it on the executor. The task asks the host for the time, sorts the outcome
 * into a result and posts a message that carries the task itself. onServiceMessage unpacks that
 * message and calls the caller's handler. The executor is shut down when the service stops and
 * rebuilt with the same thread count on the next start.
 */
package jp.co.telvezo.android.sdk.base.service.net.ntp;

import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import jp.co.telvezo.android.sdk.base.function.util.ExecutorServiceUtils;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class NtpService extends Service {

    private static final String TAG = NtpService.class.getName();

    /**
     * DONE means getTime returned normally, TIMEOUT means it threw SocketTimeoutException, and
     * FAILED means it threw any other IOException.
     */
    public enum NtpResult {
        DONE, TIMEOUT, FAILED
    };

    public interface NtpEventHandler {

        /**
         * info is the task's TimeInfo, which stays null unless the result is DONE; client and
         * address are the same objects given to sendRequest.
         */
        void onComplete(NtpResult result, TimeInfo info, NTPUDPClient client, InetAddress address);
    }

    /**
     * Pairs a result with the task that produced it; every message this class posts carries an
     * NtpServiceTask as its argument.
     */
    private class HandlerParam {

        private NtpResult mResult;

        private Object mArg;

        public HandlerParam(NtpResult result, Object arg) {
            mResult = result;
            mArg = arg;
        }

        public NtpResult getResult() {
            return mResult;
        }

        public Object getArgument() {
            return mArg;
        }
    }

    /**
     * A one-shot request. The constructor rejects a null client, host or handler with
     * IllegalArgumentException, and sendRequest turns that into a false return.
     */
    private class NtpServiceTask implements Runnable {

        private NTPUDPClient mNtpClient = null;

        private InetAddress mHost = null;

        private NtpEventHandler mEventHandler = null;

        /**
         * Written on the pool thread by run and read later by onServiceMessage when the message is
         * handled.
         */
        private TimeInfo mTimeInfo = null;

        public NtpServiceTask(NTPUDPClient ntpClient, InetAddress host,
                NtpEventHandler eventHandler) {

            if (ntpClient == null) {
                throw new IllegalArgumentException("The instance of NTPUDPClient is null");
            }
            if (host == null) {
                throw new IllegalArgumentException("The instance of InetAddress is null");
            }
            if (eventHandler == null) {
                throw new IllegalArgumentException("The instance of NtpEventHandler is null");
            }
            mNtpClient = ntpClient;
            mHost = host;
            mEventHandler = eventHandler;
        }

        public NTPUDPClient getNtpClient() {
            return mNtpClient;
        }

        public InetAddress getHost() {
            return mHost;
        }

        public NtpEventHandler getEventHandler() {
            return mEventHandler;
        }

        public TimeInfo getTimeInfo() {
            return mTimeInfo;
        }

        @Override
        public void run() {

            SdkLog.i(TAG, "Execute an NTP service task");

            // Starts as FAILED so that a non-timeout IOException leaves that value. The
            // SocketTimeoutException catch must come first because it is a subclass of
            // IOException; otherwise the general catch would take it and TIMEOUT would never be
            // set.
            NtpResult result = NtpResult.FAILED;

            try {

                mTimeInfo = mNtpClient.getTime(mHost);

                result = NtpResult.DONE;
            } catch (SocketTimeoutException e) {
                SdkLog.i(TAG, e.getMessage());

                result = NtpResult.TIMEOUT;

                e.printStackTrace();
            } catch (IOException e) {
                SdkLog.i(TAG, e.getMessage());

                e.printStackTrace();
            }
            // The message is posted after a success and after either caught exception, so each of
            // those outcomes reaches the handler exactly once.
            Message msg = Message.obtain();
            msg.obj = new HandlerParam(result, this);
            postMessage(msg);
        }
    }

    private ExecutorService mExecutorService = null;

    private int mThreadNumber = 0;

    /**
     * threadNumber must be at least 1. It is stored so that onServiceStart can rebuild a pool of
     * the same size.
     */
    public NtpService(int threadNumber) {
        super("jp.co.telvezo.android.sdk.base.service.net.ntp");
        if (threadNumber <= 0) {
            throw new IllegalArgumentException("Invalid thread number");
        }

        mThreadNumber = threadNumber;
        mExecutorService = Executors.newFixedThreadPool(threadNumber);
    }

    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "onServiceStart");

        // onServiceStop shuts the pool down, and a shut-down executor rejects every task, so a
        // restart needs a fresh pool.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Executors.newFixedThreadPool(mThreadNumber);
        }

        return true;
    }

    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "onServiceStop");

        ExecutorServiceUtils.shutdown(mExecutorService);

        return true;
    }

    @Override
    protected void onServiceMessage(Message msg) {
        SdkLog.i(TAG, "onServiceMessage");

        // The cast holds because this class posts only HandlerParam objects as msg.obj.
        HandlerParam param = (HandlerParam)msg.obj;

        param.getResult();
        param.getArgument();

        ((NtpServiceTask)param.getArgument()).getEventHandler()
                .onComplete(param.getResult(),
                ((NtpServiceTask)param.getArgument()).getTimeInfo(),
                ((NtpServiceTask)param.getArgument()).getNtpClient(),
                ((NtpServiceTask)param.getArgument()).getHost());
    }

    /**
     * Synchronized so concurrent callers queue tasks one at a time. It throws
     * InvalidServiceStateException unless the state is STARTED. It returns true once the task is
     * queued, and false if the executor rejects the task or the task constructor throws.
     */
    public synchronized boolean sendRequest(NTPUDPClient ntpClient, InetAddress host,
            NtpEventHandler eventHandler) {

        if (getServiceState() != ServiceState.STARTED) {
            throw new InvalidServiceStateException("NtpService is not started");
        }

        SdkLog.i(TAG, "sendRequest(" + host.toString() + ")");

        boolean result = false;

        try {
            mExecutorService.execute(new NtpServiceTask(ntpClient, host, eventHandler));

            result = true;
        } catch (RejectedExecutionException e) {

            SdkLog.w(TAG, e.getMessage());
        } catch (Exception e) {

            SdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

}
