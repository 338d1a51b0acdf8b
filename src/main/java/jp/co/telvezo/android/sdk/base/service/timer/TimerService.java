package jp.co.telvezo.android.sdk.base.service.timer;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;

/**
 * The timer service class<br>
 */
public class TimerService extends Service {

    /** the log tag */
    private static final String TAG = TimerService.class.getName();

    /** the timer */
    private Timer mTimer = null;

    /**
     * The timer service constructor
     */
    public TimerService() {
        super("jp.co.telvezo.android.sdk.base.service.timer.timer");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "onServiceStart");
        // A new Timer is built on every start because stop cancels the previous one, and a
        // cancelled Timer accepts no further tasks.
        mTimer = new Timer();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "onServiceStop");
        // cancel() ends the timer thread and drops pending tasks; purge() then clears them from
        // the queue before the reference is released.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onServiceMessage(Message msg) {
        SdkLog.i(TAG, "onServiceMessage");
        // Messages come from TimerServiceTask.run, which puts the task itself in obj.
        TimerServiceTask task = (TimerServiceTask)msg.obj;
        
        // ignore cancelled timer.
        if(!task.isCancelled()){
            // A task can post its message just before cancel() is called, and the message is
            // handled later on the service thread; the cancelled check drops such late expiries.
            task.getTimerHandler().onExpired(task);
        } else {
            SdkLog.i(TAG, "Timer is already cancelled. ignored.");
        }
    }

    
    /**
     * start timer.
     * @param type the TimerType
     * @param period the timer period
     * @param handler the TimerHandler 
     * @return the TimerServiceTask (if failed, null is returned)
     */
    public synchronized TimerServiceTask startTimer(TimerType type, long period, TimerHandler handler) {

        // check service state
        if (getServiceState() != ServiceState.STARTED) {
            throw new InvalidServiceStateException("TimerService is not started");
        }
        
        SdkLog.i(TAG, "startTimer("+type+", "+period+")");
        
        TimerServiceTask serviceTask = null;

        // check parameters
        try {
            // The constructor rejects a null type, a period of zero or less, and a null handler;
            // those cases return null here instead of throwing.
            serviceTask = new TimerServiceTask(type, period, handler);    
        } catch (IllegalArgumentException e) {
            SdkLog.i(TAG, e.getMessage());
            return null;
        }
        
        if (type == TimerType.ONESHOT) {
            mTimer.schedule(serviceTask, period);
        } else if (type == TimerType.PERIODICAL) {
            // The repeat is fixed-delay: with period 1000 the first expiry comes after about 1000
            // ms, and each next one about 1000 ms after the previous run started, so late runs
            // shift later ones.
            mTimer.schedule(serviceTask, period, period);
        } else {
            // Reached only if TimerType gains a constant that is not handled above.
            SdkLog.w(TAG, "Undefined timer type.");
            return null;
        }
        
        return serviceTask;
    }
    
    /**
     * The TimerServiceTask: used for timer.<br>
     * [Notes] <br>
     * 1. the TimerServiceTask class often works.<br>
     * TimerServiceTask#run() must be defined with performance in consideration.<br>
     */
    public class TimerServiceTask extends TimerTask { 

        /** The timer handler */
        private TimerHandler mTimerHandler = null;
        
        /** the timer type */
        private TimerType mTimerType = null;
        
        /** the timer period (ms) */
        private long mPeriod = 0;
        
        /** the boolean value indicating whether the timer is cancelled or not */
        private boolean mCancelled = false;
        
        /**
         * The constructor
         * @param timerType the TimerType
         * @param period the timer period
         * @param handler the TimerHandler
         */
        TimerServiceTask(TimerType timerType, long period, TimerHandler handler) {
            if(timerType == null){
                throw new IllegalArgumentException("The instance of TimerType is null");
            }
            
            // A positive period is required because it is used both as the first delay and as the
            // repeat interval.
            if(period <= 0){
                throw new IllegalArgumentException("Invalid timer period ["+period+"]");
            }
            
            if(handler == null){
                throw new IllegalArgumentException("The instance of TimerHandler is null");
            }
            
            mTimerHandler = handler;
            mTimerType = timerType;
            mPeriod = period;
        }
        
        /**
         * Get the timer handler
         * @return the TimerHandler
         */
        TimerHandler getTimerHandler(){
            return mTimerHandler;
        }
        
        /**
         * Get the timer type
         * @return the TimerType
         */
        public TimerType getTimerType(){
            return mTimerType;
        }
        
        /**
         * Get the timer period
         * @return the timer period
         */
        public long getPeriod(){
            return mPeriod;
        }
        
        /**
         * The method to check whether the timer is cancelled or not
         * @return true: cancelled / false: not cancelled
         */
        public synchronized boolean isCancelled(){
            return mCancelled;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public synchronized void run() {
            // notify the TimerHandler
            SdkLog.i(TAG, "Timer expired ("+this.toString()+")");
            
            // run() executes on the Timer thread. It only posts the task, so onExpired is called
            // from the service's message handling and not from here.
            Message msg = Message.obtain();
            msg.obj = this;
            postMessage(msg);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public synchronized boolean cancel() {
            SdkLog.i(TAG, "Timer canceled ("+this.toString()+")");
            // The flag is set before super.cancel() so that a message already posted is ignored in
            // onServiceMessage. Both methods lock the task, so cancel() cannot interleave with a
            // post in progress.
            mCancelled = true;
            return super.cancel();
        }
        
    }
    
    /**
     * The TimerType: enum that defines the timer event type.<br>
     */
    public enum TimerType {

        /** one shot */
        ONESHOT,
        
        /** periodic */
        PERIODICAL,
    };
    
    /**
     * The TimerHandler: event handler for TimerServiceTask.<br>
     * <br>
     * [Notes] <br>
     * 1. TimerHandler handles Timer event ASYNC <br>
     */
    public interface TimerHandler {

        /**
         * The event handler method <br>
         * @param timer the timer instance
         */
        void onExpired(TimerServiceTask timer);

    }

}
