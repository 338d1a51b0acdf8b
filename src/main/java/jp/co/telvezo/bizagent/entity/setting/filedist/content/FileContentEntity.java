/*
 * Holds the settings for a plain file policy: where the download is saved, whether that place is
 * internal storage, and whether existing files are overwritten. Public constructors fix the mode
 * to FILE; protected ones take the mode as an argument so ZipFileContentEntity can reuse the same
 * fields under ZIP. Fetchers build it empty and fill it through setters, while the web API path
 * fills it in the constructor.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import jp.co.telvezo.bizagent.webapi.setting.filedist.FileContent;

/**
 * File方式のEntityクラス
 */
public class FileContentEntity extends AbstractFileContentEntity {

    /**
     * ダウンロードされたファイル保存先のパス情報
     */
    private String mSavePath;

    /**
     * ダウンロードされたファイル保存先が内部ストレージかどうかの判定用
     */
    private boolean mInternalStorageEnabled;

    /**
     * ダウンロード方針の「上書き保存」用 Trueされた場合は上書き保存を行う
     */
    private boolean mOverwriteSave;

    /**
     * コンストラクタ
     *
     * @param policyId ポリシーテーブル(file_dist_policy)で利用するポリシー識別番号
     */
    public FileContentEntity(String policyId) {
        super(policyId, ExecModeEntity.FILE);
    }

    /**
     * コンストラクタ
     *
     * @param policyId                 ポリシーテーブル(file_dist_policy)で利用するポリシー識別番号
     * @param savePath                 保存先パス
     * @param internalStorageEnabled   内部ストレージ利用の有無
     * @param option 上書き保存設定
     */
    public FileContentEntity(
            String policyId, String savePath,
            boolean internalStorageEnabled, FileContent.FileContentOption option) {
        // Delegates to the protected five-argument constructor so the field copying lives in one
        // place.
        this(policyId, savePath, internalStorageEnabled, option, ExecModeEntity.FILE);
    }

    /**
     * Zipフォルダ側から利用するためのコンストラクタ
     *
     * @param policyId                 ポリシーテーブル(file_dist_policy)で利用するポリシー識別番号
     * @param mode 対象のモード（FILE, ZIP)
     */
    protected FileContentEntity(String policyId, ExecModeEntity mode) {
        super(policyId, mode);
    }

    /**
     * Zipフォルダ側から利用するためのコンストラクタ
     *
     * @param policyId ポリシーテーブル(file_dist_policy)で利用するポリシー識別番号
     * @param savePath 保存先パス
     * @param internalStorageEnabled   内部ストレージ利用の有無
     * @param option 上書き保存設定
     * @param mode 対象のモード（FILE, ZIP)
     */
    protected FileContentEntity(
            String policyId, String savePath,
            boolean internalStorageEnabled, FileContent.FileContentOption option, ExecModeEntity mode) {
        // Chaining to the two-argument constructor passes the mode on to the base class, where
        // null turns into UNKNOWN.
        this(policyId, mode);
        this.mSavePath = savePath;
        this.mInternalStorageEnabled = internalStorageEnabled;
        // When option is null, mOverwriteSave keeps its default false, so a missing option means
        // no overwrite.
        if (option != null) {
            this.mOverwriteSave = option.isOverwriteSave();
        }
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        this.mSavePath = savePath;
    }

    public boolean getInternalStorageEnabled() {

        return mInternalStorageEnabled;
    }

    public void setInternalStorageEnabled(boolean internalStorageEnabled) {
        this.mInternalStorageEnabled = internalStorageEnabled;
    }

    public boolean isOverwriteSave() {
        return mOverwriteSave;
    }

    public void setOverwriteSave(boolean overwriteSave) {
        this.mOverwriteSave = overwriteSave;
    }
}
