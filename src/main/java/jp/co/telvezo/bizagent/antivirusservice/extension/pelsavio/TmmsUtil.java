/*
 * Static helpers that turn TMMS feature provider data into this package's types and error statuses
 * into exceptions. The enum converters compare the source value against each known constant in
 * turn and fall back to an UNKNOWN constant, so null or unrecognised input never throws.
 * toTmmsThreatInfo differs: it rejects a null record, and the TmmsThreatInfo constructor applies
 * its own checks. throwsIfFatalErrorStatus checks a TmmsError after a provider call has filled it
 * in, as each call in TmmsServiceConnection does.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.MalwareRecord;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanType;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateType;
import com.pelsavio.tmmssuite.consumer.oem.export.event.TmmsScanEvent;
import com.pelsavio.tmmssuite.consumer.oem.export.event.TmmsUpdateEvent;

import java.io.File;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

public class TmmsUtil {

    // maps the error code of TmmsError.mErrorCode to a readable name
    public static String toTmmsErrorString(int oemSdkErrorCode) {
        switch (oemSdkErrorCode) {
        case 0:
            return "ERROR_SUCCESS";
        case 1:
            return "ERROR_FATAL";
        case 2:
            return "ERROR_BAD_AUTH";
        case 3:
            return "ERROR_SCAN_ALREADY_STARTED";
        case 4:
            return "ERROR_UPDATE_ALREADY_STARTED";
        case 5:
            return "ERROR_NOT_ACTIVATED";
        case 6:
            return "ERROR_INVALID_PARAMETER";
        // Any other code, such as -1 or 7, yields ERROR_UNKNOWN.
        default:
            return "ERROR_UNKNOWN";
        }
    }

    public static TmmsScanResult toTmmsScanResult(TmmsScanEvent.ScanResult src) {
        // A null src matches none of the compared constants and so ends as UNKNOWN.
        TmmsScanResult ret = TmmsScanResult.UNKNOWN;
        if (src == TmmsScanEvent.ScanResult.SUCCESS) {
            ret = TmmsScanResult.DONE;
        } else if (src == TmmsScanEvent.ScanResult.CANCELED) {
            ret = TmmsScanResult.CANCELLED;
        } else {
            ret = TmmsScanResult.UNKNOWN;
        }
        return ret;
    }

    public static TmmsUpdateResult toTmmsUpdateResult(TmmsUpdateEvent.UpdateResult src) {
        // Six source results have a mapping; FAILED becomes GENERIC_ERROR and NO_NEED becomes
        // UPTODATE, and anything else, null included, becomes UNKNOWN.
        TmmsUpdateResult ret = TmmsUpdateResult.UNKNOWN;

        if (src == TmmsUpdateEvent.UpdateResult.SUCCESS) {
            ret = TmmsUpdateResult.DONE;
        } else if (src == TmmsUpdateEvent.UpdateResult.FAILED) {
            ret = TmmsUpdateResult.GENERIC_ERROR;
        } else if (src == TmmsUpdateEvent.UpdateResult.CANCELED) {
            ret = TmmsUpdateResult.CANCELLED;
        } else if (src == TmmsUpdateEvent.UpdateResult.NETWORK_ERROR) {
            ret = TmmsUpdateResult.NETWORK_ERROR;
        } else if (src == TmmsUpdateEvent.UpdateResult.NOT_ENOUGH_MEMORY) {
            ret = TmmsUpdateResult.NOMEM_ERROR;
        } else if (src == TmmsUpdateEvent.UpdateResult.NO_NEED) {
            ret = TmmsUpdateResult.UPTODATE;
        } else {
            ret = TmmsUpdateResult.UNKNOWN;
        }
        return ret;
    }

    public static TmmsScanType toTmmsScanType(ScanType src) {
        // Five source types have a mapping; SCAN_TYPE_SCHEDULE becomes TMMS_SCAN_SCHEDULED, and
        // null or any other value gives TMMS_SCAN_TYPE_UNKNOWN, so the result is never null.
        TmmsScanType ret = TmmsScanType.TMMS_SCAN_TYPE_UNKNOWN;
        if (src == ScanType.SCAN_TYPE_MANUAL) {
            ret = TmmsScanType.TMMS_SCAN_MANUAL;
        } else if (src == ScanType.SCAN_TYPE_ADMIN) {
            ret = TmmsScanType.TMMS_SCAN_ADMIN;
        } else if (src == ScanType.SCAN_TYPE_AUTO) {
            ret = TmmsScanType.TMMS_SCAN_AUTO;
        } else if (src == ScanType.SCAN_TYPE_REALTIME) {
            ret = TmmsScanType.TMMS_SCAN_REALTIME;
        } else if (src == ScanType.SCAN_TYPE_SCHEDULE) {
            ret = TmmsScanType.TMMS_SCAN_SCHEDULED;
        } else {
            ret = TmmsScanType.TMMS_SCAN_TYPE_UNKNOWN;
        }
        return ret;
    }

    public static TmmsUpdateType toTmmsUpdateType(UpdateType src) {
        // Only the admin, manual and schedule source types are recognised; others, null included,
        // give TMMS_UPDATE_TYPE_UNKNOWN.
        TmmsUpdateType ret = TmmsUpdateType.TMMS_UPDATE_TYPE_UNKNOWN;
        if (src == UpdateType.UPDATE_TYPE_ADMIN) {
            ret = TmmsUpdateType.TMMS_UPDATE_ADMIN;
        } else if (src == UpdateType.UPDATE_TYPE_MANUAL) {
            ret = TmmsUpdateType.TMMS_UPDATE_MANUAL;
        } else if (src == UpdateType.UPDATE_TYPE_SCHEDULE) {
            ret = TmmsUpdateType.TMMS_UPDATE_SCUEDULED;
        } else {
            ret = TmmsUpdateType.TMMS_UPDATE_TYPE_UNKNOWN;
        }
        return ret;
    }

    public static TmmsThreatInfo toTmmsThreatInfo(MalwareRecord src) {
        TmmsThreatInfo ret = null;
        // A null record is rejected here. Null fields inside it are caught later by the
        // TmmsThreatInfo constructor, except mFilePath, where new File throws NullPointerException
        // before that constructor runs.
        if (src == null) {
            throw new IllegalArgumentException("src is null. MalwareRecord type conversion failed.");
        }
        // An unrecognised mScanType still converts to the non-null TMMS_SCAN_TYPE_UNKNOWN, so the
        // constructor's type check passes.
        ret = new TmmsThreatInfo(src.mDetectDate, toTmmsScanType(src.mScanType), src.mMalwareName, new File(src.mFilePath));

        return ret;
    }

    /**
     * For the challenge call this gives "exception occurred: getChallengeText(TMMS-IF-2-1)".
     */
    private static String makeExeptionString(TmmsFeatureInfo info) {
        return new StringBuffer()
                .append("exception occurred: ")
                .append(info.getFeatureName())
                .append("(")
                .append(info.getFeatureId())
                .append(")")
                .toString();
    }

    // 2: bad auth-cookie, 1: fatal error. Other codes are not thrown.
    public static void throwsIfFatalErrorStatus(TmmsFeatureInfo info, TmmsError error) throws AuthException, FatalException {
        // Only codes 2 and 1 throw; 0 and codes 3 to 6 return normally. Callers must therefore
        // check the returned value themselves, as getChallenge does for an empty challenge.
        if (error.mErrorCode == 2) {
            throw new AuthException(makeExeptionString(info));
        } else if (error.mErrorCode == 1) {
            throw new FatalException(makeExeptionString(info));
        }
    }
}
