/*
 * Reads the API version that the target provider reports on its api_version path.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;
import jp.co.telvezo.optimallib.android.database.SimpleFetchers;

final class MamApiAgentApiVersion extends MamApiAbstaractCommand {
    
    protected MamApiAgentApiVersion(Context context, String packageName) {
        // Both the supplied version and the minimum are NOT_SUPPORTED, so the check is 0 >= 0 and
        // this query always runs, even before any version is known.
        super(context, packageName, MamApiConsts.Versions.NOT_SUPPORTED);
    }

    public int getVersion() {
        Cursor cursor = query();
        Integer result = SimpleCursorCommand.fetchFirst(cursor, 
                SimpleFetchers.newIntFetcher("api_version"));
        
        // A missing value maps back to NOT_SUPPORTED, so callers always get an int.
        return (result == null ? MamApiConsts.Versions.NOT_SUPPORTED : result);
    }
    
    @Override
    protected Uri getUri() {
        return MamProviderColumns.getUri_apiVersion(mPackageName);
    }

    @Override
    protected int getMinimumApiVersion() {
        return MamApiConsts.Versions.NOT_SUPPORTED;
    }
}
