/*
 * Runs HTTP requests asynchronously on a fixed-size thread pool and delivers each result through
 * the Service message path. sendRequest, which works only in the STARTED state, wraps the client,
 * request and handler in an HttpServiceTask and hands it to the executor. On a pool thread the
 * task runs the request and sorts the outcome into an HttpResult. It then posts a Message whose
 * obj is a HandlerParam holding that result and the task itself. onServiceMessage unpacks this and
 * calls the handler's onComplete. Stopping the service shuts the pool down, and starting it again
 * rebuilds the pool.
 */
package jp.co.telvezo.android.sdk.base.service.net.http;

import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import jp.co.telvezo.android.sdk.base.function.util.ExecutorServiceUtils;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 *
 * 外部ネットワークとのHTTP通信サービス
 *
 */
public class HttpService extends Service {
    private final static String TAG = HttpService.class.getCanonicalName();
    private final static String SERVICE_ID = "jp.co.telvezo.android.sdk.base.service.net.http";

    // 実行タスクの管理スレッド
    private ExecutorService mExecutorService = null;
    /**
     * Kept so that onServiceStart can rebuild a pool of the same size after a stop.
     */
    private final int mThreadPoolSize;

    /**
     * FAILED covers every outcome except success and a SocketTimeoutException.
     */
    public enum HttpResult {
        DONE,
        TIMEOUT,
        FAILED  // Aborted, Connection error, etc.
    };

    /**
     * HTTP通信結果のイベントハンドラ
     */
    public interface HttpEventHandler {
        /**
         * response is non-null only when result is DONE, because HttpServiceTask sets it only
         * after execute returns.
         */
        public void onComplete(final HttpResult result,
                final HttpUriRequest request,
                final HttpResponse response);
    };


    /**
     * コンストラクタ
     *
     * @param threadPoolSize スレッドプールのサイズ
     */
    public HttpService(final int threadPoolSize) {
        super(SERVICE_ID);
        // Zero or negative sizes are rejected here, before Executors.newFixedThreadPool sees them.
        if (threadPoolSize <= 0) {
            throw new IllegalArgumentException("Invalid thread number");
        }
        mThreadPoolSize = threadPoolSize;
        mExecutorService = Executors.newFixedThreadPool(threadPoolSize);
    }


