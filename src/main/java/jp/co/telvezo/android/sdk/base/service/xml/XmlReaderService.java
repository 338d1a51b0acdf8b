package jp.co.telvezo.android.sdk.base.service.xml;

import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import jp.co.telvezo.android.sdk.base.function.util.ExecutorServiceUtils;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The parser service class<br>
 */
public class XmlReaderService extends Service {

    /**
     * The log tag
     */
    private static final String TAG = XmlReaderService.class.getName();

    /**
     * The executor service instance
     */
    private ExecutorService mExecutorService = null;

    private int mThreadNum = 0;

    /**
     * The enum that defines the result of xml reader
     */
    public enum XmlReaderResult {
        /**
         * DONE when parse() returns normally, FAILED on XmlPullParserException or an unchecked
         * exception, CANCELLED on any IOException, including read errors that are not
         * cancellations.
         */
        DONE, FAILED, CANCELLED,
    };

    /**
     * The event handler interface of this service
     */
    public interface XmlReaderEventHandler {
        /**
         * Callback when the reading of the xml document has finished, successfully or not.
         * @param result the xml parsing result
         * @param xmlReader the XmlReader instance used for xml reading
         */
        void onComplete(XmlReaderResult result, XmlReader xmlReader);
    }

    /**
     * The used internal class
     */
    private class HandlerParam {
        /**
         * Carries the result and the finished task from the worker thread to the service thread in
         * msg.obj.
         */
        private XmlReaderResult mResult;
        private Object mArg;

        public HandlerParam(XmlReaderResult result, Object arg) {
            mResult = result;
            mArg = arg;
        }

        public XmlReaderResult getResult() {
            return mResult;
        }

        public Object getArgument() {
            return mArg;
        }
    }

    /**
     * The constructor
     * @param threadNum the number of threads used for reading xml documents
     */
    public XmlReaderService(int threadNum) {
        super("jp.co.telvezo.android.sdk.base.service.xml.xmlreader");
        if (threadNum <= 0)
            throw new IllegalArgumentException("Invalid thread number.");
        // At most threadNum documents are parsed at the same time, and further tasks wait in the
        // queue.
        mThreadNum = threadNum;
        mExecutorService = Executors.newFixedThreadPool(threadNum);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "onServiceStart");
        if (mExecutorService.isShutdown())
            mExecutorService = Executors.newFixedThreadPool(mThreadNum);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "onServiceStop");
        ExecutorServiceUtils.shutdown(mExecutorService);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onServiceMessage(Message msg) {
        SdkLog.i(TAG, "onServiceMessage");
        // obj is the HandlerParam posted by XmlReaderServiceTask.run, and its argument is that
        // task. onComplete therefore runs on the service's message handling and not on a pool
        // thread.
        HandlerParam param = (HandlerParam)msg.obj;
        ((XmlReaderService.XmlReaderServiceTask)param.getArgument()).getEventHandler().onComplete(param.getResult(),
                ((XmlReaderService.XmlReaderServiceTask)param.getArgument()).getXmlParser());
    }

    /**
     * Start reading a xml document
     * @param xmlReader the XmlReader instance
     * @param xmlReaderEventHandler the XmlReaderEventHandler instance
     * @return the success or not of this method. Note that the return value isn't related to reading process itself.
     */
    public synchronized boolean startRead(XmlReader xmlReader, XmlReaderEventHandler xmlReaderEventHandler) {
        // check service state.
        if (getServiceState() != ServiceState.STARTED)
            throw new InvalidServiceStateException("XmlParserService is not started");

        // check parameters.
        if (xmlReader == null)
            throw new IllegalArgumentException("xmlReader is null");

        // Both arguments are checked here so the caller gets the exception directly, before
        // anything is queued.
        if (xmlReaderEventHandler == null)
            throw new IllegalArgumentException("xmlReaderEventHandler is null");

        // Try to start analyser
        try {
            // true only means the task was queued. The parse outcome arrives later through
            // onComplete.
            mExecutorService.execute(new XmlReaderServiceTask(xmlReader, xmlReaderEventHandler));
            return true;
        } catch (RejectedExecutionException e) {
            // The executor rejects new tasks once it has been shut down.
            SdkLog.w(TAG, e.getMessage());
            return false;
        } catch (Exception e) {
            SdkLog.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * The XmlReaderServiceTask: used for ExecutorService.<br>
     * [Notes]<br>
     * 1. the XmlReaderServiceTask class often works.<br>
     * XmlReaderServiceTask#run() must be defined with performance in consideration.<br>
     */
    private class XmlReaderServiceTask implements Runnable {

        /**
         * The XmlReader instance
         */
        private XmlReader mXmlParser = null;

        /**
         * The EventHandler instance
         */
        private XmlReaderEventHandler mEventHandler = null;

        /**
         * The constructor
         * @param parser the instance of XmlReader
         * @param handler the event handler
         */
        public XmlReaderServiceTask(XmlReader parser, XmlReaderEventHandler handler) {
            if (parser == null)
                throw new IllegalArgumentException("The instance of XmlParser is null");

            if (handler == null)
                throw new IllegalArgumentException("Invalid event handler");

            mXmlParser = parser;
            mEventHandler = handler;
        }

        /**
         * Get the XmlReader instance
         * @return the XmlReader instance
         */
        public XmlReader getXmlParser() {
            return mXmlParser;
        }

        /**
         * Get the event handler
         * @return the EventHandler instance
         */
        public XmlReaderEventHandler getEventHandler() {
            return mEventHandler;
        }

        /**
         * {@inheritDoc}<br>
         * [Notes]<br>
         * 1. this method is called from non-Service's thread.
         */
        @Override
        public void run() {
            SdkLog.i(TAG, "Parse XML document");

            // The result stays DONE unless an exception is caught below. An unchecked
            // exception from a callback is reported as FAILED.
            XmlReaderResult result = XmlReaderResult.DONE;
            try {
                mXmlParser.parse();
            } catch (XmlPullParserException e) {
                result = XmlReaderResult.FAILED;
                e.printStackTrace();
            } catch (IOException e) {
                // Every IOException counts as cancellation, because XmlReader signals cancel() by
                // throwing one.
                result = XmlReaderResult.CANCELLED;
                e.printStackTrace();
            } catch (RuntimeException e) {
                result = XmlReaderResult.FAILED;
                e.printStackTrace();
            }

            // Posted after every outcome caught above, so each queued reader that ends this way
            // gets exactly one onComplete.
            Message msg = Message.obtain();
            msg.obj = new HandlerParam(result, this);
            postMessage(msg);
        }
    }
}
