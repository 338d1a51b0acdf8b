/*
 * Turns a FileContentEntity into ContentValues for the file content provider URI and writes it
 * keyed by its policy ID. createValues builds the column map, and relativeInsert hands that key
 * and the entity to the inherited setValue.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.FileContent.FileContentOption.OverwriteSave;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class FileContentEntityPutter extends ContentValuesPutter<FileContentEntity> {

    public FileContentEntityPutter(Context context) {
        super(context, FileDistributionPolicyProvider.FILE_CONTENT_POLICY_URI(context));
    }

    @Override
    protected ContentValues createValues(FileContentEntity entity, Object... params) {
        ContentValues values = new ContentValues();
        // A null entity yields a ContentValues with no columns rather than an exception.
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
            // This later put replaces the boolean written just above, so the column ends up as
            // OVERWRITE or NOT_OVERWRITE.
            if (entity.isOverwriteSave()) {
                values.put("overwrite_save", OverwriteSave.OVERWRITE);
            } else {
                values.put("overwrite_save", OverwriteSave.NOT_OVERWRITE);
            }
        }

        // internal_storage_enabled stays a Java boolean while overwrite_save ends as a constant;
        // zip_file_extract is not set here at all.
        return values;
    }

    /**
     * Insert new fileContent entity into DB
     *
     * @param entity ファイル配信ファイルコンテンツ情報
     * @param params
     * @return whether the insert succeeded
     */
    @Override
    public boolean relativeInsert(FileContentEntity entity, Object... params) {
        // DBにインサートするFile保存情報
        String policyId = entity.getPolicyId();
        boolean result = false;
        // A null policy ID returns false without calling setValue; the entity itself must be
        // non-null, since getPolicyId is called on it first.
        if (policyId != null) {
            // The policy ID serves both as the selection argument and as a column in the values,
            // tying the write to one policy.
            result = setValue("policy_identifier = ?", new String[]{policyId}, entity, params);
        }

        return result;
    }
}
