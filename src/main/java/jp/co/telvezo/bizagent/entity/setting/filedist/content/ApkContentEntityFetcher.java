package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.ApkContent.ConditionalInstall;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.ApkContent.SilentInstall;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

/**
 * Cursor fetcher for ApkContentEntity
 */
public class ApkContentEntityFetcher extends CursorFetcher<ApkContentEntity> {

    public ApkContentEntityFetcher(Context context) {
        super(context, FileDistributionPolicyProvider.APK_CONTENT_POLICY_URI(context));
    }

    @Override
    protected ApkContentEntity getResult() {
        // Reads the current cursor row. The columns mirror those written by
        // ApkContentEntityPutter.
        String policyId = this.getString("policy_identifier");
        ApkContentEntity entity = new ApkContentEntity(policyId);

        // 表示名
        String displayName = this.getString("display_name");
        entity.setDisplayName(displayName);

        // サイレントインストールの有無
        boolean silentInstall = this.getInt("silent_install") == SilentInstall.SILENT;
        entity.setSilentInstall(silentInstall);

        // 条件付きインストールの有無
        boolean conditionalInstall =
                this.getInt("conditional_install") == ConditionalInstall.CONDITIONAL;
        // Flags are stored as 1 or 0, and any value other than 1 reads as false. Package name and
        // version code are read only when the flag is CONDITIONAL; otherwise the condition stays
        // null.
        if (conditionalInstall) {
            String packageName = this.getString("package_name");
            int versionCode = this.getInt("version_code");
            ApkContentEntity.InstallConditionEntity condi =
                    new ApkContentEntity.InstallConditionEntity(packageName, versionCode);
            entity.setInstallCondition(condi);
        }

        return entity;
    }
}
