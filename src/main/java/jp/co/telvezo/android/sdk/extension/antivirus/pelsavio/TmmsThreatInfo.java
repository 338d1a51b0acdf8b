package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.io.File;
import java.util.Date;

import jp.co.telvezo.android.sdk.extension.antivirus.util.AntivirusUtil;

/**
 * 脅威情報<br>
 * <br>
 */
public class TmmsThreatInfo {

    private Date mDetectedDate;
    private TmmsScanType mScanType;
    private String mThreatName;
    private File mThreatFilePath;

    /**
     * コンストラクタ<br>
     * <br>
     *
     * @param date
     *            脅威の検出日時
     * @param type
     *            スキャンタイプ
     * @param name
     *            脅威名
     * @param path
     *            脅威ファイルのパス
     * @throws IllegalArgumentException
     *             date が null の場合<br>
     *             type が null の場合<br>
     *             name が null の場合<br>
     *             path が null の場合
     */
    TmmsThreatInfo(String date, TmmsScanType type, String name, File path) {
        // All four arguments are checked before any field is set, so a null argument leaves no
        // partial object.
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }
        // The parse result is stored without a null check, unlike TmmsSignatureInfo.
        mDetectedDate = AntivirusUtil.toDateFromRfc2822DateString(date);
        mScanType = type;
        mThreatName = name;
        mThreatFilePath = path;
    }

    /**
     * 脅威の検出日時を取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     *
     * @return 脅威の検出日時
     */
    public Date getDetectedDate() {
        // Returns the stored Date itself, not a copy, so changes made by the caller are visible
        // through this object.
        return mDetectedDate;
    }

    /**
     * スキャンタイプを取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     *
     * @return スキャンタイプ
     */
    public TmmsScanType getScanType() {
        return mScanType;
    }

    /**
     * 脅威名を取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     *
     * @return 脅威名
     */
    public String getThreatName() {
        return mThreatName;
    }

    /**
     * 脅威ファイルのパスを取得する。<br>
     * <br>
     * コンストラクタで指定された値が返却される。
     *
     * @return 脅威ファイルのパス
     */
    public File getThreatFilePath() {
        return mThreatFilePath;
    }

    /**
     * ログ出力等のために、現在の脅威情報を文字列表現に変換して返す。
     *
     * @return 脅威情報の文字列表現（mDetectedDate + "," + mScanType + "," + mThreatName + "," +
     * mThreatFilePath）
     */
    @Override
    public String toString() {
        // mDetectedDate, mScanType, mThreatName, mThreatFilePath
        StringBuffer sb = new StringBuffer();
        // Values are joined by plain commas with no escaping. A threat name or path containing a
        // comma makes the fields indistinguishable.
        sb.append(mDetectedDate).append(",");
        sb.append(mScanType).append(",");
        sb.append(mThreatName).append(",");
        sb.append(mThreatFilePath.toString());
        return sb.toString();
    }
}
