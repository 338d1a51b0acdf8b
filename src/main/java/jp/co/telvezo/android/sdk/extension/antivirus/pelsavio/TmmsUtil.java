/*
 * Static helpers that convert values from the engine's export API (integer error codes, scan and
 * update results, scan and update types, malware records) into this SDK's own Tmms types. They
 * also turn a returned TmmsError into a checked exception. Each feature class calls
 * throwsIfFatalErrorStatus right after passing its status to TmmsLogUtil.logFeatureStatus. Only
 * codes 1 and 2 become exceptions; every other code lets execute return normally.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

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

    /**
     * TMError値変換
     * @param tmerror TMError値
     * @return UTMError文字列
     */
    public static String toTmmsErrorString(int tmerror) {
        // Maps a raw integer code to a fixed name. Any value outside 0 to 6, including negatives,
        // falls to the default. For example, 4 gives ERROR_UPDATE_ALREADY_STARTED and 7 or -1
        // gives ERROR_UNKNOWN.
        switch (tmerror) {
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
        default:
            return "ERROR_UNKNOWN";
        }
    }

    /**
     * スキャン実行結果変換
     * @param result スキャン実行結果
     * @return スキャン実行結果
     */
    public static TmmsScanResult toTmmsScanResult(TmmsScanEvent.ScanResult result) {
        // The comparisons use ==, so a null result matches neither constant and yields UNKNOWN.
        // Every ScanResult other than SUCCESS and CANCELED also collapses to UNKNOWN.
        return result == TmmsScanEvent.ScanResult.SUCCESS
                           ? TmmsScanResult.DONE
                           : result == TmmsScanEvent.ScanResult.CANCELED
                                 ? TmmsScanResult.CANCELLED
                                 : TmmsScanResult.UNKNOWN;
    }

    /**
     * アップデート実行結果変換
     * @param result アップデート実行結果
     * @return アップデート実行結果
     */
    public static TmmsUpdateResult toTmmsUpdateResult(TmmsUpdateEvent.UpdateResult result) {
        // Tests six UpdateResult constants in order and returns the first match; null or any other
        // constant becomes UNKNOWN. FAILED is reported as GENERIC_ERROR and NO_NEED as UPTODATE,
        // so callers can tell a skipped update from DONE.
        return result == TmmsUpdateEvent.UpdateResult.SUCCESS
                           ? TmmsUpdateResult.DONE
                           : result == TmmsUpdateEvent.UpdateResult.FAILED
                                 ? TmmsUpdateResult.GENERIC_ERROR
                                 : result == TmmsUpdateEvent.UpdateResult.CANCELED
                                       ? TmmsUpdateResult.CANCELLED
                                       : result == TmmsUpdateEvent.UpdateResult.NETWORK_ERROR
                                             ? TmmsUpdateResult.NETWORK_ERROR
                                             : result == TmmsUpdateEvent.UpdateResult.NOT_ENOUGH_MEMORY
                                                   ? TmmsUpdateResult.NOMEM_ERROR
                                                   : result == TmmsUpdateEvent.UpdateResult.NO_NEED
                                                         ? TmmsUpdateResult.UPTODATE
                                                         : TmmsUpdateResult.UNKNOWN;
    }

    /**
     * スキャン実行種別変換
     * @param type スキャン実行種別
     * @return スキャン実行種別
     */
    public static TmmsScanType toTmmsScanType(ScanType type) {
        // Five scan types map one to one; SCAN_TYPE_SCHEDULE becomes TMMS_SCAN_SCHEDULED. Null or
        // any other value becomes TMMS_SCAN_TYPE_UNKNOWN. toTmmsThreatInfo uses this to convert a
        // record's scan type.
        return type == ScanType.SCAN_TYPE_MANUAL
                           ? TmmsScanType.TMMS_SCAN_MANUAL
                           : type == ScanType.SCAN_TYPE_ADMIN
                                 ? TmmsScanType.TMMS_SCAN_ADMIN
                                 : type == ScanType.SCAN_TYPE_AUTO
                                       ? TmmsScanType.TMMS_SCAN_AUTO
                                       : type == ScanType.SCAN_TYPE_REALTIME
                                             ? TmmsScanType.TMMS_SCAN_REALTIME
                                             : type == ScanType.SCAN_TYPE_SCHEDULE
                                                   ? TmmsScanType.TMMS_SCAN_SCHEDULED
                                                   : TmmsScanType.TMMS_SCAN_TYPE_UNKNOWN;

    }


    /**
     * UpdateType 変換
     * @param type アップデートタイプ
     * @return 変換後アップデート
     */
    public static TmmsUpdateType toTmmsUpdateType(UpdateType type) {
        // Only the admin, manual and schedule update types are recognised; null or anything else
        // yields TMMS_UPDATE_TYPE_UNKNOWN. LatestUpdateHistoryFeature applies this to each update
        // record it converts.
        return type == UpdateType.UPDATE_TYPE_ADMIN
                           ? TmmsUpdateType.TMMS_UPDATE_ADMIN
                           : type == UpdateType.UPDATE_TYPE_MANUAL
                                 ? TmmsUpdateType.TMMS_UPDATE_MANUAL
                                 : type == UpdateType.UPDATE_TYPE_SCHEDULE
                                       ? TmmsUpdateType.TMMS_UPDATE_SCUEDULED
                                       : TmmsUpdateType.TMMS_UPDATE_TYPE_UNKNOWN;
    }

    /**
     * スレット情報変換
     * @param src 脅威情報
     * @return スレット情報
     */
    public static TmmsThreatInfo toTmmsThreatInfo(MalwareRecord src) {
        // A null record is rejected with IllegalArgumentException instead of a null result, so
        // callers must check before converting.
        if (src == null) {
            throw new IllegalArgumentException("src is null. MalwareRecord type conversion failed.");
        }

        // The detect date and malware name pass through unchanged, and the scan type goes through
        // toTmmsScanType. The path is wrapped in a File, so a null mFilePath makes the File
        // constructor throw NullPointerException.
        return new TmmsThreatInfo(src.mDetectDate,
                                  toTmmsScanType(src.mScanType),
                                  src.mMalwareName,
                                  new File(src.mFilePath));
    }

    /**
     * Builds the exception message as "exception occurred: <name>(<id>)". For
     * AutoScanActivationFeature this gives "exception occurred:
     * setAutoScanSetting(TMMS-IF-6-2-6)". It is reached only for codes 1 and 2, so featureInfo is
     * dereferenced only in those cases.
     */
    private static String makeExeptionString(TmmsFeatureInfo featureInfo) {
        return new StringBuffer().append("exception occurred: ")
                                 .append(featureInfo.getFeatureName())
                                 .append("(")
                                 .append(featureInfo.getFeatureId())
                                 .append(")")
                                 .toString();
    }

    /**
     * 例外処理
     * @param featureInfo featureInfo
     * @param status TMError
     * @throws AuthException AuthException
     * @throws FatalException FatalException
     */
    public static void throwsIfFatalErrorStatus(TmmsFeatureInfo featureInfo, TmmsError status)
            throws AuthException, FatalException {
        // 2: ERROR_BAD_AUTH, 1: ERROR_FATAL
        if (status.mErrorCode == 2) {
            // Bad authentication becomes AuthException, which lets callers handle a token problem
            // apart from other failures. A null status would already have thrown
            // NullPointerException at the check above.
            throw new AuthException(makeExeptionString(featureInfo));
        } else if (status.mErrorCode == 1) {
            // Code 1 becomes FatalException. Code 0, codes 3 to 6 and any unknown code return
            // silently, so those outcomes show only in the status the caller logged.
            throw new FatalException(makeExeptionString(featureInfo));
        }
    }
}
