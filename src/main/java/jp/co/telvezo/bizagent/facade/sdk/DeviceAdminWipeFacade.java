/*
 * Wraps a device-admin wipe service so that it is created and started on the thread of a given
 * Handler, while the constructing thread waits in 1 ms sleeps until that work finishes. After
 * construction, wipe() forwards to the service under the object's lock. Start failures stop the
 * service again, and every caught error is printed and turned into false or a missing service. The
 * constructor must not run on the Handler's own thread, because the wait loop would block the very
 * thread that has to run the posted work.
 */
package jp.co.telvezo.bizagent.facade.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.device.wipe.admin.DeviceAdminWipeService;
import jp.co.telvezo.android.sdk.base.service.device.wipe.admin.DeviceAdminWipeServiceFactory;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;
import jp.co.telvezo.android.sdk.base.service.exception.ServiceException;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class DeviceAdminWipeFacade {

    /**
     * Assigned only inside the posted runnable; it stays null if the post fails or the wait is
     * interrupted first, and wipe() then returns false.
     */
    private DeviceAdminWipeService mService;
    /**
     * Volatile so the waiting constructor thread sees the write made on the Handler thread.
     */
    volatile boolean mCreatedService = false;

    public DeviceAdminWipeFacade(final Context context, Handler handler) {

        // post returns false when the message cannot be queued, for example when the Handler's
        // looper is exiting.
        boolean ret = handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceAdminWipeServiceFactory fact = new DeviceAdminWipeServiceFactory(context);
                mService = fact.create();
                try {
                    mService.start();
                } catch (InvalidServiceStateException e) {
                    e.printStackTrace();
                    // stopService only stops the service when both of its states read STARTED, so
                    // a service that never got started is left alone.
                    stopService();
                } catch (ServiceException e) {
                    e.printStackTrace();
                    stopService();
                } catch (InvalidStateException e) {
                    e.printStackTrace();
                    stopService();
                } finally {
                    // Set in finally, so the constructor's wait ends whether start succeeded or
                    // threw one of the caught exceptions.
                    mCreatedService = true;
                }
            }
        });

        // Without this check a failed post would leave the flag false and the loop would never
        // end.
        if (ret) {
            while (!mCreatedService) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // An interrupt abandons the wait, and the constructor may return before
                    // mService is assigned.
                    break;
                }
            }
        }
    }

    /**
     * ワイプを開始するメソッドです。
     *
     * @return 処理が正常に実行された場合は true、それ以外の場合は false を返します。
     */
    public synchronized boolean wipe(boolean cancelScan, boolean silent) {
        if (mService != null) {
            try {
                // synchronized together with stopService, so a wipe request and a stop never
                // interleave on the same facade.
                return mService.startWipe(cancelScan, silent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvalidStateException e) {
                e.printStackTrace();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static final boolean isSupported() {
        return isSupportedDevices();
    }

    private synchronized void stopService() {
        if (mService != null) {
            try {
                if (mService.getServiceState() == Service.ServiceState.STARTED
                        && mService.getState() == DeviceAdminWipeService.State.STARTED) {
                    mService.stop();
                }
            } catch (InvalidServiceStateException e) {
                e.printStackTrace();
            } catch (InvalidStateException e) {
                e.printStackTrace();
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True from the JellyBeanMR1 API onward; below that, true for the listed models. The last
     * group depends on isSupportedJellyBeanApi: when it holds, SOL21 and SOL22 pass; otherwise
     * V-T500-J and V-T500-WJ pass. For example, SOL21 passes only when isSupportedJellyBeanApi is
     * true.
     */
    private static final boolean isSupportedDevices() {
        final String MODEL_NO = Build.MODEL;
        return AndroidApiVersions.isSupportedJellyBeanMR1Api() // 4.2
                // for 4.1
                || "SH-02E".equals(MODEL_NO)
                || "SH-06E".equals(MODEL_NO)
                || "F-02E".equals(MODEL_NO)
                || "F-05E".equals(MODEL_NO)
                || "F-06E".equals(MODEL_NO)
                || "L-05D".equals(MODEL_NO)
                || "L-01E".equals(MODEL_NO)
                || "P-03E".equals(MODEL_NO)
                || "SC-04E".equals(MODEL_NO)
                || "SO-01E".equals(MODEL_NO)
                || "SO-02E".equals(MODEL_NO)
                || "SO-03E".equals(MODEL_NO)
                || "SO-04E".equals(MODEL_NO)
                || (
                AndroidApiVersions.isSupportedJellyBeanApi()
                        ? "SOL21".equals(MODEL_NO)
                        || "SOL22".equals(MODEL_NO)
                        : "V-T500-J".equals(MODEL_NO)
                        || "V-T500-WJ".equals(MODEL_NO)
        );
    }

}
