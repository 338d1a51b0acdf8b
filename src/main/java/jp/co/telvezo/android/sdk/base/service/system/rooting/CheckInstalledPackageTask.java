/*
 * Checks whether any package from a list of names is installed, as one rooting detection run
 * executed on a worker thread. call copies the names, looks each one up through PackageManager,
 * collects the installed ones in mDetectedPackages, and posts an EVENT_CHECK_INSTALLED_PACKAGE
 * message to the owning service's handler. That message carries the internal status and the task
 * itself. A cancel flag is read before each lookup; when it is set, the run ends with a null
 * status and no message. The name list and the detected packages are guarded by the task's own
 * lock, so callers can change or read them during a run.
 */
package jp.co.telvezo.android.sdk.base.service.system.rooting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.telvezo.android.sdk.base.function.system.apk.PackageInformation;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class CheckInstalledPackageTask extends RootingDetectionTask implements
Callable<RootingDetectionStatus> {

    private static final String TAG = CheckInstalledPackageTask.class.getName();

    private PackageManager mPackageManager;

    /**
     * Names to look up. setPackages replaces this list, addPackage appends to it, and each run
     * works on a copy taken at its start.
     */
    private List<String> mPackageNames;
    /**
     * Packages found installed. Entries are only added, and the final emptiness test in
     * doCheckRooting decides the result from them.
     */
    private List<PackageInformation> mDetectedPackages;

    private boolean mIsCancelled;

    private void initialize(PackageManager packageManager, Collection<String> packageNames) {

        if (null == packageManager) {
            throw new IllegalArgumentException("packageManager is null");
        }

        mPackageManager = packageManager;
        // A null collection gives an empty list, for which the service's startTask returns false.
        if (null != packageNames) {
            mPackageNames = new ArrayList<String>(packageNames);
        } else {
            mPackageNames = new ArrayList<String>();
        }
        mDetectedPackages = new ArrayList<PackageInformation>();

        mIsCancelled = false;
    }

    CheckInstalledPackageTask(PackageManager packageManager, Collection<String> packageNames, Handler handler) {
        super(handler);
        initialize(packageManager, packageNames);
    }

    boolean isPackageRegistered() {
        return !mPackageNames.isEmpty();
    }

    /**
     * A null status marks a cancelled run. No message is posted for it, and the service's map
     * entry stays until cancelTask or a stop removes it.
     */
    private void doNotifyEvent(Integer status) {

        if (status != null) {
            Message msg = Message.obtain();
            msg.what= RootingDetectionTask.EVENT_CHECK_INSTALLED_PACKAGE;
            msg.arg1 = status;
            msg.obj = this;
            sendServiceMessage(msg);
        } else {
            SdkLog.i(TAG, "status is null. ignored.");
        }
    }

    /**
     * Returns INTERNAL_ROOTING_STATUS_ROOTING if any of the packages is installed,
     * INTERNAL_ROOTING_STATUS_UNROOTING if none is, or null if cancelled.
     */
    private Integer doCheckRooting(List<String> packageNames) {

        Integer rc;

        for (Iterator<String> ite = packageNames.iterator(); ite.hasNext(); ) {
            String targetPkgName = ite.next();

            // The flag is read before each lookup only. A cancel that arrives after the last
            // lookup still yields a full result.
            if (isCancelled()) {
                SdkLog.i(TAG, "Rooting detection by checking installed packages is cancelled.");
                rc = null;
                return rc;
            }

            try {
                // Flags of 0 request no extra details. A package that is not installed throws
                // NameNotFoundException and is simply skipped.
                PackageInfo packageInfo = mPackageManager.getPackageInfo(targetPkgName, 0);
                if (packageInfo != null) {
                    SdkLog.i(TAG, "Rooting package found: name=" + targetPkgName);

                    PackageInformation pkginfo = new PackageInformation(
                            mPackageManager.getApplicationLabel(packageInfo.applicationInfo).toString(),
                            packageInfo);

                    // Taken under the task's lock so getDetectedPackages never copies the list
                    // while it is being changed.
                    synchronized (this) {
                        mDetectedPackages.add(pkginfo);
                    }

                } else {
                    SdkLog.w(TAG, targetPkgName + " is unknown status.");
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }
        // The loop has no early exit, so every installed name is collected. For names a, b and c
        // with only b and c installed, two entries are added and the result is ROOTING.
        if (!mDetectedPackages.isEmpty()) {
            rc = new Integer(RootingDetectionTask.INTERNAL_ROOTING_STATUS_ROOTING);
        } else {
            rc = new Integer(RootingDetectionTask.INTERNAL_ROOTING_STATUS_UNROOTING);
        }
        return rc;
    }

    @Override
    public RootingDetectionStatus call() throws Exception {

        SdkLog.i(TAG, "CheckInstalledPackageTask start");

        List<String> packages = null;

        // パッケージ名一覧の取得はthis lockを保持して行う
        synchronized (this) {
            // The copy keeps addPackage or setPackages calls made during the run from changing the
            // list being iterated.
            packages = new ArrayList<String>(mPackageNames);
        }
        Integer rc = doCheckRooting(packages);
        SdkLog.i(TAG, "rooting status(internal)=" + rc);
        doNotifyEvent(rc);
        // The same status goes both into the posted message and into the Future that cancelTask
        // waits on.
        return RootingDetectionTask.toRootingDetectionStatus(rc);
    }

    public synchronized List<PackageInformation> getDetectedPackages() {
        // Returns a copy, so later detections do not show up in a list already handed out.
        return Collections.unmodifiableList(new ArrayList<PackageInformation>(mDetectedPackages));
    }

    public synchronized List<String> getPackageNames() {
        // This is a read-only view of the live list, so it reflects later addPackage calls. A
        // setPackages call replaces the list, and views taken earlier keep the old names.
        return Collections.unmodifiableList(mPackageNames);
    }

    public synchronized boolean addPackage(String packageName) {

        SdkLog.i(TAG, "ENTER setPackageName");

        if (null == packageName) {
            throw new IllegalArgumentException("packageName is null");
        }
        // Duplicate names are accepted, and a duplicate name is looked up once per occurrence.
        return mPackageNames.add(packageName);
    }

    public synchronized void setPackages(Collection<String> packages) {

        SdkLog.i(TAG, "ENTER setPackages");

        if (null == packages) {
            throw new IllegalArgumentException("packageNames is null");
        }
        mPackageNames = new ArrayList<String>(packages);
    }

    private synchronized boolean isCancelled() {
        return mIsCancelled;
    }

    synchronized void cancel() {

        SdkLog.i(TAG, "ENTER cancel");
        // Withdraws a completion message this task may already have posted but not yet delivered,
        // then sets the flag that doCheckRooting reads.
        cancelServiceMessage(RootingDetectionTask.EVENT_CHECK_INSTALLED_PACKAGE, this);
        mIsCancelled = true;
    }
}
