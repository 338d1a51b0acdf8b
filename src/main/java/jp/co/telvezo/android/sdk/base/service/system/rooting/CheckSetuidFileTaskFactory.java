/*
 * Builds a CheckSetuidFileTask bound to a service's event handler, so its completion message
 * reaches that service. A null service is rejected here, and the directory checks run in the
 * task's constructor.
 */
package jp.co.telvezo.android.sdk.base.service.system.rooting;

import java.io.File;
import java.util.Collection;

/**
 * Factory for {@link CheckSetuidFileTask} class.
 *
 */
public class CheckSetuidFileTaskFactory {

    public static CheckSetuidFileTask create(CheckSetuidFileService service,
            File searchPath, Collection<File> excludeFiles) {

        CheckSetuidFileTask task;
        if (null == service) {
            throw new IllegalArgumentException("service is null");
        }

        task = new CheckSetuidFileTask(service.getEventHandler(),
                searchPath, excludeFiles);
        return task;
    }
}
