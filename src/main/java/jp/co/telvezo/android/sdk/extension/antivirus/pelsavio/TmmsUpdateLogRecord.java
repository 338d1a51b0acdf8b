package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.util.Date;

import jp.co.telvezo.android.sdk.extension.antivirus.util.AntivirusUtil;

/**
 * シグネチャ更新のログレコード<br>
 * <br>
 * 
 * @see TmmsUpdateLog
 * @see TmmsUpdateType
 */
public class TmmsUpdateLogRecord {
    /**
     * 更新日時
     */
    private Date mUpdateDate;

    /**
     * 更新実行タイプ
     */
    private TmmsUpdateType mUpdateType;

    /**
     * 更新結果の説明
     */
    private String mUpdateDescription;

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param date
     *            更新日時
     * @param type
     *            更新実行タイプ
     * @param description
     *            更新結果の説明
     */
    public TmmsUpdateLogRecord(String date, TmmsUpdateType type, String description) {
        // No argument is checked. Any of the three fields can end up null, and every reader must
        // allow for that.
        mUpdateDate = AntivirusUtil.toDateFromRfc2822DateString(date);
        mUpdateType = type;
        mUpdateDescription = description;
    }

    /**
     * 更新日時を取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     * 
     * @return 更新日時
     */
    public Date getUpdatedDate() {
        // Returns the stored instance, not a copy.
        return mUpdateDate;
    }

    /**
     * 更新実行タイプを取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     * 
     * @return 更新実行タイプ
     */
    public TmmsUpdateType getUpdateType() {
        return mUpdateType;
    }

    /**
     * 更新結果の説明を取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     * 
     * @return 更新結果の説明
     */
    public String getUpdateDescription() {
        return mUpdateDescription;
    }

    /**
     * ログ出力等のために、シグネチャアップデートのログレコードを文字列表現に変換して返す。
     * 
     * @return シグネチャアップデートのログレコードの文字列表現（"{" +"mUpdateDate=" + date + "," +
     * "mUpdateType=" + type + "," + "mUpdateDescription=" + desc + "}"）
     */
    public String toSignature() {
        String dateAsString = null;
        // Date.toString cannot be called on a null date. The null is kept and prints as
        // "mUpdateDate=null".
        if (mUpdateDate != null) {
            dateAsString = mUpdateDate.toString();
        }
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("mUpdateDate=" + dateAsString).append(",");
        // A null type or description prints as "null" through string concatenation, so no check is
        // needed there.
        sb.append("mUpdateType=" + mUpdateType).append(",");
        sb.append("mUpdateDescription=" + mUpdateDescription);
        sb.append("}");
        return sb.toString();
    }

}
