/*
 * Carries the APK install settings of one policy: a display name, a silent-install flag and an
 * optional install condition made of a package name and a version code. The web API constructor
 * copies these from ApkContent, while the one-argument constructor plus setters serves callers
 * that fill the entity field by field. A null install condition stands for an unconditional
 * install, which the putter writes as UNCONDITIONAL.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import jp.co.telvezo.bizagent.webapi.setting.filedist.ApkContent;

/**
 * APK方式のEntityクラス
 */
public class ApkContentEntity extends AbstractFileContentEntity {

    /**
     * APKファイル表示名
     */
    private String mDisplayName;

    /**
     * サイレントインストールの有無
     */
    private boolean mSilentInstall;

    /**
     * インストール対象パッケージの条件
     */
    private InstallConditionEntity mInstallCondition;

    /**
     * コンストラクタ
     *
     * @param policyId
     */
    public ApkContentEntity(String policyId) {
        // Mode is always APK; the other constructor chains through this one so both share it.
        super(policyId, ExecModeEntity.APK);
    }

    /**
     * コンストラクタ
     *
     * @param policyId
     * @param apk
     */
    public ApkContentEntity(String policyId, ApkContent apk) {
        // apk must be non-null, since its getters are called without a check.
        this(policyId);
        // 表示名
        this.mDisplayName = apk.getDisplayName();
        // サイレントインストールの有無
        this.mSilentInstall = apk.isSilentInstall();
        // 条件付きインストールの条件
        ApkContent.InstallCondition installCondition = apk.getInstallCondition();
        // Without a condition in the API content, mInstallCondition stays null rather than holding
        // an empty entity.
        if (installCondition != null) {
            this.mInstallCondition = new InstallConditionEntity(
                    installCondition.getPackageName(),
                    installCondition.getVersionCode());
        }
    }

    public String getDisplayName() {

        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public boolean isSilentInstall() {
        return mSilentInstall;
    }

    public void setSilentInstall(boolean silentInstall) {
        this.mSilentInstall = silentInstall;
    }

    /**
     * May return null, so callers must check it before reading the package name or version code.
     */
    public InstallConditionEntity getInstallCondition() {

        return mInstallCondition;
    }

    public void setInstallCondition(InstallConditionEntity installCondition) {
        this.mInstallCondition = installCondition;
    }

    /**
     * インストール対象パッケージの条件を管理するEntityクラス
     */
    public static class InstallConditionEntity {
        /**
         * パッケージ名
         */
        private String mPackageName;

        /**
         * バージョンコード
         */
        private int mVersionCode;

        /**
         * コンストラクタ
         */
        public InstallConditionEntity() {}

        /**
         * コンストラクタ
         *
         * @param packageName
         * @param versionCode
         */
        public InstallConditionEntity(String packageName, int versionCode) {
            this.mPackageName = packageName;
            this.mVersionCode = versionCode;
        }

        public String getPackageName() {
            return this.mPackageName;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public int getVersionCode() {
            return this.mVersionCode;
        }

        public void setVersionCode(int versionCode) {
            this.mVersionCode = versionCode;
        }
    }
}
