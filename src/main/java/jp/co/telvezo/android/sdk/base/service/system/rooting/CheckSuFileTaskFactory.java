package jp.co.telvezo.android.sdk.base.service.system.rooting;

import java.io.File;
import java.util.Collection;

/**
 * Factory to provide rooting detection task by checking su file.
 */
public class CheckSuFileTaskFactory {
    /**
     * Create a rooting detection task by checking su file.<br>
     * 
     * @param service        Rooting detection service by checking su file.
     * @param searchDirs     Search directories to find su file.<br>
     * @return Task for root detection.<br>
     * 
     * @exception IllegalArgumentException <i>service</i> is null.
     * @see CheckSuFileService
     */
    public static CheckSuFileTask create(final CheckSuFileService service,
                                         final Collection<File> searchDirs) {

        // The handler ties the task to this service, so its result reaches this service's
        // onServiceMessage.
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }
        // If the service yields a null handler, the task constructor throws
        // IllegalArgumentException.
        return new CheckSuFileTask(service.getEventHandler(), searchDirs);
    }

}
