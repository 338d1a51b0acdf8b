package jp.co.telvezo.bizagent.mam.api;

import android.net.Uri;
import android.provider.BaseColumns;

final class MamProviderColumns implements BaseColumns {
    private static final String AUTHORITY_SUFFIX = ".mam";
    private static final String CONTENT_ITEM_TYPE_PREFIX = "vnd.android.cursor.dir/bizagent.mam.";
    /**
     * Each MIME type is CONTENT_ITEM_TYPE_PREFIX followed by the matching path name.
     */
    public static final String CONTENT_ITEM_TYPE_ACTIVATION_STATE = "vnd.android.cursor.dir/bizagent.mam.activation_state";
    public static final String CONTENT_ITEM_TYPE_AUTH_COOKIE = "vnd.android.cursor.dir/bizagent.mam.auth_cookie";
    public static final String CONTENT_ITEM_TYPE_CHALLENGE_AUTH = "vnd.android.cursor.dir/bizagent.mam.challenge_auth";
    public static final String CONTENT_ITEM_TYPE_API_VERSION = "vnd.android.cursor.dir/bizagent.mam.api_version";
    public static final String PATH_ACTIVATION_STATE = "activation_state";
    public static final String PATH_AUTH_COOKIE = "auth_cookie";
    public static final String PATH_CHALLENGE_AUTH = "challenge_auth";
    public static final String PATH_API_VERSION = "api_version";

    private MamProviderColumns() {
    }

    public static final class ActivationState {
        public static final String ACTIVATION_STATE = "activation_state";
        public static final String APP_CODE = "app_code";
        public static final String APP_PACKAGE_NAME = "app_package_name";
        /**
         * The concatenation yields "app_package_name = ?  AND app_code = ?" with two spaces before
         * AND. Selection args must give the package name first, then the app code.
         */
        public static final String SELECTION_APP_CODE = "app_package_name = ? ".concat(" AND ").concat("app_code").concat(" = ?");

        private ActivationState() {
        }
    }

    public static final class AuthCookie {
        public static final String AGENT_PACKAGE_NAME = "agent_package_name";
        public static final String APP_PACKAGE_NAME = "app_package_name";
        public static final String AUTH_COOKIE = "auth_cookie";
        public static final String BASE_TIME = "base_time";
        public static final String REMAINING_TIME = "remaining_time";
        /**
         * Same shape as the activation selection: the app package name comes first, then the agent
         * package name.
         */
        public static final String SELECTION_AGENT_PACKAGE_NAME = "app_package_name = ? ".concat(" AND ").concat("agent_package_name").concat(" = ?");

        private AuthCookie() {
        }
    }

    public static final class ChallengeAuth {
        public static final String ENCRYPTED_CHALLENGE = "encrypted_challenge";

        private ChallengeAuth() {
        }
    }

    public static final class ApiVersion {
        public static final String API_VERSION = "api_version";

        private ApiVersion() {
        }
    }

    public static final String getAuthority(String agentPackageName) {
        // String.valueOf turns a null package name into the authority "null.mam" instead of
        // throwing.
        return String.valueOf(agentPackageName) + AUTHORITY_SUFFIX;
    }

    public static final Uri getUri_apiVersion(String agentPackageName) {
        return getUri(agentPackageName, PATH_API_VERSION);
    }

    public static final Uri getUri_challengeAuth(String agentPackageName) {
        return getUri(agentPackageName, PATH_CHALLENGE_AUTH);
    }

    public static final Uri getUri_authCookie(String agentPackageName) {
        return getUri(agentPackageName, PATH_AUTH_COOKIE);
    }

    public static final Uri getUri_activationState(String agentPackageName) {
        return getUri(agentPackageName, PATH_ACTIVATION_STATE);
    }

    private static final Uri getUri(String agentPackageName, String path) {
        return Uri.parse("content://" + getAuthority(agentPackageName) + "/" + path);
    }
}
