package jp.co.telvezo.android.sdk.base.service.system.rooting;

import android.os.Handler;

import jp.co.telvezo.android.sdk.base.service.Service;

/**
 * Super class for rooting detection services.
 */
public abstract class RootingDetectionService extends Service {
    /**
     * @param serviceName     Name of the new service.
     */
    RootingDetectionService(final String serviceName) {
        super(serviceName);
    }

    /**
     * Package-private, so only classes in this package, such as the factory, can reach the service
     * handler.
     */
    Handler getEventHandler() {
        return getServiceHandler();
    }
}
