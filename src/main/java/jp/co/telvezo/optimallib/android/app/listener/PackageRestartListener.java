/*
 * Reports package-restarted broadcasts to a callback with the package name, listening for
 * ACTION_PACKAGE_RESTARTED under the "package" scheme.
 */
package jp.co.telvezo.optimallib.android.app.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PackageRestartListener extends BroadcastListener {
    
    public interface PackageRestartCallback extends BroadcastCallback {
        public void onRestarted(String packageName);
    }
    
    private PackageRestartCallback mCallback;
    
    public PackageRestartListener(Context context, PackageRestartCallback callback) {
        super(context);
        mCallback = callback;
    }
    
    @Override
    protected IntentFilter getIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        // Without a data scheme the filter would not match, because these intents carry a package:
        // URI and Android matches data only against the schemes a filter lists.
        filter.addDataScheme(BroadcastListener.SCHEME_PACKAGE);
        return filter;
    }
    
    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            final String packageName = getSchemePackageName(intent);
            // Rechecks the action and requires a package name, so an intent with a null action or
            // a URI of another scheme never reaches the callback.
            if (action != null && packageName != null && action.equals(Intent.ACTION_PACKAGE_RESTARTED)) {
                mCallback.onRestarted(packageName);
            }
        }
    }
}
