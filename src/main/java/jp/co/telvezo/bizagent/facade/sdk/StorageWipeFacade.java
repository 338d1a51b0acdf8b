/*
 * Wipes the device's internal storage and, on request, its external storage through an SDK
 * executor service. The constructor posts the service creation and start to the Handler thread.
 * Meanwhile it fetches both storage paths on the caller's thread, then sleeps in 1 ms steps until
 * the posted work sets createdService. wipeStorageBySync passes each path to StorageWipeTask,
 * which runs a StorageWipeCallable through ExecutorServiceUtils.waitFor with a 180 s limit. The
 * callable starts the wipe and spins until the service's completion event, routed through the
 * handler from getWipeHandler, calls callFinished. Every exit of wipeStorageBySync stops the
 * service.
 */
package jp.co.telvezo.bizagent.facade.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.telvezo.android.sdk.base.function.device.storage.ExternalStoragePathFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;
import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.device.wipe.StorageWipeExecutorEventHandler;
import jp.co.telvezo.android.sdk.base.service.device.wipe.StorageWipeExecutorService;
import jp.co.telvezo.android.sdk.base.service.device.wipe.StorageWipeExecutorServiceFactory;
import jp.co.telvezo.android.sdk.base.service.device.wipe.StorageWipeResult;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;
import jp.co.telvezo.android.sdk.base.service.exception.ServiceException;
import jp.co.telvezo.bizagent.util.ExecutorServiceUtils;

public class StorageWipeFacade {

    /**
     * Set on the Handler thread; stays null if the factory throws, and stopService then does
     * nothing.
     */
    private StorageWipeExecutorService service;
    /**
     * Null when creation fails, in which case wipeStorageBySync skips the wipes and still returns
     * true.
     */
    private StorageWipeTask task;
    /**
     * Null when the fetcher throws UnsupportedOperationException; isExistStoragePath treats null
     * as no storage.
     */
    private StoragePath internalStoragePath = null;
    private StoragePath externalStoragePath = null;
    /**
     * Volatile so the constructor thread sees the flag set on the Handler thread.
     */
    volatile boolean createdService = false;

    private Context context;

    private static final String MODEL_GALAXY_S2 = "SC-02C";

