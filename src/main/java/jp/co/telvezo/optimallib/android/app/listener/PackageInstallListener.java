package jp.co.telvezo.optimallib.android.app.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PackageInstallListener extends BroadcastListener {
    
    public interface PackageInstallCallback extends BroadcastCallback {
        public void onInstalled(String packageName);
        public void onUpdated(String packageName);
    }
    
    private PackageInstallCallback mCallback;
    
    public PackageInstallListener(Context context, PackageInstallCallback callback) {
        super(context);
        mCallback = callback;
    }
    
    @Override
    protected IntentFilter getIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme(BroadcastListener.SCHEME_PACKAGE);
        return filter;
    }
    
    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            final String packageName = getSchemePackageName(intent);
            if (action != null && packageName != null && action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // An update also sends ACTION_PACKAGE_ADDED, with EXTRA_REPLACING set.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    mCallback.onUpdated(packageName);
                } else {
                    mCallback.onInstalled(packageName);
                }
            }
        }
    }
}
