/*
 * Sends a challenge to the target provider and returns the provider's encrypted version of it as
 * raw bytes.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;
import jp.co.telvezo.optimallib.android.database.SimpleFetchers;
import jp.co.telvezo.optimallib.common.util.Base64;

final class MamApiChallengeAuth extends MamApiAbstaractCommand {

    protected MamApiChallengeAuth(Context context, String packageName, int apiVersion) {
        super(context, packageName, apiVersion);
    }

    public byte[] challengeAuth(byte[] challenge) {
        // Base64 フラグ 2: 改行なし
        Cursor cursor = query(null, null, new String[] {
                getCallingPackage(), Base64.encodeToString(challenge, 2)
        }, null);

        // The provider answers with a Base64 string in encrypted_challenge, which is decoded with
        // the same flag used to encode the request.
        String result = SimpleCursorCommand.fetchFirst(
                cursor, SimpleFetchers.newStringFetcher("encrypted_challenge"));

        // A null or empty result, such as for an unverified caller or a failed version check,
        // gives null instead of an empty array.
        return (!TextUtils.isEmpty(result) ? Base64.decode(result, 2) : null);
    }

    @Override
    protected Uri getUri() {
        return MamProviderColumns.getUri_challengeAuth(mPackageName);
    }

    @Override
    protected int getMinimumApiVersion() {
        return MamApiConsts.Versions.API_VERSION_1;
    }
}
