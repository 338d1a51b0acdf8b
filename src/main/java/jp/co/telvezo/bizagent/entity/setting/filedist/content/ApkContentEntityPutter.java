package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.ApkContent.ConditionalInstall;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.ApkContent.SilentInstall;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class ApkContentEntityPutter extends ContentValuesPutter<ApkContentEntity> {

    public ApkContentEntityPutter(Context context) {
        super(context, FileDistributionPolicyProvider.APK_CONTENT_POLICY_URI(context));
    }

    @Override
    protected ContentValues createValues(ApkContentEntity entity, Object... params) {
        ContentValues values = new ContentValues();
        // A null entity yields empty values instead of an exception.
        if (entity != null) {
            // ポリシーID
            values.put("policy_identifier", entity.getPolicyId());
            // 表示名
            values.put("display_name", entity.getDisplayName());
            // サイレントインストール
            if (entity.isSilentInstall()) {
                // Booleans are stored as SILENT or NOT_SILENT to match the fetcher's == SILENT
                // test.
                values.put("silent_install", SilentInstall.SILENT);
            } else {
                values.put("silent_install", SilentInstall.NOT_SILENT);
            }
            // 条件付きインストール
            ApkContentEntity.InstallConditionEntity condition = entity.getInstallCondition();
            // package_name and version_code are written only when there is a condition. The
            // fetcher ignores them whenever conditional_install is UNCONDITIONAL.
            if (condition != null) {
                values.put("conditional_install", ConditionalInstall.CONDITIONAL);
                values.put("package_name", condition.getPackageName());
                values.put("version_code", condition.getVersionCode());
            } else {
                values.put("conditional_install", ConditionalInstall.UNCONDITIONAL);
            }
        }

        return values;
    }

    /**
     * Insert new apkContent entity into DB
     *
     * @param entity ファイル配信APKコンテンツ情報
     * @param params
     * @return whether the insert succeeded
     */
    @Override
    public boolean relativeInsert(ApkContentEntity entity, Object... params) {
        // DBにインサートするApk保存情報
        String policyId = entity.getPolicyId();
        boolean result = false;
        // Without a policy id, nothing is written and false is returned. The row is keyed by
        // policy_identifier.
        if (policyId != null) {
            result = setValue("policy_identifier = ?", new String[]{policyId}, entity, params);
        }

        return result;
    }
}
