/*
 * Loads app-wide settings from a raw properties resource and caches them in one static Parameters
 * object. getConfigulations returns the cached object and calls loadParameters again whenever
 * there is no cached object yet or the last load did not succeed. loadParameters reads the
 * resource into a Properties and copies each setting into a new Parameters, passing the built-in
 * constants and literals here as defaults. Parameters is read-only to callers: its constructor and
 * fields are private, and only this class fills them.
 */
package jp.co.telvezo.bizagent.main;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.optimallib.common.util.PropertiesUtils;

/**
 * <h1>APLパラメーター管理クラス</h1>
 * APL可変データ設定を行うクラス
 */
public class CustomConfigurations {
    /**
     * Milliseconds: 1000 * 60 * 40 = 2,400,000.
     */
    private static final long CONTENT_DISTRIBUTION_WAIT_INTERVAL = 1000 * 60 * 40; // 40分
    /**
     * Milliseconds: 1000 * 60 * 2 = 120,000, that is 2 minutes.
     */
    private static final long CONTENT_DISTRIBUTION_CHECK_INTERVAL = 1000 * 60 * 2;

    /**
     * Declared long to suit getLong, then narrowed to int on load.
     */
    private static final long FILE_DIST_MAX_RETRY_COUNT = 10;
    /**
     * 15 * 60 * 1000 = 900,000 ms.
     */
    private static final long FILE_DIST_RETRY_INTERVAL_CAP = 15 * 60 * 1000; // 15分
    /**
     * 2 * 60 * 1000 = 120,000 ms, the same value as the content check interval default.
     */
    private static final long FILE_DIST_RETRY_INTERVAL_BASE = 2 * 60 * 1000; // 2分
    private static final long FILE_DIST_RETRY_INTERVAL_DISPERSION_COEFFICIENT = 3;

    /** 可変データ解析結果 */
    private static Parameters sParameters;

    /**
     * コンストラクタ
     */
    private CustomConfigurations() {
    }

    /**
     * 可変データ取得
     * @param context Context
     * @return 可変データ
     */
    public static Parameters getConfigulations(final Context context) {
        // A failed load is never kept as final: each call reads the resource again until a load
        // sets mSucceedLoad, and after that the same object is returned every time. A load with a
        // null context also counts as failed, so a later call that has a context reloads.
        if ((sParameters == null) || (!sParameters.mSucceedLoad)) {
            sParameters = loadParameters(context);
        }
        return sParameters;
    }

