/*
 * Extends the file settings with one flag telling whether the delivered zip file is extracted, and
 * every constructor fixes the mode to ZIP.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import jp.co.telvezo.bizagent.webapi.setting.filedist.FileContent;

/**
 * Zipファイル方式のEntityクラス
 */
public class ZipFileContentEntity extends FileContentEntity {

    /**
     * Zipファイルを解凍し保存するかどうか
     */
    private boolean mZipFileExtract;

    /**
     * コンストラクタ
     *
     * @param policyId ファイル配信テーブルに対応するポリシーID
     */
    public ZipFileContentEntity(String policyId) {
        super(policyId, ExecModeEntity.ZIP);
    }

    /**
     * コンストラクタ
     *
     * @param policyId ファイル配信テーブルに対応するポリシーID
     * @param path     解凍されたファイルの保存先パス
     * @param isInternalStorageEnabled   保存先が内部ストレージかどうか
     * @param option
     * @param zipOption
     */
    public ZipFileContentEntity(
            String policyId, String path, boolean isInternalStorageEnabled,
            FileContent.FileContentOption option, FileContent.ZipFileContentOption zipOption) {
        super(policyId, path, isInternalStorageEnabled, option, ExecModeEntity.ZIP);
        // A missing zip option leaves mZipFileExtract false; fromWebApi only builds this type when
        // the zip option is non-null.
        if (zipOption != null) {
            this.mZipFileExtract = zipOption.isZipFileExtract();
        }
    }

    public boolean isZipFileExtract() {
        return mZipFileExtract;
    }

    public void setZipFileExtract(boolean zipFileExtract) {
        this.mZipFileExtract = zipFileExtract;
    }

    /**
     * デバッグ用に文字列化
     */
    @Override
    public String toString() {
        // Unlike the base toString, the output leaves out the mode and save path; for ID p1 with
        // extraction on it reads "PolicyId: p1, ZipFileExtract: true".
        StringBuilder sb = new StringBuilder("PolicyId: ");
        sb.append(this.getPolicyId());
        sb.append(", ZipFileExtract: ");
        sb.append(mZipFileExtract);
        return sb.toString();
    }
}
