/*
 * Holds a signature version together with its update date, parsed from an RFC 2822 date string at
 * construction. The constructor rejects null arguments and an unparseable date with
 * IllegalArgumentException, so every built object has both fields set. The date getter hands out
 * copies, and toSignature renders both fields.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import java.util.Date;

import jp.co.telvezo.bizagent.antivirusservice.extension.util.AntivirusUtil;

public class TmmsSignatureInfo {
    private String mSignatureVersion = null;
    private Date mUpdatedDate = null;

    public TmmsSignatureInfo(String signatureVersion, String updatedDate) {
        if (signatureVersion == null) {
            throw new IllegalArgumentException("signatureVersion is null");
        }
        if (updatedDate == null) {
            throw new IllegalArgumentException("updatedDate is null");
        }

        // A null return from the parse counts as a format failure and stops construction before
        // any field is assigned.
        Date date = AntivirusUtil.toDateFromRfc2822DateString(updatedDate);
        if (date == null) {
            throw new IllegalArgumentException("AntivirusUtil.toDateFromRfc2822DateString failed");
        }

        mSignatureVersion = signatureVersion;
        mUpdatedDate = date;
    }

    public String getSignatureVersion() {
        return mSignatureVersion;
    }

    public Date getUpdatedDate() {
        // A clone is returned so that callers cannot change the stored date.
        return (Date) mUpdatedDate.clone();
    }

    public String toSignature() {
        return new StringBuffer()
                .append("{")
                .append("mSignatureVersion=" + mSignatureVersion)
                .append(",")
                .append("mUpdatedDate=" + mUpdatedDate.toString())
                .append("}")
                .toString();
    }
}
