package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

/**
 * シグネチャ更新ログ<br>
 * <br>
 */
public class TmmsUpdateLog {

    private TmmsUpdateLogRecord mAdminRecord;
    private TmmsUpdateLogRecord mManualRecord;
    private TmmsUpdateLogRecord mScheduledRecord;

    /**
     * コンストラクタ<br>
     * <br>
     * アップデートログを取得する。
     *  @param admin
     *      モバイルウィルスバスター for SMによるシグネチャアップデート
     * @param manual
     *      ユーザでのシグネチャアップデート
     * @param scheduled
     *      スケジュールによる自動シグネチャアップデート
     */
    public TmmsUpdateLog(TmmsUpdateLogRecord admin, TmmsUpdateLogRecord manual,
            TmmsUpdateLogRecord scheduled) {

        // Each record may be null, meaning no update history of that kind. Nothing here rejects
        // null.
        mAdminRecord = admin;
        mManualRecord = manual;
        mScheduledRecord = scheduled;
    }

    /**
     * モバイルウィルスバスター for SMによるシグネチャアップデートのログを取得する。<br>
     * <br>
     * 更新履歴が無い場合は null が返却される。<br>
     *
     * @return モバイルウィルスバスター for SMによるシグネチャ更新のログ
     */
    public TmmsUpdateLogRecord getAdminRecord() {
        // Null when there is no admin update history, so callers must check before use.
        return mAdminRecord;
    }

    /**
     * ユーザでのシグネチャアップデートのログを取得する。<br>
     * <br>
     * 更新履歴が無い場合は null が返却される。<br>
     *
     * @return ユーザでのシグネチャアップデートのログ
     */
    public TmmsUpdateLogRecord getManualRecord() {
        return mManualRecord;
    }

    /**
     * スケジュールによる自動シグネチャアップデートのログを取得する。<br>
     * <br>
     * 更新履歴が無い場合は null が返却される。<br>
     *
     * @return スケジュールによる自動シグネチャアップデートのログ
     */
    public TmmsUpdateLogRecord getScheduledRecord() {
        return mScheduledRecord;
    }

    /**
     * ログ出力等のために、シグネチャアップデートのログを文字列表現に変換して返す。<br>
     * 各要素が無い場合は「null」で表現される。
     *
     * @return シグネチャアップデートのログの文字列表現（"{"
     *         "mAdminRecord=" + ( mAdminRecord == null ? "null" :
     *         mAdminRecord.toSignature() ) + "," + "mManualRecord=" + ( mManualRecord == null ? "null"
     *         : mManualRecord.toSignature() ) + "," + "mScheduledRecord=" + ( mScheduledRecord == null
     *         ? "null" : mScheduledRecord.toSignature() ) + "}"）
     */
    public String toSignature() {
        // A missing record is written as the literal "null". For example, with only a manual
        // record: "{mAdminRecord=null,mManualRecord={...},mScheduledRecord=null}".
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("mAdminRecord=");
        // The null check is needed because toSignature is called on the record itself.
        if (mAdminRecord != null) {
            sb.append(mAdminRecord.toSignature());
        } else {
            sb.append("null");
        }
        sb.append(",");
        sb.append("mManualRecord=");
        if (mManualRecord != null) {
            sb.append(mManualRecord.toSignature());
        } else {
            sb.append("null");
        }
        sb.append(",");
        sb.append("mScheduledRecord=");
        if (mScheduledRecord != null) {
            sb.append(mScheduledRecord.toSignature());
        } else {
            sb.append("null");
        }
        sb.append("}");
        return sb.toString();
    }
}
