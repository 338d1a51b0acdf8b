/*
 * Holds what every file distribution content shares, a policy ID and a mode, and builds the
 * matching subclass from web API content. fromWebApi picks ZipFileContentEntity, FileContentEntity
 * or ApkContentEntity, and each subclass fixes its own mode through the protected constructor. The
 * nested enum maps each mode to the integer stored in the database and back, with UNKNOWN as the
 * fallback.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import jp.co.telvezo.bizagent.webapi.setting.filedist.ApkContent;
import jp.co.telvezo.bizagent.webapi.setting.filedist.FileContent;

/**
 * ファイル配信/ファイル配信方式登録情報(file_dist_policy)の各方式達の抽象化クラス
 */
public abstract class AbstractFileContentEntity {
    /**
     * ポリシーテーブル(file_dist_policy)で利用するポリシー識別番号
     */
    private final String mPolicyId;

    /**
     * ファイル配信の方式を判別するために利用
     * ExecModeEntityを参照
     */
    private final ExecModeEntity mExecMode;

    /**
     * コンストラクタ
     *
     * @param policyId 対象ポリシーID
     * @param mode     方式(nullの場合はUNKNOWN)
     */
    protected AbstractFileContentEntity(String policyId, ExecModeEntity mode) {
        this.mPolicyId = policyId;
        // A null mode becomes UNKNOWN, so getExecMode never returns null and toString can call
        // mExecMode.toString() without a check.
        this.mExecMode = mode == null ? ExecModeEntity.UNKNOWN : mode;
    }

    public static AbstractFileContentEntity fromWebApi(
            String policyId, FileContent file, ApkContent apk) {
        // File content is checked first, so when both file and apk are given the apk is ignored.
        if (file != null) {
            // ファイル群はFile、Zipをサポート
            String savePath = file.getSavePath();
            boolean internalStorageEnabled = file.getInternalStorageEnabled();
            FileContent.FileContentOption option = file.getOption();
            FileContent.ZipFileContentOption zipOption = file.getZipOption();
            // A zip option being present is enough to choose ZIP; its extract value is copied
            // later by the ZipFileContentEntity constructor.
            if (zipOption != null) {
                return new ZipFileContentEntity(
                        policyId, savePath, internalStorageEnabled, option, zipOption);
            } else {
                return new FileContentEntity(
                        policyId, savePath, internalStorageEnabled, option);
            }
        } else if (apk != null) {
            // APKインストールの場合
            return new ApkContentEntity(policyId, apk);
        } else {
            // どちらも無い場合
            return null;
        }
    }

    public String getPolicyId() {
        return mPolicyId;
    }

    /**
     * モード種別を管理するクラスのゲッター
     */
    public ExecModeEntity getExecMode() {
        return this.mExecMode;
    }

    /**
     * ファイル配信の方針を管理するクラス
     */
    public enum ExecModeEntity {
        FILE(0),    // ファイル
        ZIP(1),     // Zipファイル
        APK(2),     // apkファイル
        UNKNOWN(-1);    // 未知

        /**
         * 各方針のデータベースに保存する対応用数値
         */
        private final int mDatabaseKind;

        ExecModeEntity(int kind) {
            this.mDatabaseKind = kind;
        }

        /**
         * データベース保存用の値を取得
         */
        public int getDatabaseKind() {
            return mDatabaseKind;
        }

        /**
         * 値からインスタンスを取得する
         *
         * @param kind データベース保存用の値
         * @return 対応するインスタンス(該当なしの場合はUNKNOWN)
         */
        public static ExecModeEntity valueOf(int kind) {
            // Linear scan over the four constants: 1 gives ZIP, while 5 matches none and falls
            // through to UNKNOWN, and -1 also yields UNKNOWN as its own stored value. This
            // overloads the enum's built-in valueOf(String).
            for (ExecModeEntity mode : values()) {
                if (kind == mode.getDatabaseKind()) {
                    return mode;
                }
            }
            return UNKNOWN;
        }
    }

    /* 以下デバッグ用 */
    @Override
    public String toString() {
        // For an ApkContentEntity with ID p1 this yields "PolicyId: p1, FileContentType: APK"; a
        // null ID is appended as the text null.
        StringBuilder sb = new StringBuilder("PolicyId: ");
        sb.append(mPolicyId);
        sb.append(", FileContentType: ");
        sb.append(mExecMode.toString());
        return sb.toString();
    }
}