    public StorageWipeFacade(final Context context, Handler handler) {
        this.context = context;
        // The factory is built on the caller's thread, and only create() and start() run on the
        // Handler thread.
        final StorageWipeExecutorServiceFactory factory = new StorageWipeExecutorServiceFactory(context);
        boolean result = handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    service = factory.create();
                    // The task must exist before setHandler, because completion events are
                    // delivered to the task's current callable.
                    task = new StorageWipeTask(service);
                    service.setHandler(task.getWipeHandler());

                    // ワイプを実行するためにサービスを開始します。
                    try {
                        service.start();
                    } catch (InvalidServiceStateException e) {
                        e.printStackTrace();
                        stopService();
                    } catch (InvalidStateException e) {
                        // この状態では処理を実施することができません。
                        e.printStackTrace();
                    } catch (ServiceException e) {
                        e.printStackTrace();
                        stopService();
                    }
                } catch (IllegalArgumentException e) {
                    // 引数に null が指定されました。
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } finally {
                    // Set in finally, so the wait ends even when create() threw one of the caught
                    // exceptions.
                    createdService = true;
                }
            }
        });

        // The paths are fetched while the posted work may already be running, which overlaps the
        // two jobs.
        InternalStoragePathFetcherFactory internalFactory = new InternalStoragePathFetcherFactory();
        try {
            this.internalStoragePath = internalFactory.create().fetch();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        ExternalStoragePathFetcherFactory externalFactory = new ExternalStoragePathFetcherFactory();
        try {
            this.externalStoragePath = externalFactory.create().fetch();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        // Waiting only after a successful post avoids an endless loop on a flag that nothing will
        // set.
        if (result) {
            while (!createdService) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

    }

    /**
     * Returns false only when an existing path is refused by isStorateWipeEnable. The boolean from
     * task.wipe is not consulted, so a wipe that fails or times out still yields true.
     */
    public boolean wipeStorageBySync(boolean includeExternalStorage) {

        // F-05D と T-01D では内部ストレージをワイプしない
        final String MODEL_NO = Build.MODEL;
        if (!"F-05D".equals(MODEL_NO) && !"T-01D".equals(MODEL_NO)) {
            // 内部ストレージ
            if (isExistStoragePath(internalStoragePath)) {
                if (!isStorateWipeEnable(internalStoragePath)) {
                    // Stops the service before the early return so it is not left started.
                    stopService();
                    return false;
                }
                if (task != null) {
                    task.wipe(internalStoragePath);
                }
            }
        }

        // 外部ストレージ
        if (includeExternalStorage) {
            // With includeExternalStorage false, or no external path, only the internal storage is
            // considered.
            if (isExistStoragePath(externalStoragePath)) {

                if (!isStorateWipeEnable(externalStoragePath)) {
                    stopService();
                    return false;
                }
                if (task != null) {
                    task.wipe(externalStoragePath);
                }
            }
        }

        // Reached after the wipes finish or time out, because task.wipe blocks until then.
        stopService();
        return true;
    }

    /**
     * Stops only when both the framework state and the service state read STARTED; errors are
     * printed and ignored.
     */
    private void stopService() {
        if (service != null) {
            try {
                if (service.getServiceState() == Service.ServiceState.STARTED
                        && service.getState() == StorageWipeExecutorService.State.STARTED) {
                    service.stop();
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

    private boolean isExistStoragePath(StoragePath storagePath) {
        // A null object and a path whose string is empty are both treated as absent.
        if (storagePath == null || TextUtils.isEmpty(storagePath.getStoragePath())) {
            return false;
        }

        return true;
    }

    /**
     * Refuses a wipe only on model SC-02C with adb_enabled above 0 (an unset value reads as 0) and
     * the storage reported as SHARED. For example, SC-02C with adb on and SHARED storage gives
     * false, while any other model always gives true.
     */
    private boolean isStorateWipeEnable(StoragePath storagePath) {
        if (MODEL_GALAXY_S2.equals(Build.MODEL)) {
            ContentResolver resolver = context.getContentResolver();
            if (Settings.Secure.getInt(resolver, "adb_enabled", 0) > 0) {
                StorageStateFetcherFactory ssFactory = new StorageStateFetcherFactory();
                StorageStatus status = ssFactory.create().fetch(storagePath);
                if (StorageStatus.SHARED.equals(status)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Always true, so callers need no device check for storage wiping.
     */
    public static boolean isSupported() {
        return true;
    }

    private class StorageWipeTask {
        /**
         * 180000 ms, that is 3 minutes, the limit passed to waitFor for each storage.
         */
        private static final long TASK_TIMEOUT = 180000;

        private StorageWipeExecutorService service;
        /**
         * Replaced on every wipe call; the event handler reads it when the event arrives, so
         * completion reaches the most recent callable.
         */
        private StorageWipeCallable callable;

        public StorageWipeTask(StorageWipeExecutorService service) {
            this.service = service;
        }

        public boolean wipe(StoragePath storagePath) {
            Boolean result = null;
            if (service != null && storagePath != null) {
                this.callable = new StorageWipeCallable(service, storagePath);
                result = ExecutorServiceUtils.waitFor(callable, TASK_TIMEOUT, TimeUnit.MILLISECONDS);
            }
            // A null from waitFor, or no wipe attempted, maps to false.
            return result == null ? false : result.booleanValue();
        }

        public StorageWipeExecutorEventHandler getWipeHandler() {
            // The handler keeps no callable of its own and looks up the task's field at event
            // time.
            return new StorageWipeExecutorEventHandler() {
                @Override
                public void onComplete(StorageWipeResult result, StoragePath storagePath) {
                    if (callable != null) {
                        callable.callFinished(result);
                    }
                }
            };
        }

        public class StorageWipeCallable implements Callable<Boolean> {

            /**
             * Volatile so the spin loop sees the write from callFinished; wipeResult is written
             * before this flag, so it is visible once the loop ends.
             */
            private volatile boolean running = true;
            private boolean wipeResult = false;
            private StorageWipeExecutorService service;
            private StoragePath storagePath;

            public StorageWipeCallable(StorageWipeExecutorService service, StoragePath storagePath) {
                this.service = service;
                this.storagePath = storagePath;
            }

            @Override
            public Boolean call() throws Exception {
                if (service != null) {
                    // 指定されたストレージのワイプを実行し、完了通知まで待機します。
                    try {
                        // Reset before starting, so a completion left from an earlier run cannot
                        // end this wait.
                        running = true;
                        // When startWipe returns false, the method returns FALSE at once without
                        // waiting for an event.
                        if (service.startWipe(storagePath)) {
                            // Has no limit of its own; only the waitFor timeout bounds this loop
                            // if the completion event never comes.
                            while (running) {
                                Thread.sleep(1);
                            }
                            return wipeResult;
                        }
                    } catch (IllegalArgumentException e) {
                        // 引数に null が指定されました。
                        e.printStackTrace();
                    } catch (InvalidStateException e) {
                        // この状態では処理を実施することができません。
                        e.printStackTrace();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                }
                return Boolean.FALSE;
            }

            public void callFinished(StorageWipeResult result) {
                // Only DONE counts as success; any other result reports false.
                wipeResult = (result == StorageWipeResult.DONE) ? true : false;
                running = false;
            }
        }
    }
}
