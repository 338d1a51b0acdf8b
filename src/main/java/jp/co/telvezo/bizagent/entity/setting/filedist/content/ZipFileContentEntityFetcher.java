/*
 * Maps rows from the same file content URI as FileContentEntityFetcher onto a
 * ZipFileContentEntity, reading the shared file columns plus zip_file_extract.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.FileContent.FileContentOption.OverwriteSave;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.FileContent.InternalStorageEnabled.InternalStorageEnabledStatus;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.FileContent.ZipFileContentOption.ZipFileExtract;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

/**
 * Cursor fetcher for ZipFileContentEntity
 */
public class ZipFileContentEntityFetcher extends CursorFetcher<ZipFileContentEntity> {

    public ZipFileContentEntityFetcher(Context context) {
        super(context, FileDistributionPolicyProvider.FILE_CONTENT_POLICY_URI(context));
    }

    @Override
    protected ZipFileContentEntity getResult() {
        String policyId = this.getString("policy_identifier");
        // The one-argument constructor sets mode ZIP whatever the row holds, so every entity from
        // this fetcher is ZIP.
        ZipFileContentEntity entity = new ZipFileContentEntity(policyId);
        // 保存先パス
        String saveInfo = this.getString("save_path");
        // The save path comes from the same save_path column that plain file rows use.
        entity.setSavePath(saveInfo);
        // 内部ストレージ
        boolean internalStorage = this.getInt(
                "internal_storage_enabled") == InternalStorageEnabledStatus.ENABLED;
        // Only InternalStorageEnabledStatus.ENABLED yields true; any other stored integer gives
        // false.
        entity.setInternalStorageEnabled(internalStorage);
        // 上書き保存
        boolean overwrite = this
                .getInt("overwrite_save") == OverwriteSave.OVERWRITE;
        // Likewise only OVERWRITE yields true here.
        entity.setOverwriteSave(overwrite);
        // Zipファイル解凍
        boolean extract = this
                .getInt("zip_file_extract") == ZipFileExtract.EXTRACT;
        // Stored as EXTRACT or NOT_EXTRACT, and anything but EXTRACT reads as false. The entity is
        // still in ZIP mode either way.
        entity.setZipFileExtract(extract);

        // No check of the row against the mode is made here; ZipFileContentPolicyTable supplies
        // the zip_file_extract = 1 selection.
        return entity;
    }
}
