/*
 * Asks the target provider whether an app code is active for the calling package, sending the
 * package name and the id as selection arguments.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;
import jp.co.telvezo.optimallib.android.database.SimpleFetchers;

final class MamApiActivationState extends MamApiAbstaractCommand {
    
    protected MamApiActivationState(Context context, String packageName, int apiVersion) {
        super(context, packageName, apiVersion);
    }
    
    public boolean getActivationState(String id) {
        // MamAgentAbstractProvider does not read this selection text; it uses only the two
        // arguments.
        Cursor cursor = query(null,
                "app_package_name = ?  AND app_code = ?",
                new String[] {getCallingPackage(), id},
                null);

        Boolean result = SimpleCursorCommand.fetchFirst(cursor, 
                SimpleFetchers.newBooleanFetcher("activation_state"));
        
        // A null from fetchFirst is treated as active, not inactive.
        return (result == null ? true : result);
    }
    
    @Override
    protected Uri getUri() {
        return MamProviderColumns.getUri_activationState(mPackageName);
    }

    @Override
    protected int getMinimumApiVersion() {
        return MamApiConsts.Versions.API_VERSION_1;
    }
}
