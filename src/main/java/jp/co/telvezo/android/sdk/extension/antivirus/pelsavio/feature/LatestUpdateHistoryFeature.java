/*
 * Fetches the engine's latest update log and converts it into a TmmsUpdateLog holding one record
 * each for admin, manual and schedule updates. execute calls getLatestUpdateLog with the auth
 * cookie and converts the reply at once through makeUpdateLog and makeUpdateLogRecord. It then
 * logs the converted object, checks the status, and caches the result for getLatestUpdateHistory.
 * A null at either level is logged as a warning and becomes null instead of failing.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogData;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogRecord;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUpdateLog;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUpdateLogRecord;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * Feature 最新アップデート済み情報取得
 * [OVERVIEW] 直近のアップデート履歴を取得致します。
 * [REQUIREMENT] Auth Token を必要とします。
 * <pre>{@code
 *   LatestUpdateHistoryFeature feature = new LatestUpdateHistoryFeature();
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class LatestUpdateHistoryFeature extends TmmsFeature {
    /** TMMS-IF-6-3-1 getLatestUpdateLog */
    private static final String FEATURE_NAME = "getLatestUpdateLog";
    private static final String FEATURE_ID   = "TMMS-IF-6-3-1";

    /**
     * Log tag for the null-input warnings; getName gives the fully qualified class name.
     */
    private static final String TAG = LatestUpdateHistoryFeature.class.getName();

    /**
     * Null until a successful execute, and also null when the engine returned no log data.
     */
    private TmmsUpdateLog mUpdateLog;

    /**
     * コンストラクタ
     */
    public LatestUpdateHistoryFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * 最終アップデート状態取得
     * @return アップデートログ情報
     */
    public TmmsUpdateLog getLatestUpdateHistory() {
        return mUpdateLog;
    }

    /**
     * Converts one record: the date and detail pass through, and the type goes through
     * TmmsUtil.toTmmsUpdateType, so an unrecognised type becomes TMMS_UPDATE_TYPE_UNKNOWN.
     */
    private TmmsUpdateLogRecord makeUpdateLogRecord(UpdateLogRecord src) {
        TmmsUpdateLogRecord dst = null;
        // A missing record yields null for that slot only. For example, if mScheduleUpdateRecord
        // is null, the TmmsUpdateLog gets null as its third argument while the admin and manual
        // records are still converted.
        if (src == null) {
            SdkLog.w(TAG, "src is null");
            return null;
        }
        dst = new TmmsUpdateLogRecord(src.mUpdateDate,
                                      TmmsUtil.toTmmsUpdateType(src.mUpdateType),
                                      src.mUpdateDetail);
        return dst;
    }

    /**
     * Builds the whole log from the three records, passed to the TmmsUpdateLog constructor in
     * admin, manual, schedule order.
     */
    private TmmsUpdateLog makeUpdateLog(UpdateLogData src) {
        final TmmsUpdateLog dst;
        // A null reply gives a null log instead of an exception; the warning and the logged
        // signature are the only trace of it.
        if (src == null) {
            SdkLog.w(TAG, "src is null");
            return null;
        }
        dst = new TmmsUpdateLog(makeUpdateLogRecord(src.mAdminUpdateRecord),
                                makeUpdateLogRecord(src.mManualUpdateRecord),
                                makeUpdateLogRecord(src.mScheduleUpdateRecord));
        return dst;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError status = new TmmsError();
        TmmsUpdateLog updateLog = null;
        try {
            // The conversion runs inside the try, but only RemoteException is caught.
            // makeUpdateLog returns null on null input rather than throwing.
            updateLog = makeUpdateLog(getFeatureProvider().getLatestUpdateLog(getAuthCookie(), status));
        } catch (RemoteException e) {
            // Leaves mUpdateLog at its previous value.
            throw new FatalException(e);
        }

        // The signature records the converted log, not the raw reply.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                                                     updateLog);

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, status);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), status);

        // Stored after the check, so a non-throwing error code can still store a converted log, or
        // null.
        mUpdateLog = updateLog;
    }
}