    /**
     * Service開始時の処理
     *
     * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceStart()
     */
    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "onServiceStart");
        // The pool built in the constructor serves the first start. It is replaced only when an
        // earlier stop has left it shut down.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Executors.newFixedThreadPool(mThreadPoolSize);
        }
        return true;
    }


    /**
     * Service終了時の処理
     *
     * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceStop()
     */
    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "onServiceStop");
        // The pool is recreated in onServiceStart if this service is started again.
        ExecutorServiceUtils.shutdown(mExecutorService);
        return true;
    }


    /**
     * メッセージ受信時の処理
     *
     * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceMessage(android.os.Message)
     */
    @Override
    protected void onServiceMessage(final Message msg) {
        SdkLog.i(TAG, "onServiceMessage");
        // msg.obj must be a HandlerParam whose argument is an HttpServiceTask. Any other message
        // shape fails with ClassCastException.
        final HandlerParam handlerParam = (HandlerParam)msg.obj;
        ((HttpServiceTask)handlerParam.getArgument()).getEventHandler().onComplete(
                handlerParam.getResult(),
                ((HttpServiceTask)handlerParam.getArgument()).getHttpUriRequest(),
                ((HttpServiceTask)handlerParam.getArgument()).getHttpResponse());
    }


    /**
     * @brief HTTPリクエストを非同期に送信する
     * @param httpClient HttpClientのインスタンス
     * @param httpRequest HttpUriRequestのインスタンス
     * @param eventHandler HTTP通信結果を受け取るハンドラ
     * @return true: success, false: impossible to accept a HTTP request
     */
    public synchronized boolean sendRequest(
            final HttpClient httpClient,
            final HttpUriRequest httpRequest,
            final HttpEventHandler eventHandler) {
        // A wrong state raises an exception instead of returning false. false is kept for tasks
        // that could not be queued.
        if (getServiceState() != ServiceState.STARTED) {
            throw new InvalidServiceStateException("HttpService is not started");
        }

        // A null request fails here with NullPointerException, before the task's own null check is
        // reached.
        SdkLog.i(TAG, "Send an HttpRequest to " + httpRequest.getURI().toString());
        boolean ret = true;
        try {
            // The task constructor's IllegalArgumentException for a null argument is caught by the
            // generic catch, so the method returns false. RejectedExecutionException mostly arises
            // after the pool has been shut down, because a fixed pool's queue is unbounded.
            mExecutorService.execute(new HttpServiceTask(httpClient, httpRequest, eventHandler));
        } catch(RejectedExecutionException e) {
            SdkLog.w(TAG, e.getMessage());
            ret = false;
        } catch(Exception e) {
            SdkLog.e(TAG, e.getMessage());
            ret = false;
        }
        return ret;
    }


    /**
     * @brief Java Concurrent Utilitiesに登録するタスククラス
     *
     *      Executorから起動させる
     */
    private class HttpServiceTask implements Runnable {
        /**
         * mHttpResponse is written on a pool thread and read later through the posted message in
         * onServiceMessage.
         */
        private HttpClient mHttpClient = null;
        private HttpUriRequest mHttpUriRequest = null;
        private HttpResponse mHttpResponse = null;
        private HttpEventHandler mEventHandler = null;

        public HttpServiceTask(final HttpClient httpClient,
                final HttpUriRequest httpUriRequest,
                final HttpEventHandler eventHandler) {
            // The checks run in order, so when several arguments are null, only the first null is
            // named.
            if (httpClient == null) {
                throw new IllegalArgumentException("The instance of HttpClient is null");
            } else if (httpUriRequest == null) {
                throw new IllegalArgumentException("The instance of HttpUriRequest is null");
            } else if (eventHandler == null) {
                throw new IllegalArgumentException("The instance of HttpEventHandler is null");
            }

            mHttpClient = httpClient;
            mHttpUriRequest = httpUriRequest;
            mEventHandler = eventHandler;
        }


        @Override
        public void run() {
            SdkLog.i(TAG, "Execute an HTTP service task");

            // HTTP実行
            HttpResult result = HttpResult.FAILED;
            // result starts as FAILED, so any exception except SocketTimeoutException keeps it.
            // For example, a ClientProtocolException gives FAILED with a null response.
            try {
                mHttpResponse = mHttpClient.execute(mHttpUriRequest);
                result = HttpResult.DONE;
            } catch (final ClientProtocolException e) {
                e.printStackTrace();
            } catch (final SocketTimeoutException e) {
                // SocketTimeoutException is a subclass of IOException, so its catch must come
                // first. Otherwise it would be unreachable and timeouts would be reported as
                // FAILED.
                result = HttpResult.TIMEOUT;
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            // 結果を格納
            final HandlerParam handlerParam = new HandlerParam(result, this);
            // The task itself goes into the message, so that onServiceMessage can read its
            // handler, request and response.
            final Message message = Message.obtain();
            message.obj = handlerParam;
            postMessage(message);
        }


        /**
         * 結果を処理するインスタンスの取得
         */
        public HttpEventHandler getEventHandler() {
            return mEventHandler;
        }


        /**
         * HttpUriRequestの取得
         */
        public HttpUriRequest getHttpUriRequest() {
            return mHttpUriRequest;
        }


        /**
         * HttpResponseの取得
         */
        public HttpResponse getHttpResponse() {
            return mHttpResponse;
        }
    }


    /**
     * Pairs a result with an untyped argument. In this class the argument is always the
     * HttpServiceTask that produced the result.
     */
    private class HandlerParam {
        private HttpResult mResult = null;
        private Object mArg = null;


        public HandlerParam(final HttpResult result, Object arg) {
            mResult = result;
            mArg = arg;
        }

        /**
         * HTTP通信結果の取得
         */
        public HttpResult getResult() {
            return mResult;
        }

        /**
         * HTTP通信結果に渡す引数の取得
         */
        public Object getArgument() {
            return mArg;
        }

    };
}
