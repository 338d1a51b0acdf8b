/*
 * Groups one update log record for each of three update origins: admin, manual and scheduled. Any
 * of the three may be null, since the constructor stores whatever it is given and the getters
 * return it unchanged. toSignature renders all three and writes null for a missing record.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

public class TmmsUpdateLog {
    private TmmsUpdateLogRecord mAdminRecord = null;
    private TmmsUpdateLogRecord mManualRecord = null;
    private TmmsUpdateLogRecord mScheduledRecord = null;

    public TmmsUpdateLog(TmmsUpdateLogRecord admin, TmmsUpdateLogRecord manual, TmmsUpdateLogRecord scheduled) {
        mAdminRecord = admin;
        mManualRecord = manual;
        mScheduledRecord = scheduled;
    }

    public TmmsUpdateLogRecord getAdminRecord() {
        return mAdminRecord;
    }

    public TmmsUpdateLogRecord getManualRecord() {
        return mManualRecord;
    }

    public TmmsUpdateLogRecord getScheduledRecord() {
        return mScheduledRecord;
    }

    /**
     * With only a manual record set, this yields
     * {mAdminRecord=null,mManualRecord={...},mScheduledRecord=null}, where the inner part comes
     * from TmmsUpdateLogRecord.toSignature.
     */
    public String toSignature() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("mAdminRecord=");
        if (mAdminRecord != null) {
            buffer.append(mAdminRecord.toSignature());
        } else {
            buffer.append("null");
        }
        buffer.append(",");
        buffer.append("mManualRecord=");
        if (mManualRecord != null) {
            buffer.append(mManualRecord.toSignature());
        } else {
            buffer.append("null");
        }
        buffer.append(",");
        buffer.append("mScheduledRecord=");
        if (mScheduledRecord != null) {
            buffer.append(mScheduledRecord.toSignature());
        } else {
            buffer.append("null");
        }
        buffer.append("}");
        return buffer.toString();
    }
}
