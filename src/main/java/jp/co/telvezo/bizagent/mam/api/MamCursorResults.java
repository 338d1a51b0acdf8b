/*
 * Builds one-row MatrixCursor replies for the provider paths: API version, challenge result, auth
 * cookie and activation state. Every value is turned into a string, null texts become empty
 * strings, and the _id column is always 1.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.database.Cursor;
import android.database.MatrixCursor;

import jp.co.telvezo.optimallib.common.base.Texts;
import jp.co.telvezo.optimallib.common.util.Base64;

final class MamCursorResults {
    private static final String _ID_FIRST = "1";
    private static final String[] COLUMNS_API_VERSION = {"_id", MamProviderColumns.ApiVersion.API_VERSION};
    private static final String[] COLUMNS_CHALLENGE_AUTH = {"_id", MamProviderColumns.ChallengeAuth.ENCRYPTED_CHALLENGE};
    private static final String[] COLUMNS_AUTH_COOKIE = {"_id", MamProviderColumns.AuthCookie.APP_PACKAGE_NAME, MamProviderColumns.AuthCookie.AGENT_PACKAGE_NAME, MamProviderColumns.AuthCookie.AUTH_COOKIE, MamProviderColumns.AuthCookie.BASE_TIME, MamProviderColumns.AuthCookie.REMAINING_TIME};
    private static final String[] COLUMNS_ACTIVATION_STATE = {"_id", MamProviderColumns.ActivationState.ACTIVATION_STATE};

    private MamCursorResults() {
    }

    public static final Cursor makeCursor_apiVersion() {
        // The version reported here is fixed at 1.
        return makeSingleRowCursor(COLUMNS_API_VERSION, _ID_FIRST, Integer.toString(1));
    }

    public static final Cursor makeCursor_challengeAuth(byte[] encryptedChallenge) {
        // A null challenge result is sent as an empty string, not as null.
        return makeSingleRowCursor(COLUMNS_CHALLENGE_AUTH, _ID_FIRST, encryptedChallenge == null ? "" : Base64.encodeToString(encryptedChallenge, 2));
    }

    public static final Cursor makeCursor_authCookie(MamAuthCookie authCookie) {
        String appPackageName = null;
        String agentPackageName = null;
        String text = null;
        long baseTime = 0;
        long remainingTime = 0;
        if (authCookie != null) {
            appPackageName = authCookie.getAppPackageName();
            agentPackageName = authCookie.getAgentPackageName();
            text = authCookie.getText();
            baseTime = authCookie.getBaseTime();
            remainingTime = authCookie.getRemainingTime();
        }
        // A null cookie still yields a row, with empty strings for the three texts and 0 for both
        // times. MamAuthCookie.getState treats a cookie read back from that row as NO_CACHED
        // because its text is empty.
        return makeSingleRowCursor(COLUMNS_AUTH_COOKIE, _ID_FIRST, Texts.convertIfEmpty(appPackageName, ""), Texts.convertIfEmpty(agentPackageName, ""), Texts.convertIfEmpty(text, ""), Long.toString(baseTime), Long.toString(remainingTime));
    }

    public static final Cursor makeCursor_activationState(boolean activationState) {
        // Activation is encoded as "1" for active and "0" otherwise.
        return makeSingleRowCursor(COLUMNS_ACTIVATION_STATE, _ID_FIRST, activationState ? "1" : "0");
    }

    /**
     * Values must follow the column order, and the first value fills _id.
     */
    private static final Cursor makeSingleRowCursor(String[] columns, Object... values) {
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(values);
        return cursor;
    }
}
