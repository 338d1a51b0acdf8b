/*
 * Describes one detected threat: when it was found, by which kind of scan, its name and the
 * affected file. TmmsUtil.toTmmsThreatInfo builds instances from a MalwareRecord through the
 * package-private constructor. Every argument must be non-null and the date string must parse, or
 * IllegalArgumentException is thrown. No field is reassigned afterward, so the getters and
 * toString can rely on all four being non-null.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import java.io.File;
import java.util.Date;

import jp.co.telvezo.bizagent.antivirusservice.extension.util.AntivirusUtil;

public class TmmsThreatInfo {
    private Date mDetectedDate = null;
    private TmmsScanType mScanType = null;
    private String mThreatName = null;
    private File mThreatFilePath = null;

    /**
     * Package-private, so only classes in this package, such as TmmsUtil, can create instances.
     */
    TmmsThreatInfo(String date, TmmsScanType type, String name, File path) {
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

        // The parse result is checked for null, as TmmsSignatureInfo does.
        mDetectedDate = AntivirusUtil.toDateFromRfc2822DateString(date);
        if (mDetectedDate == null) {
            throw new IllegalArgumentException("date is invalid");
        }
        mScanType = type;
        mThreatName = name;
        mThreatFilePath = path;
    }

    /**
     * Unlike TmmsSignatureInfo.getUpdatedDate, this returns the stored Date itself rather than a
     * clone.
     */
    public Date getDetectedDate() {
        return mDetectedDate;
    }
    
    public TmmsScanType getScanType() {
        return mScanType;
    }
    
    public String getThreatName() {
        return mThreatName;
    }
    
    public File getThreatFilePath() {
        return mThreatFilePath;
    }

    /**
     * Fields are joined with commas and no labels: the date's toString, then a scan type such as
     * TMMS_SCAN_MANUAL, then the threat name, then the file path.
     */
    @Override
    public String toString() {
        return new StringBuffer()
                .append(mDetectedDate.toString())
                .append(",")
                .append(mScanType)
                .append(",")
                .append(mThreatName)
                .append(",")
                .append(mThreatFilePath.toString())
                .toString();
    }
}
