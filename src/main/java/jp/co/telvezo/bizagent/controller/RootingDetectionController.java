/*
 * Runs a three-stage root check in sequence (su files, then setuid files, then installed
 * packages), each stage on its own service, and stores the outcome in a static field shared by all
 * instances. applyRootingCheck builds the services on the handler's thread, waits for them, and
 * starts the first stage. Each stage's result arrives in mOnOnDetectionHandler, which either
 * starts the next stage after a clean result or records the finding and ends the run. The static
 * checking flag keeps a new run from starting while one is in progress. getRootingCheckResut
 * returns null until a run finishes or after clearRootingCheckResut.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.os.Handler;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.android.sdk.base.function.system.apk.PackageInformation;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckInstalledPackageService;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckInstalledPackageTask;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckInstalledPackageTaskFactory;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSetuidFileService;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSetuidFileTask;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSetuidFileTaskFactory;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSuFileService;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSuFileTask;
import jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSuFileTaskFactory;
import jp.co.telvezo.android.sdk.base.service.system.rooting.RootingDetectionStatus;
import jp.co.telvezo.android.sdk.base.service.system.rooting.RootingDetectionTask;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.webapi.RootingDetectionSetting;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class RootingDetectionController {

    private static final String TAG = "RootingDetectionController";

    private Context mContext;
    /**
     * Passed as the constructor argument of each of the three services.
     */
    private static final int MAX_THREAD = 10;
    /**
     * Static, so a run started by any instance blocks starts from all instances until the
     * detection handler clears it.
     */
    private static AtomicBoolean checking = new AtomicBoolean(false);
    /**
     * Replaced by a fresh report at the end of each run, with only the finding of the stage that
     * detected rooting set, or notRooted when all three stages pass.
     */
    private static jp.co.telvezo.bizagent.webapi.RootingDetectionStatus mResult = null;
    private CheckSuFileService mCheckSuFileService;
    private CheckSetuidFileService mCheckSetuidFileService;
    private CheckInstalledPackageService mCheckInstalledPackageService;
    /**
     * Volatile because the handler's thread writes it while applyRootingCheck polls it from the
     * calling thread.
     */
    private volatile boolean createdService = false;

    public RootingDetectionController(Context context) {
        mContext = context;
    }

    public static jp.co.telvezo.bizagent.webapi.RootingDetectionStatus getRootingCheckResut() {
        return mResult;
    }

    public static void clearRootingCheckResut() {
        mResult = null;
    }

    /**
     * Returns true only when a new run started and the first task was accepted; false when
     * detection is off or the setting is null, when a run is in progress, or when startTask
     * refuses.
     */
    public boolean applyRootingCheck(RootingDetectionSetting setting, Handler handler) {
        if (setting == null || !setting.getDetectRootong()) {
            return false;
        }

        if (!createdService) {
            // サービスはHandlerのスレッドで生成し、生成完了まで待つ
            if (handler.post(new Runnable() {
                @Override
                public void run() {
                    mCheckSuFileService = new CheckSuFileService(MAX_THREAD);
                    mCheckSetuidFileService = new CheckSetuidFileService(MAX_THREAD);
                    mCheckInstalledPackageService = new CheckInstalledPackageService(MAX_THREAD);
                    createdService = true;
                }
            })) {
                // Polls every millisecond until the posted Runnable runs, so this must not be
                // called on the handler's own thread; an interrupt ends the wait early.
                while (!createdService) {
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException ignore) {
                        break;
                    }
                }
            }
        }

        if (!checking.get()) {
            checking.set(true);
            return startSuFileCheck();
        } else {
            Log.d(TAG,"now checking");
        }
        return false;
    }

    /**
     * Each task calls this when done, and the task's class tells which stage reported. A clean
     * stage stops its service and starts the next, and a clean last stage records notRooted; any
     * other status stops that service, records that stage's finding, and ends the run without the
     * remaining stages.
     */
    private RootingDetectionTask.OnDetectionHandler mOnOnDetectionHandler = new RootingDetectionTask.OnDetectionHandler() {
        @Override
        public void onDetection(RootingDetectionTask task, RootingDetectionStatus status) {
            if (RootingDetectionStatus.UNROOTING.equals(status)) {
                if (task instanceof CheckSuFileTask) {
                    Log.d(TAG, "CheckSuFile UNROOTING");
                    mCheckSuFileService.stop();
                    startSetuidFileCheck();
                } else if (task instanceof CheckSetuidFileTask) {
                    Log.d(TAG, "CheckSetuidFile UNROOTING");
                    mCheckSetuidFileService.stop();
                    startRootingPackageCheck();
                } else if (task instanceof CheckInstalledPackageTask) {
                    Log.d(TAG, "CheckInstalledPackage UNROOTING");
                    mCheckInstalledPackageService.stop();
                    jp.co.telvezo.bizagent.webapi.RootingDetectionStatus result = new jp.co.telvezo.bizagent.webapi.RootingDetectionStatus();
                    result.setNotRooted(Boolean.TRUE);
                    mResult = result;
                    checking.set(false);
                }
            } else {
                // Any status other than UNROOTING counts as a detection by the reporting stage.
                jp.co.telvezo.bizagent.webapi.RootingDetectionStatus result = new jp.co.telvezo.bizagent.webapi.RootingDetectionStatus();
                if (task instanceof CheckSuFileTask) {
                    Log.d(TAG, "CheckSuFile ROOTING");
                    mCheckSuFileService.stop();
                    result.setSuDetected(Boolean.TRUE);
                } else if (task instanceof CheckSetuidFileTask) {
                    Log.d(TAG, "CheckSetuidFile ROOTING");
                    mCheckSetuidFileService.stop();
                    result.setSetuidDetected(Boolean.TRUE);
                } else if (task instanceof CheckInstalledPackageTask) {
                    Log.d(TAG, "CheckInstalledPackage ROOTING");
                    mCheckInstalledPackageService.stop();
                    List<String> list = new ArrayList<>();
                    // Only the labels of the detected packages go into the report.
                    for (PackageInformation info : ((CheckInstalledPackageTask) task).getDetectedPackages()) {
                        list.add(info.getLabel());
                    }
                    result.setRootingApplicationList(list);
                }
                mResult = result;
                checking.set(false);
            }
        }
    };

    private boolean startSuFileCheck() {
        mCheckSuFileService.start();
        CheckSuFileTask task = CheckSuFileTaskFactory.create(mCheckSuFileService, getPath());
        task.setOnDetectionHandler(mOnOnDetectionHandler);
        return mCheckSuFileService.startTask(task);
    }

    /**
     * Builds the su search roots: the filesystem root, then each non-empty PATH entry; PATH
     * "/sbin::/system/bin" gives /, /sbin and /system/bin, and an unset PATH leaves just /.
     */
    private List<File> getPath() {
        List<File> list = new ArrayList<>();
        list.add(new File("/"));
        String pathstr;
        // android.system.Os exists only from API 21, so older levels read the variable through
        // System.getenv.
        if (AndroidApiVersions.isSupportedLollipopApi()){
            pathstr = Os.getenv("PATH");
        }else {
            pathstr = System.getenv("PATH");
        }
        if (pathstr != null) {
            for (String str : pathstr.split(":")) {
                if (!TextUtils.isEmpty(str))
                    list.add(new File(str));
            }
        }
        return list;
    }

    private boolean startSetuidFileCheck() {
        mCheckSetuidFileService.start();
        CheckSetuidFileTask task = CheckSetuidFileTaskFactory.create(mCheckSetuidFileService, new File("/"), null);
        task.setOnDetectionHandler(mOnOnDetectionHandler);
        return mCheckSetuidFileService.startTask(task);
    }

    private boolean startRootingPackageCheck() {
        mCheckInstalledPackageService.start();
        // Installed packages are matched against the entries of the rooting_package_list array
        // resource.
        CheckInstalledPackageTask task = CheckInstalledPackageTaskFactory.create(mCheckInstalledPackageService, mContext.getPackageManager(), getRootingApplicationList());
        task.setOnDetectionHandler(mOnOnDetectionHandler);
        return mCheckInstalledPackageService.startTask(task);
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the resource array.
     */
    private List<String> getRootingApplicationList() {
        return Arrays.asList(mContext.getResources().getStringArray(R.array.rooting_package_list));
    }
}
