/*
 * Builds a CheckInstalledPackageTask bound to a service's event handler, so the task's completion
 * message reaches that service's onServiceMessage. A null service is rejected here, and a null
 * PackageManager is rejected by the task itself.
 */
package jp.co.telvezo.android.sdk.base.service.system.rooting;

import android.content.pm.PackageManager;

import java.util.Collection;

/**
 * Factory for {@link CheckInstalledPackageTask} class.
 *
 */
public class CheckInstalledPackageTaskFactory {

    public static CheckInstalledPackageTask create(CheckInstalledPackageService service,
            PackageManager packageManager, Collection<String> packageNames) {

        CheckInstalledPackageTask task;
        if (null == service) {
            throw new IllegalArgumentException("service is null");
        }

        task = new CheckInstalledPackageTask(packageManager, packageNames, service.getEventHandler());
        return task;
    }
}
