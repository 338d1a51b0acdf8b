/*
 * Shares app files through the androidx FileProvider and builds ACTION_VIEW intents that grant the
 * receiving app read access to one file's content URI.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import jp.co.telvezo.bizagent.R;

public class AgentFileProvider extends androidx.core.content.FileProvider
{
    public final static int AUTHORITY_ID = R.string.authority_agent_file;

    private static final String getAuthority(Context context)
    {
        return context.getString(R.string.authority_agent_file);
    }

    public static Intent createFileViewIntent(Context context, String filePath, String mime)
    {
        Intent intent;
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        Uri uri = AgentFileProvider.getUriForFile(context, getAuthority(context), new File(filePath));
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!TextUtils.isEmpty(mime)) {
            intent.setDataAndType(uri, mime);
        }
        else {
            intent.setDataAndType(uri, "*/*");
        }
        return intent;
    }
}
