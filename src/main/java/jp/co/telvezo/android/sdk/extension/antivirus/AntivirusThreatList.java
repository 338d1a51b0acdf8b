/*
 * Ordered, growable collection of threats from one scan, plus the scan time parsed from RFC 2822
 * text. Threats are added one at a time, counted, and read back through the Iterable interface.
 */
package jp.co.telvezo.android.sdk.extension.antivirus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.telvezo.android.sdk.extension.antivirus.util.AntivirusUtil;

/**
 * 端末に存在する脅威リスト
 */
public class AntivirusThreatList implements Iterable<AntivirusThreat>{
    /**
     * Starts empty and keeps insertion order; the same threat may be added twice and is then
     * counted twice.
     */
    private List<AntivirusThreat> mThreatList = new ArrayList<>();

    // スキャンの日時
    private Date mScanDate;

    /**
     * 端末に存在する各脅威内容
     */
    @Override
    public Iterator<AntivirusThreat> iterator() {
        // Hands out the list's own iterator, so calling remove on it deletes threats from this
        // list.
        return mThreatList.iterator();
    }

    /**
     * スキャン日時を設定する。
     * @param scanDate スキャンの日時 RFC2822 Date
     */
    public void setScanDate(String scanDate) {
        if (scanDate == null) {
            throw new IllegalArgumentException("scanDate is null");
        }
        // Uses the same RFC 2822 parser and Locale.US as the threat's registered date.
        mScanDate = AntivirusUtil.toDateFromRfc2822DateString(scanDate, Locale.US);
    }

    /**
     * スキャン日時を取得する。
     * @return スキャン日時
     */
    public Date getScanDate() {
        return mScanDate;
    }

    /**
     * 脅威リストに脅威を追加する
     * @param threat 脅威条件
     */
    public void addThreat(AntivirusThreat threat) {
        if(threat == null) {
            throw new IllegalArgumentException("threat is null");
        }
        mThreatList.add(threat);
    }

    /**
     * 脅威リストに脅威数を返す
     * @return 脅威数
     */

    public int getThreatCount() {
        return mThreatList.size();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("mScanDate=");
        if (mScanDate!=null) {
            sb.append("\"").append(mScanDate.toLocaleString()).append("\"");
        } else {
            sb.append("null");
        }
        // Only the count is printed, not the threats themselves.
        sb.append(" mThreatList.size="+mThreatList.size());
        return sb.toString();
    }
}
