/*
 * Holds a signature version and its update date, parsed from an RFC 2822 string. The constructor
 * throws on a null argument or a date that fails to parse, so both fields are non-null after
 * construction. getUpdatedDate hands out a copy so callers cannot change the stored date.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.util.Date;

import jp.co.telvezo.android.sdk.extension.antivirus.util.AntivirusUtil;

/**
 * シグネチャ情報<br>
 * <br>
 */
public class TmmsSignatureInfo {

    private String mSignatureVersion;
    private Date mUpdatedDate;

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param signatureVersion
     *            シグネチャver.
     * @param updatedDate
     *            シグネチャverの更新日時
     * @throws IllegalArgumentException
     *             signatureVersion が null の場合<br>
     *             updatedDate が null の場合<br>
     *             AntivirusUtil.toDateFromRfc2822DateString の変換に失敗した場合
     */
    public TmmsSignatureInfo(String signatureVersion, String updatedDate) {
        if (signatureVersion == null) {
            throw new IllegalArgumentException("signatureVersion is null");
        }
        if (updatedDate == null) {
            throw new IllegalArgumentException("updatedDate is null");
        }
        // The parser signals failure by returning null, which is turned into an exception so a
        // half-built object never escapes.
        Date date = AntivirusUtil.toDateFromRfc2822DateString(updatedDate);
        if (date == null) {
            throw new IllegalArgumentException("AntivirusUtil.toDateFromRfc2822DateString failed");
        }
        mSignatureVersion = signatureVersion;
        mUpdatedDate = date;
    }

    /**
     * シグネチャverを取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     * 
     * @return シグネチャver.
     */
    public String getSignatureVersion() {
        return mSignatureVersion;
    }

    /**
     * シグネチャver.の更新日時を取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     * 
     * @return シグネチャver.の更新日時
     */
    public Date getUpdatedDate() {
        // Returns a clone because Date is mutable; changing the returned value leaves this object
        // unchanged.
        return (Date) mUpdatedDate.clone();
    }

    /**
     * ログ出力等のために、シグネチャ情報を文字列表現に変換して返す。
     * 
     * @return シグネチャ情報の文字列表現（"{" + "mSignatureVersion=" + signatureVersion + "," +
     * "mUpdatedDate=" + updatedDate + "}"）
     */
    public String toSignature() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("mSignatureVersion=" + mSignatureVersion).append(",");
        // Date.toString formats in the default time zone, so the same object can log differently
        // on differently set devices.
        sb.append("mUpdatedDate=" + mUpdatedDate.toString());
        sb.append("}");
        return sb.toString();
    }
}
