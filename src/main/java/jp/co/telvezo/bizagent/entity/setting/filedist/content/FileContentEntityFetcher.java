/*
 * Maps the columns of the file content provider URI onto a FileContentEntity, turning stored
 * integer constants back into booleans.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.FileContent.FileContentOption.OverwriteSave;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.FileContent.InternalStorageEnabled.InternalStorageEnabledStatus;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

/**
 * Cursor fetcher for FileContentEntity
 */
public class FileContentEntityFetcher extends CursorFetcher<FileContentEntity> {

    public FileContentEntityFetcher(Context context) {
        super(context, FileDistributionPolicyProvider.FILE_CONTENT_POLICY_URI(context));
    }

    @Override
    protected FileContentEntity getResult() {
        String policyId = this.getString("policy_identifier");
        // The one-argument constructor fixes the mode to FILE, and zip_file_extract is not read,
        // so an entity fetched here is never a ZIP entity.
        FileContentEntity entity = new FileContentEntity(policyId);
        // 保存先パス
        String saveInfo = this.getString("save_path");
        entity.setSavePath(saveInfo);
        // 内部ストレージ
        boolean internalStorage = this.getInt(
                "internal_storage_enabled") == InternalStorageEnabledStatus.ENABLED;
        // Stored as ENABLED or DISABLED, and anything but ENABLED reads as false.
        entity.setInternalStorageEnabled(internalStorage);
        // 上書き保存
        boolean overwrite = this
                .getInt("overwrite_save") == OverwriteSave.OVERWRITE;
        // The same rule as for internal storage applies: only OVERWRITE maps to true, and any
        // other stored number gives false.
        entity.setOverwriteSave(overwrite);

        return entity;
    }
}
