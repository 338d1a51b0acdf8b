package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogData;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogRecord;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsLogUtil;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUpdateLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUpdateLogRecord;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUtil;

public class LatestUpdateHistoryFeature extends TmmsFeature {
    private final static String TAG = LatestUpdateHistoryFeature.class.getName();

    private final static String FEATURE_ID = "TMMS-IF-6-3-1";
    private final static String FEATURE_NAME = "getLatestUpdateLog";

    private TmmsUpdateLog mUpdateLog;

    public LatestUpdateHistoryFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * Null before execute has completed, and also null when the provider returned no log data.
     */
    public TmmsUpdateLog getLatestUpdateHistory() {
        return mUpdateLog;
    }

    /**
     * Copies the date and detail as they are and maps the update type through
     * TmmsUtil.toTmmsUpdateType; a null record logs a warning and gives null instead of an
     * exception.
     */
    private TmmsUpdateLogRecord makeUpdateLogRecord(UpdateLogRecord src) {
        if (src == null) {
            SdkLog.w(TAG, "src is null");
            return null;
        }
        return new TmmsUpdateLogRecord(src.mUpdateDate, TmmsUtil.toTmmsUpdateType(src.mUpdateType),
                src.mUpdateDetail);
    }

    /**
     * Null data gives a null log; otherwise each of the three slots is converted on its own. For
     * example, data with admin and manual records but no schedule record gives a log with two
     * records and one null.
     */
    private TmmsUpdateLog makeUpdateLog(UpdateLogData src) {
        if (src == null) {
            SdkLog.w(TAG, "src is null");
            return null;
        }

        return new TmmsUpdateLog(makeUpdateLogRecord(src.mAdminUpdateRecord),
                makeUpdateLogRecord(src.mManualUpdateRecord),
                makeUpdateLogRecord(src.mScheduleUpdateRecord));
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError tmmsError = new TmmsError();

        TmmsUpdateLog tmmsUpdateLog = null;
        try {
            UpdateLogData updateLogData = getFeatureProvider().getLatestUpdateLog(getAuthCookie(),
                    tmmsError);
            // Conversion runs before the error is checked, so the log line shows the converted
            // data even when the status turns out to be fatal.
            tmmsUpdateLog = makeUpdateLog(updateLogData);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), tmmsUpdateLog);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError); // throws exception in case of fatal error

        // Stored only after the check, so a fatal status leaves the earlier history in place.
        mUpdateLog = tmmsUpdateLog;
    }
}
