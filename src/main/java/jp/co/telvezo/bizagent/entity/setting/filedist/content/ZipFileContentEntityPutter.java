/*
 * Writes a ZipFileContentEntity into the file content URI shared with plain file rows, keyed by
 * policy ID. createValues fills the same columns as FileContentEntityPutter and adds
 * zip_file_extract, and relativeInsert passes the ID selection and the entity to the inherited
 * setValue.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.FileContent.FileContentOption.OverwriteSave;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.FileContent.ZipFileContentOption.ZipFileExtract;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class ZipFileContentEntityPutter extends ContentValuesPutter<ZipFileContentEntity> {

    public ZipFileContentEntityPutter(Context context) {
        super(context, FileDistributionPolicyProvider.FILE_CONTENT_POLICY_URI(context));
    }

    @Override
    protected ContentValues createValues(ZipFileContentEntity entity, Object... params) {
        ContentValues values = new ContentValues();
        // A null entity gives a ContentValues with no columns; internal_storage_enabled is written
        // as a Java boolean, not as a constant.
        if (entity != null) {
            // ポリシーID
            values.put("policy_identifier", entity.getPolicyId());
            // 保存先パス
            values.put("save_path", entity.getSavePath());
            // 内部ストレージ
            values.put("internal_storage_enabled",
                    entity.getInternalStorageEnabled());
            // 上書き保存
            values.put("overwrite_save", entity.isOverwriteSave());
            // Replaces the boolean put above with OVERWRITE or NOT_OVERWRITE.
            if (entity.isOverwriteSave()) {
                values.put("overwrite_save", OverwriteSave.OVERWRITE);
            } else {
                values.put("overwrite_save", OverwriteSave.NOT_OVERWRITE);
            }
            // ファイル解凍
            if (entity.isZipFileExtract()) {
                // The extract flag becomes EXTRACT or NOT_EXTRACT, matching the fetcher's ==
                // EXTRACT test when read back.
                values.put("zip_file_extract", ZipFileExtract.EXTRACT);
            } else {
                values.put("zip_file_extract", ZipFileExtract.NOT_EXTRACT);
            }
        }

        return values;
    }

    /**
     * Insert new ZipFileContent entity into DB
     *
     * @param entity ファイル配信ファイルコンテンツ情報
     * @param params
     * @return whether the insert succeeded
     */
    @Override
    public boolean relativeInsert(ZipFileContentEntity entity, Object... params) {
        // DBにインサートするZipFile保存情報
        String policyId = entity.getPolicyId();
        boolean result = false;
        // A null policy ID returns false with no write; the entity must be non-null here, since
        // getPolicyId is called before createValues runs.
        if (policyId != null) {
            // The same selection as FileContentEntityPutter, so both putters address the rows of
            // one policy in the shared table.
            result = setValue("policy_identifier = ?", new String[]{policyId}, entity, params);
        }

        return result;
    }
}
