/*
 * Holds one update log entry: its date, parsed from an RFC 2822 string, its update type and a
 * free-text description.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import java.util.Date;

import jp.co.telvezo.bizagent.antivirusservice.extension.util.AntivirusUtil;

public class TmmsUpdateLogRecord {
    private Date mUpdateDate = null;
    private TmmsUpdateType mUpdateType = null;
    private String mUpdateDescription = null;

    /**
     * No argument is checked and the parse result is stored as returned, so mUpdateDate is null
     * whenever the parse yields null.
     */
    public TmmsUpdateLogRecord(String date, TmmsUpdateType type, String description) {
        mUpdateDate = AntivirusUtil.toDateFromRfc2822DateString(date);
        mUpdateType = type;
        mUpdateDescription = description;
    }

    public Date getUpdatedDate() {
        return mUpdateDate;
    }

    /**
     * A null date renders as mUpdateDate=null instead of calling toString on it; a null type or
     * description also prints as null through string concatenation.
     */
    public String toSignature() {
        String date = null;
        if (mUpdateDate != null) {
            date = mUpdateDate.toString();
        }
        return new StringBuffer()
                .append("{")
                .append("mUpdateDate=" + date)
                .append(",")
                .append("mUpdateType=" + mUpdateType)
                .append(",")
                .append("mUpdateDescription=" + mUpdateDescription)
                .append("}")
                .toString();
    }
}