    /**
     * 可変データロード
     * @param context Context
     * @return 可変データ
     */
    private static Parameters loadParameters(final Context context) {
        // Starts with mSucceedLoad false; it becomes true only after properties.load returns.
        Parameters parameters = new Parameters();
        Resources resources = null;

        // With a null context, resources stays null and nothing is read.
        if (context != null) {
            resources = context.getResources();
        }

        // Created even when nothing is loaded, so the lookups below run on an empty Properties and
        // get the defaults passed to them.
        Properties properties = new Properties();

        if (resources != null) {
            InputStream in = null;

            try {
                in = resources.openRawResource(R.raw.custom_configurations);
                properties.load(in);
                // Set only when load finishes without IOException; keys parsed before a failed
                // read stay in properties and are still used below.
                parameters.mSucceedLoad = true;

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // in stays null if openRawResource throws, hence the check; a close failure is
                // only printed and does not change mSucceedLoad.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Defaults are true for showing terms and the privacy policy, confirming location, and
        // user ID and QR code auth, and false for forcing the privacy policy, Google Play and EMM.
        parameters.mRequiredShowTerms = PropertiesUtils.getBoolean(
                properties, "required.show_terms_of_service", true);

        parameters.mRequiredShowPrivacyPolicy = PropertiesUtils.getBoolean(
                properties, "required.show_privacy_policy", true);
        parameters.mRequiredForcePrivacyPolicy = PropertiesUtils.getBoolean(
                properties, "required.force_privacy_policy", false);

        parameters.mRequiredConfirmLocation = PropertiesUtils.getBoolean(
                properties, "required.confirm_location_info", true);

        parameters.mRequiredSupportToUserIdAuth = PropertiesUtils.getBoolean(
                properties, "required.support_to_userid_auth", true);

        parameters.mRequiredSupportToQrcodeAuth = PropertiesUtils.getBoolean(
                properties, "required.support_to_qrcode_auth", true);

        parameters.mRequiredGooglePlay = PropertiesUtils.getBoolean(
                properties, "required.google_play", false);

        parameters.mIsEmmApp = PropertiesUtils.getBoolean(
                properties, "is_emm_app", false);

        // Both intervals stay long, unlike the file distribution values below.
        parameters.mContentDistributionCheckInterval = PropertiesUtils.getLong(
                properties, "content_distribution.check_interval", CONTENT_DISTRIBUTION_CHECK_INTERVAL);

        parameters.mContentDistributionWaitInterval = PropertiesUtils.getLong(
                properties, "content_distribution.wait_interval", CONTENT_DISTRIBUTION_WAIT_INTERVAL);

        // The (int) cast keeps only the low 32 bits, so a configured value above 2147483647 wraps;
        // every default fits, the largest being 900,000 for the cap.
        parameters.mFileDistMaxRetryCount = (int)PropertiesUtils.getLong(
                properties, "file_distribution.max_retry_count", FILE_DIST_MAX_RETRY_COUNT);

        parameters.mFileDistRetryIntervalCap = (int)PropertiesUtils.getLong(
                properties, "file_distribution.retry_interval_cap", FILE_DIST_RETRY_INTERVAL_CAP);

        parameters.mFileDistRetryIntervalBase = (int)PropertiesUtils.getLong(
                properties, "file_distribution.retry_interval_base", FILE_DIST_RETRY_INTERVAL_BASE);

        parameters.mFileDistRetryIntervalDispersionCoefficient = (int)PropertiesUtils.getLong(
                properties, "file_distribution.retry_interval_dispersion_coefficient", FILE_DIST_RETRY_INTERVAL_DISPERSION_COEFFICIENT);

        return parameters;
    }

    /**
     * 可変データ解析結果保持クラス
     */
    public static class Parameters {
        /**
         * True only when the raw resource was read without IOException; getConfigulations reloads
         * while it is false.
         */
        private boolean mSucceedLoad;
        private boolean mRequiredShowTerms;
        private boolean mRequiredShowPrivacyPolicy;
        private boolean mRequiredForcePrivacyPolicy;
        private boolean mRequiredConfirmLocation;
        private boolean mRequiredSupportToUserIdAuth;
        private boolean mRequiredSupportToQrcodeAuth;
        private boolean mRequiredGooglePlay;
        private boolean mIsEmmApp;
        private long mContentDistributionCheckInterval;
        private long mContentDistributionWaitInterval;
        private int mFileDistMaxRetryCount;
        private int mFileDistRetryIntervalCap;
        private int mFileDistRetryIntervalBase;
        private int mFileDistRetryIntervalDispersionCoefficient;

        /**
         * コンストラクタ
         */
        private Parameters() {

        }

        /**
         * ロード結果取得
         * @return ロード結果
         */
        public boolean isSucceedLoad() {
            return mSucceedLoad;
        }

        /**
         * 利用規約必須結果取得
         * @return 利用規約必須結果
         */
        public boolean isRequiredShowTerms() {
            return mRequiredShowTerms;
        }

        /**
         * プライバシーポリシー必須結果取得
         * @return プライバシーポリシー必須結果
         */
        public boolean isRequiredShowPrivacyPolicy() {
            return mRequiredShowPrivacyPolicy;
        }

        /**
         * プライバシーポリシー強制同意必須結果取得
         * @return プライバシーポリシー強制同意必須結果
         */
        public boolean isRequiredForcePrivacyPolicy() {
            return mRequiredForcePrivacyPolicy;
        }

        /**
         * 端末ロケーション設定関する説明必須結果取得
         * @return 端末ロケーション設定関する説明必須結果
         */
        public boolean isRequiredConfirmLocationInfo() {
            return mRequiredConfirmLocation;
        }

        /**
         * ユーザーID認証サポート必須結果取得
         * @return ユーザーID認証サポート必須結果
         */
        public boolean isRequiredSupportToUserIdAuth() {
            return mRequiredSupportToUserIdAuth;
        }

        /**
         * QRコード認証サポート必須結果取得
         * @return QRコード認証サポート必須結果
         */
        public boolean isRequiredSupportToQrcodeAuth() {
            return mRequiredSupportToQrcodeAuth;
        }

        /**
         * Google Play必須設定取得
         * @return Google Play必須設定
         */
        public boolean isRequiredGooglePlay() {
            return mRequiredGooglePlay;
        }

        /**
         * EMM連携製品であることの設定
         * @return EMM連携製品であればtrue、連携製品でない場合はfalse
         */
        public boolean isEmmApp() {
            return mIsEmmApp;
        }

        /**
         * Milliseconds, 120,000 unless configured.
         */
        public long getContentDistributionCheckInterval() {
            return mContentDistributionCheckInterval;
        }

        /**
         * Milliseconds, 2,400,000 unless configured.
         */
        public long getContentDistributionWaitInterval() {
            return mContentDistributionWaitInterval;
        }

        /**
         * 10 unless configured.
         */
        public int getFileDistMaxRetryCount() {
            return mFileDistMaxRetryCount;
        }

        /**
         * 900,000 unless configured.
         */
        public int getFileDistRetryIntervalCap() {
            return mFileDistRetryIntervalCap;
        }

        /**
         * 120,000 unless configured.
         */
        public int getFileDistRetryIntervalBase() {
            return mFileDistRetryIntervalBase;
        }

        /**
         * 3 unless configured.
         */
        public int getFileDistRetryIntervalDispersionCoefficient() {
            return mFileDistRetryIntervalDispersionCoefficient;
        }
    }

}
