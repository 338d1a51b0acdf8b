/*
 * Answers the agent's property reads and writes by running antivirus features through a guest
 * facade, and records scan and threat events in a log manager. getProperties and setProperties
 * dispatch each PropertyInfo by its mId to a private getter or setter. That method builds a fresh
 * Tmms feature object, runs it through executeFeature and writes mResult; getters also write
 * mValues. executeFeature turns a null facade, a FatalException or an AuthException into false, so
 * those failures end as a failed result instead of an exception. The scan callbacks write
 * completion dates into the log manager, and the last-scan-date property reads them back from that
 * same manager.
 */
package jp.co.telvezo.bizagent.antivirusservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusGuestFacade;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusProxySetting;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScanEventHandler;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScanOption;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScanResult;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScanType;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScheduleScanSetting;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScheduleUpdateSetting;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsSignatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsThreatInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUpdateEventHandler;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUpdateLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUpdateLogRecord;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUpdateResult;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUpdateType;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.AutoScanActivationFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.BizAgentLockNotifyFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.DeviceAdminInvokeFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.DeviceAdminSettingStatusFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.EngineActivationFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.EngineActivationStatusFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.EngineVersionInfoFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.LatestUpdateHistoryFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.ProxySettingFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.RealTimeScanActivationFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.ScanOptionSettingFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.ScheduleScanSettingFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.ScheduleUpdateActivationFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.ScheduleUpdateSettingFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.SignatureInfoFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.UninstallProtectionActivationFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.UninstallProtectionActivationStatusFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.UninstallProtectionPasswordSettingFeature;
import jp.co.telvezo.bizagent.main.AntivirusLogManager;
import jp.co.telvezo.bizagent.util.ExecutorServiceUtils;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScheduleScan;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScheduleUpdate;

/**
 * Trend Micro Mobile Security向けのAntvirusFacadeHelper。
 */
public class TmmsAntivirusFacadeHelper implements AntivirusFacadeHelper,
        TmmsScanEventHandler, TmmsUpdateEventHandler {

    /** PackageManager */
    private PackageManager mPackageManager = null;
    /**
     * Shared by the scan and threat callbacks, which write into it, and by getAgentLastScanDate,
     * which reads the completed-scan dates back.
     */
    private AntivirusLogManager mAntivirusLogManager = null;

    /** 空文字 */
    private static final String EMPTY_STRING  = "";

    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public TmmsAntivirusFacadeHelper(Context context) {
        // getLabelName resolves the agent package's application info and label through this
        // manager.
        mPackageManager = context.getPackageManager();
        // Built once per helper, so the callbacks and getAgentLastScanDate always use the same
        // manager instance.
        mAntivirusLogManager = new AntivirusLogManager(context);
    }

    /* スキャン時の処理 */

    @Override
    public void onScanCompleted(TmmsScanResult aScanResult, TmmsScanType aScanType, Date aDate) {
        // Only a DONE result updates the stored completion date for its scan type. Any other
        // result leaves the previous date in place, so the last-scan-date property keeps showing
        // the most recent DONE scan.
        if (aScanResult == TmmsScanResult.DONE) {
            mAntivirusLogManager.setScanCompletedInfo(aScanType, aDate);
        }
    }

    @Override
    public void onScanInvoked(TmmsScanType aScanType, Date aDate) {
        // Unlike completion, every invocation is recorded, whatever the outcome turns out to be.
        mAntivirusLogManager.setScanInvokedInfo(aScanType, aDate);
    }

    /* 脅威検知時の処理 */

    @Override
    public void onThreatDetected(TmmsThreatInfo aThreatInfo) {
        // The threat info is passed to the log manager unchanged, with no filtering or null check
        // here.
        mAntivirusLogManager.setThreatInfo(aThreatInfo);
    }

    /* 更新時の処理 */

    @Override
    public void onUpdateCompleted(TmmsUpdateResult aUpdateResult, TmmsUpdateType aUpdateType, TmmsSignatureInfo aSignatureInfo) {
        // 処理なし
    }

    /**
     * Both update callbacks do nothing. The pattern-file dates reported by getProperties are
     * queried from the facade on demand rather than recorded from these events.
     */
    @Override
    public void onUpdateInvoked(TmmsUpdateType aUpdateType, Date aDate) {
        // 処理なし
    }

    /**
     * Fills each non-null entry in place. A handled id gets mResult RESULT_OK or RESULT_FAILED and
     * a new one-element mValues; the single value is null when nothing could be read. An unknown id
     * gets RESULT_FAILED and keeps its existing mValues. A null array does nothing.
     */
    @Override
    public void getProperties(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo[] aPropertyInfos, String aAgentPackageName, PackageManager aPackageManager) {
        // Null entries inside the array are skipped and keep whatever mResult and mValues they
        // already had.
        if (aPropertyInfos != null) {
            for (PropertyInfo propertyInfo : aPropertyInfos) {
                if (propertyInfo != null) {
                    // Each handled case calls its own getter, which issues its own facade call. If
                    // both version name and version code are requested, the engine version feature
                    // is therefore run twice.
                    switch (propertyInfo.mId) {
                        case PropertyInfo.PROPERTY_APPLICATION_LABEL_NAME:
                            getLabelName(propertyInfo, aAgentPackageName);
                            break;

                        case PropertyInfo.PROPERTY_APPLICATION_VERSION_NAME:
                            getAppVersionName(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_APPLICATION_VERSION_CODE:
                            getAppVersionCode(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_PATTERNFILE_VERSION:
                            getSignatureVersion(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_PATTERNFILE_UPDATE_DATE:
                            getSignatureLastUpdate(aAntivirusGuestFacade, propertyInfo);
                            break;

                        // This id is matched by its literal value rather than a named constant.
                        // getEnginActivation also writes literal result codes instead of the
                        // PropertyInfo constants.
                        case 16:
                            getEnginActivation(aAntivirusGuestFacade, propertyInfo);
                            break;

                        // This is the only handled case that never calls the facade. It reads the
                        // log manager directly, so it can still succeed when the facade is null.
                        case PropertyInfo.PROPERTY_LAST_SCAN_DATE:
                            getAgentLastScanDate(propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_PATTERNFILE_LAST_UPDATE_CHECK_DATE:
                            getSignatureLastUpdateChackDate(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_DEVICE_ADMIN_SETTING_STATUS:
                            getDeviceAdmin(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_UNINSTALL_PROTECTION_STATUS:
                            getUninstallProtectionStatus(aAntivirusGuestFacade, propertyInfo);
                            break;

                        default:
                            propertyInfo.mResult = PropertyInfo.RESULT_FAILED;
                            break;
                    }
                }
            }
        }
    }

    /**
     * アプリェア名を取得します。
     * @param propertyInfo アプリケーション情報
     * @param aAgentPackageName エージェントのパッケージ名
     */
    private void getLabelName(PropertyInfo propertyInfo, String aAgentPackageName) {
        // Every branch below assigns resultCode, so the single write after the if-block always has
        // a value.
        int resultCode;
        String labelName = null;
        // パッケージ名が指定されている場合のみ取得する
        if(TextUtils.isEmpty(aAgentPackageName) == false) {
            // A package name that is not found throws NameNotFoundException, which is reported as
            // RESULT_FAILED with a null label.
            try {
                // The package is looked up through the manager obtained from the constructor's
                // context.
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(aAgentPackageName, PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    // The label is read only once an ApplicationInfo exists. A null info or an
                    // empty label is reported as RESULT_FAILED, the same way a missing package is.
                    CharSequence labelCharSeq = mPackageManager.getApplicationLabel(appInfo);
                    if (TextUtils.isEmpty(labelCharSeq) == false) {
                        resultCode = PropertyInfo.RESULT_OK;
                        labelName = labelCharSeq.toString();
                    } else {
                        resultCode = PropertyInfo.RESULT_FAILED;
                    }
                } else {
                    resultCode = PropertyInfo.RESULT_FAILED;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                resultCode = PropertyInfo.RESULT_FAILED;
            }
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }
        // Written on every path, so a failed lookup replaces any value the caller put in mValues
        // with a one-element array holding null.
        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                labelName
        };
    }

    /**
     * アプリケーションのバージョン名を取得します。
     * @param aAntivirusGuestFacade ウイルス対策のゲストファサード
     * @param propertyInfo アプリ情報
     */
    private void getAppVersionName(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {
        int resultCode;
        String version = null;
        // A new feature object per call. The facade runs it in executeFeature, and the version is
        // read from the same object afterwards, so the read must come after a true return.
        EngineVersionInfoFeature feature = new EngineVersionInfoFeature();
        if(executeFeature(aAntivirusGuestFacade, feature)) {
            // On failure the getter is never called and the value stays null.
            version = feature.getVersionName();
            resultCode = PropertyInfo.RESULT_OK;
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }

        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                version
        };
    }

    /**
     * アプリケーションのバージョンコードを取得します。
     * @param aAntivirusGuestFacade ウイルス対策のゲストファサード
     * @param propertyInfo アプリ情報
     */
    private void getAppVersionCode(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {
        int resultCode;
        String version = null;
        // Same feature type as getAppVersionName, but a separate instance and a separate facade
        // call.
        EngineVersionInfoFeature feature = new EngineVersionInfoFeature();
        if(executeFeature(aAntivirusGuestFacade, feature)) {
            // The int code is turned into decimal text, for example 123 becomes "123".
            version = Integer.toString(feature.getVersionCode());
            resultCode = PropertyInfo.RESULT_OK;
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }

        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                version
        };
    }

    /**
     * シグネチャバージョンを取得します。
     * @param aAntivirusGuestFacade ウイルス対策のゲストファサード
     * @param propertyInfo アプリ情報
     */
    private void getSignatureVersion(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {
        int resultCode;
        String signatureVersion = null;
        // getSignatureLastUpdate builds its own SignatureInfoFeature, so asking for both the
        // version and the date runs the feature twice.
        SignatureInfoFeature feature = new SignatureInfoFeature();
        if(executeFeature(aAntivirusGuestFacade, feature)) {
            // The signature info is read only after executeFeature returned true.
            TmmsSignatureInfo mSignatureInfo = feature.getSignatureInfo();
            if (mSignatureInfo != null) {
                signatureVersion = mSignatureInfo.getSignatureVersion();
            }
            // Success means only that the feature call returned. Missing signature info still
            // reports RESULT_OK, with a null value.
            resultCode = PropertyInfo.RESULT_OK;
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }

        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                signatureVersion
        };
    }

    /**
     * パターンファイルの最終更新日を取得します。
     * @param aAntivirusGuestFacade ウイルス対策のゲストファサード
     * @param propertyInfo アプリ情報
     */
    private void getSignatureLastUpdate(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {
        int resultCode;
        String updatedDateString = null;
        // Queried again here rather than shared with getSignatureVersion, so the version and date
        // in one request can come from two separate facade calls.
        SignatureInfoFeature feature = new SignatureInfoFeature();
        if(executeFeature(aAntivirusGuestFacade, feature)) {
            TmmsSignatureInfo mSignatureInfo = feature.getSignatureInfo();
            if (mSignatureInfo != null) {
                Date mUpdatedDate = mSignatureInfo.getUpdatedDate();
                // A time of zero or earlier is treated as no update and gives a null value. The
                // result still stays RESULT_OK, because the feature call itself succeeded.
                if (mUpdatedDate != null && mUpdatedDate.getTime() > 0) {
                    // The date is formatted with Date.toGMTString, the same formatting the
                    // last-scan and update-check getters use, so all date properties share one
                    // text layout.
                    updatedDateString = mUpdatedDate.toGMTString();
                }
            }
            resultCode = PropertyInfo.RESULT_OK;
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }

        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                updatedDateString
        };
    }

    /**
     * エンジンの有効/無効を取得します。
     * @param aAntivirusGuestFacade ウイルス対策のゲストファサード
     * @param propertyInfo アプリ情報
     */
    private void getEnginActivation(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {
        int resultCode;
        String isActivate = null;
        // Reads only the on or off state. The value is meaningful only after executeFeature
        // returns true.
        EngineActivationStatusFeature feature = new EngineActivationStatusFeature();
        if(executeFeature(aAntivirusGuestFacade, feature)) {
            // String.valueOf on a boolean gives exactly "true" or "false".
            isActivate = String.valueOf(feature.isEnabled());
            // Literal result codes are written here rather than the PropertyInfo constants the
            // other getters use.
            resultCode = 0;
        } else {
            resultCode = -2;
        }

        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                isActivate
        };
    }

    /**
     * Reports the newest completed-scan date across all scan types. onScanCompleted records only
     * scans that finish with DONE. When no scan has completed, the value is null and the result is
     * still RESULT_OK.
     */
    private void getAgentLastScanDate(PropertyInfo propertyInfo) {
        int resultCode;
        String updatedDateString = null;
        if (mAntivirusLogManager != null) {
            resultCode = PropertyInfo.RESULT_OK;
            // The completed dates of all six scan types are compared, and the newest non-null one
            // wins. For example, if only the manual and realtime types have dates, the later of
            // those two is reported.
            Date mLastDate = getLastDate(
                    mAntivirusLogManager.getScanCompletedInfo(TmmsScanType.TMMS_SCAN_ADMIN),
                    mAntivirusLogManager.getScanCompletedInfo(TmmsScanType.TMMS_SCAN_AUTO),
                    mAntivirusLogManager.getScanCompletedInfo(TmmsScanType.TMMS_SCAN_MANUAL),
                    mAntivirusLogManager.getScanCompletedInfo(TmmsScanType.TMMS_SCAN_REALTIME),
                    mAntivirusLogManager.getScanCompletedInfo(TmmsScanType.TMMS_SCAN_SCHEDULED),
                    mAntivirusLogManager.getScanCompletedInfo(TmmsScanType.TMMS_SCAN_TYPE_UNKNOWN));
            if (mLastDate != null) {
                // mLastDate.toGMTString() is already a String, so String.valueOf returns that same
                // text.
                updatedDateString = String.valueOf(mLastDate.toGMTString());
            }
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }

        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                updatedDateString
        };
    }

    /**
     * 最終アップデートチェック日を取得します。
     * @param mUpdateLog 最終アップデートログ
     * @return 時間文字列
     */
    private String getLastUpdateCheckTime(TmmsUpdateLog mUpdateLog) {
        String mTimeString = null;
        if (mUpdateLog != null) {
            // Each record can be null, and each record's date can be null. Either case counts as a
            // missing date for that record and drops out of the comparison.
            TmmsUpdateLogRecord admin = mUpdateLog.getAdminRecord();
            Date adminDate = (admin != null) ? admin.getUpdatedDate() : null;
            TmmsUpdateLogRecord manual = mUpdateLog.getManualRecord();
            Date manualDate = (manual != null) ? manual.getUpdatedDate() : null;
            TmmsUpdateLogRecord scheduled = mUpdateLog.getScheduledRecord();
            Date scheduledDate = (scheduled != null) ? scheduled.getUpdatedDate() : null;
            // Only the admin, manual and scheduled records are compared. With admin at time 500,
            // manual absent and scheduled at time 800, the scheduled date is returned.
            Date mLastDate = getLastDate(adminDate, manualDate, scheduledDate);
            if (mLastDate != null) {
                mTimeString = mLastDate.toGMTString();
            }
        }
        return mTimeString;
    }

    /**
     * DateオブジェクトのN個中の最後のDateオブジェクトを取得します。
     * 全ての要素がnullのDateオブジェクトの場合はnullが返却されます。
     * @param aDates Dateオブジェクト(列挙)
     * @return 最終Dateオブジェクト
     */
    private Date getLastDate(Date... aDates) {
        // Starts empty, so if every argument is null, or none is passed, the result is null.
        Date mLastDate = null;
        if (aDates != null) {
            for(Date date : aDates) {
                if (date != null) {
                    // The test is strictly after, so when two dates are equal the first one seen
                    // is kept. For times 100, null, 300, 200 the loop keeps 100, skips null, moves
                    // to 300, and keeps 300 when 200 comes.
                    if (mLastDate == null || date.after(mLastDate)) {
                        mLastDate = date;
                    }
                }
            }
        }
        return mLastDate;
    }

    /**
     * Reports the newest date among the update-history records as the last update-check time. The
     * value comes from the facade's latest update history, not from the update callbacks, which do
     * nothing.
     */
    private void getSignatureLastUpdateChackDate(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {
        int resultCode;
        String updatedDateString = null;
        // History is fetched fresh on each request. Nothing is cached between calls.
        LatestUpdateHistoryFeature feature = new LatestUpdateHistoryFeature();
        if(executeFeature(aAntivirusGuestFacade, feature)) {
            // Read only after the feature has run. A null history gives a null value.
            TmmsUpdateLog mSignatureInfo = feature.getLatestUpdateHistory();
            if (mSignatureInfo != null) {
                updatedDateString = getLastUpdateCheckTime(mSignatureInfo);
            }
            // Same rule as the other getters: the result is RESULT_OK with a null value when there
            // is no update history or none of its records has a date.
            resultCode = PropertyInfo.RESULT_OK;
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }

        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                updatedDateString
        };
    }

    /**
     * デバイス管理者の設定状況を取得します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            プロパティ情報
     */
    private void getDeviceAdmin(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {
        int resultCode;
        String isSetting = null;
        // Reads whether device admin is registered. The value is only meaningful after
        // executeFeature returns true.
        DeviceAdminSettingStatusFeature feature = new DeviceAdminSettingStatusFeature();
        if (executeFeature(aAntivirusGuestFacade, feature)) {
            // Boolean.toString gives exactly "true" or "false", the same strings the other boolean
            // getters produce.
            isSetting = Boolean.toString(feature.isRegistered());
            resultCode = PropertyInfo.RESULT_OK;
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }

        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                isSetting
        };
    }

    /**
     * アンイストール保護の設定状態を取得します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void getUninstallProtectionStatus(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {
        int resultCode;
        String isSetting = null;
        // Reads only the uninstall-protection on or off state, not the password.
        UninstallProtectionActivationStatusFeature feature = new UninstallProtectionActivationStatusFeature();
        if (executeFeature(aAntivirusGuestFacade, feature)) {
            // Boolean.toString gives exactly "true" or "false".
            isSetting = Boolean.toString(feature.isEnabled());
            resultCode = PropertyInfo.RESULT_OK;
        } else {
            resultCode = PropertyInfo.RESULT_FAILED;
        }
        propertyInfo.mResult = resultCode;
        propertyInfo.mValues = new String[] {
                isSetting
        };
    }

    /**
     * Setters write only mResult. They never change mValues, so the caller's input values are
     * still in place afterwards. A null array is ignored.
     */
    @Override
    public void setProperties(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo[] aPropertyInfos) {
        // The pairing state below lives only for one call, so a host and a port sent in separate
        // calls are never joined.
        if (aPropertyInfos != null) {

            // プロキシ設定は特殊処理のため、一時的に退避
            PropertyInfo[] mWifiProxyInfos = new PropertyInfo[2];

            // ２つのPropertyInfoが存在する場合とそうでない場合があるため、waitを使い実行時間を短くするため
            // PropertyInfoが走査時に2つ来た場合だけAPを呼ばせるフラグ
            boolean isWifiProxyAccess = false;
            // The proxy host and port entries are handled as a pair. The first of them only stores
            // its entry and sets isWifiProxyAccess. The second triggers a single setWifiProxy call
            // with both slots and then resets the flag. If only one of the two is present, no
            // proxy call is made and this method never writes that entry's mResult.
            for (PropertyInfo propertyInfo : aPropertyInfos) {
                // Null entries are skipped. They neither count toward proxy pairing nor get a
                // result.
                if (propertyInfo != null) {
                    switch (propertyInfo.mId) {
                        case PropertyInfo.PROPERTY_PROXY_HOST:
                            // For the input [host, port], the host fills slot 0 and sets the flag.
                            // The port then fills slot 1, finds the flag set, calls setWifiProxy
                            // with both slots and clears the flag. For [host, host], the second
                            // host overwrites slot 0 and triggers the call while slot 1 is still
                            // null. The callable then sees an incomplete pair and runs no proxy
                            // feature.
                            mWifiProxyInfos[0] = propertyInfo;
                            // 1つ目のプロキシ設定の場合は次のプロキシ設定を待つ
                            if (!isWifiProxyAccess) {
                                isWifiProxyAccess = true;
                                break;
                            }
                            setWifiProxy(aAntivirusGuestFacade, mWifiProxyInfos);
                            isWifiProxyAccess = false;
                            break;

                        case PropertyInfo.PROPERTY_PROXY_PORT:
                            // The port can arrive before the host. The flag does not record which
                            // id came first, only that one slot has been filled.
                            mWifiProxyInfos[1] = propertyInfo;
                            // 1つ目のプロキシ設定の場合は次のプロキシ設定を待つ
                            if (!isWifiProxyAccess) {
                                isWifiProxyAccess = true;
                                break;
                            }
                            setWifiProxy(aAntivirusGuestFacade, mWifiProxyInfos);
                            isWifiProxyAccess = false;
                            break;

                        // This id is matched by its literal value. setEngineActivation writes
                        // literal result codes rather than the PropertyInfo constants.
                        case 15:
                            setEngineActivation(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_SCAN_OPTION_SETTING:
                            setScanOption(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_REALTIME_SCAN_ACTIVATION:
                            setScanRealtimeSetting(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_SCHEDULE_SCAN_SETTING:
                            setScanScheduleSetting(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_SCHEDULE_UPDATE_ACTIVATION:
                            setScheduleUpdateActivation(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_SCHEDULE_UPDATE_SETTING:
                            setScheduleUpdateSetting(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_SCAN_ACTIVATION:
                            setAutoScanActivation(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_DEVICE_ADMIN_INVOKE:
                            setDeviceAdmin(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_UNINSTALL_PROTECTION_ACTIVATION:
                            setUninstallProtection(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_UNINSTALL_PROTECTION_PASSWORD_SETTING:
                            setUninstallProtectionPassword(aAntivirusGuestFacade, propertyInfo);
                            break;

                        case PropertyInfo.PROPERTY_NOTIFY_REMOTE_LOCK:
                            setNotifyRemoteLock(aAntivirusGuestFacade, propertyInfo);
                            break;

                        default:
                            // Unknown ids are marked failed but otherwise left alone, including
                            // their mValues.
                            propertyInfo.mResult = PropertyInfo.RESULT_FAILED;
                            break;
                    }
                }
            }
        }
    }

    /**
     * PropertyInfoのvalues要素数の長さチェック。
     *
     * @param propertyInfo
     *            PropertyInfo
     * @param aExpectedLength
     *            期待する長さ
     * @return 結果
     */
    private boolean validatePropertyValues(PropertyInfo propertyInfo, int aExpectedLength) {
        // A null entry fails validation, so the callers return early with their preset failure
        // result.
        if(propertyInfo == null) {
            return false;
        }

        // 期待するvalues配列の長さと同じかチェック
        if((propertyInfo.mValues == null) || propertyInfo.mValues.length != aExpectedLength) {
            // An exact length is required. For example, two values where one is expected fail,
            // even if the first value would be valid.
            return false;
        }
        // Reaching here guarantees mValues is non-null with exactly aExpectedLength elements, so
        // callers may index up to aExpectedLength - 1.
        return true;
    }

    /**
     * 全ての値が入っているかチェック。
     *
     * @param propertyInfo
     *            PropertyInfo
     * @param aExpectedLength
     *            期待する長さ
     * @return 結果
     */
    private boolean validatePropertyValuesNotEmpty(PropertyInfo propertyInfo, int aExpectedLength) {

        // The length check runs first, so the loop below never sees a null array.
        if(!validatePropertyValues(propertyInfo, aExpectedLength)) {
            return false;
        }

        // 各値のnull・空文字チェック
        for(String str : propertyInfo.mValues) {
            // TextUtils.isEmpty rejects only null and zero-length strings. A value of " " passes
            // this check.
            if(TextUtils.isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * エンジン有効/無効化を設定します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setEngineActivation(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {

        // 事前にNGで設定
        propertyInfo.mResult = -2;

        // Exactly one non-empty value is required.
        if (!validatePropertyValuesNotEmpty(propertyInfo, 1)) {
            return;
        }

        // Boolean.parseBoolean is true only for "true" in any letter case. Any other non-empty
        // text, such as "1" or "yes", is read as false and disables rather than failing.
        EngineActivationFeature feature = new EngineActivationFeature(
                Boolean.parseBoolean(propertyInfo.mValues[0]));
        // The preset failure code is overwritten with one of two literal codes, depending on
        // whether the facade call returned normally.
        propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature)) ? 0
                : -2;
    }

    /**
     * スキャンオプションを設定します。
     * ファイルタイプはDEXまたはAPKのどちらかを指定します。
     * 両方共設定されたり、どちらも設定されないような場合は設定しません。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setScanOption(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {
        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;

        // A null option covers wrong length, an empty value, and a bad flag combination, and in
        // each case no facade call is made.
        TmmsScanOption mTmmsScanOption = getScanOption(propertyInfo);
        if (mTmmsScanOption != null) {
            ScanOptionSettingFeature feature = new ScanOptionSettingFeature(mTmmsScanOption);
            // The result is set only when an option was built. Otherwise the preset RESULT_FAILED
            // stands.
            propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                    ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
        }
    }

    /**
     * PropertyInfoよりTmmsScanOptionを取得します。
     *
     * @param propertyInfo
     *            PropertyInfo
     * @return TmmsScanOption
     */
    private TmmsScanOption getScanOption(PropertyInfo propertyInfo) {
        // 全ての値が入っているかチェック
        if (validatePropertyValuesNotEmpty(propertyInfo, 2)) {
            // 0番目にbDex, 1番目にbApkが入っている
            boolean isDEX = Boolean.parseBoolean(propertyInfo.mValues[0]);
            // Parsed with Boolean.parseBoolean, so ["TRUE", "false"] gives all files. ["1", "0"]
            // reads as two false flags and gives null.
            boolean isAPK = Boolean.parseBoolean(propertyInfo.mValues[1]);

            // Exactly one of the two flags must be true. Only the first gives TMMS_SCAN_ALL_FILES;
            // only the second gives TMMS_SCAN_ONLY_APKS. Both true or both false gives null, and
            // setScanOption then leaves the result at RESULT_FAILED.
            if (isDEX && !isAPK) {
                // 全ファイル
                return TmmsScanOption.TMMS_SCAN_ALL_FILES;

            } else if (!isDEX && isAPK) {
                // APKファイルのみ
                return TmmsScanOption.TMMS_SCAN_ONLY_APKS;
            }
        }

        return null;
    }

    /**
     * リアルタイムスキャン設定を行います。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setScanRealtimeSetting(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {
        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;

        // One non-empty value is required, so the null check that follows always passes once this
        // returns true.
        if (!validatePropertyValuesNotEmpty(propertyInfo, 1)) {
            return;
        }

        String isEnabledStr = propertyInfo.mValues[0];
        if (isEnabledStr != null) {
            // Any text other than "true" in some letter case turns real-time scanning off.
            RealTimeScanActivationFeature feature = new RealTimeScanActivationFeature(Boolean.parseBoolean(isEnabledStr));
            propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                    ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
        }
    }

    /**
     * 定期スキャン設定を行います。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setScanScheduleSetting(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {
        // 事前にNGで設定します。
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;

        // All three values must be present and non-empty, even for EVERY_DAY, which never reads
        // index 1. Index 0 is the kind, index 1 the day of week and index 2 the hour.
        if (!validatePropertyValuesNotEmpty(propertyInfo, 3)) {
            return;
        }

        // A non-numeric kind, day or hour throws NumberFormatException, which is caught below and
        // leaves the result at RESULT_FAILED. Kinds other than EVERY_DAY and EVERY_WEEK, or an
        // hour or day outside its range, also leave RESULT_FAILED.
        try {
            // The kind is parsed from index 0 and converted through ScanScheduleKind.valueOf.
            ScheduleScan.ScanScheduleKind mScheduleKind = ScheduleScan.ScanScheduleKind.valueOf(Integer.valueOf((Integer.parseInt(propertyInfo.mValues[0]))));
            // The hour is parsed before the kind is examined, so a bad hour fails both daily and
            // weekly requests.
            ScheduleScan.ScanScheduleHour mHour = ScheduleScan.ScanScheduleHour.valueOf(Integer.parseInt(propertyInfo.mValues[2]));
            // Only the two listed kinds lead to a facade call. Every other kind falls through with
            // the preset failure.
            switch (mScheduleKind) {
                case EVERY_DAY: {
                    // An out-of-range hour skips the call and leaves RESULT_FAILED.
                    if (mHour.isInRange()) {
                        // Daily schedules carry only the hour.
                        TmmsScheduleScanSetting mScheduleScanSetting = new TmmsScheduleScanSetting(mHour.intValue());
                        ScheduleScanSettingFeature feature = new ScheduleScanSettingFeature(mScheduleScanSetting);
                        propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                                ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
                    }
                    break;
                }

                case EVERY_WEEK: {
                    // The day is parsed only for weekly schedules, so a non-numeric day fails only
                    // the weekly kind.
                    ScheduleScan.ScanScheduleDayOfWeek mDayOfWeek = ScheduleScan.ScanScheduleDayOfWeek.valueOf(Integer.valueOf((Integer.parseInt(propertyInfo.mValues[1]))));
                    if (mDayOfWeek.isInRange() && mHour.isInRange()) {
                        // The day of week is passed through getCalenderDayOfWeek before it reaches
                        // the Tmms setting, together with the hour's int value.
                        TmmsScheduleScanSetting mScheduleScanSetting = new TmmsScheduleScanSetting(mDayOfWeek.getCalenderDayOfWeek(), mHour.intValue());
                        ScheduleScanSettingFeature feature = new ScheduleScanSettingFeature(mScheduleScanSetting);
                        propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                                ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
                    }
                    break;
                }
                // Kinds other than daily and weekly keep the preset failure.
                default:
                    // nop
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * スケジュールアップデートOn/Offを設定します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setScheduleUpdateActivation(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {

        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;

        // One non-empty value is required.
        if (!validatePropertyValuesNotEmpty(propertyInfo, 1)) {
            return;
        }

        try {
            // The text is parsed with Boolean.parseBoolean and handed to the feature unchanged.
            // Any text other than "true" in some letter case gives false.
            String isDisableStr = propertyInfo.mValues[0];
            if (isDisableStr != null) {
                ScheduleUpdateActivationFeature feature = new ScheduleUpdateActivationFeature(Boolean.parseBoolean(isDisableStr));
                propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                        ? PropertyInfo.RESULT_OK
                        : PropertyInfo.RESULT_FAILED;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * スケジュールアップデートのスケジュール設定を変更します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setScheduleUpdateSetting(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {
        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;

        // One non-empty value is required, so mValues[0] is non-null in the equals call that
        // follows.
        if (!validatePropertyValuesNotEmpty(propertyInfo, 1)) {
            return;
        }

        try {
            // The literal text "null" is rejected before parsing. Other non-numeric text throws
            // NumberFormatException and is caught below. In both cases the result stays
            // RESULT_FAILED.
            if(!propertyInfo.mValues[0].equals("null")) {
                // The text is parsed as a decimal integer and then converted by
                // ScheduleUpdateKind.valueOf.
                ScheduleUpdate.ScheduleUpdateKind mScheduleUpdateKind = ScheduleUpdate.ScheduleUpdateKind.valueOf(Integer.valueOf(Integer.parseInt(propertyInfo.mValues[0])));
                // A kind outside its range skips the facade call and keeps RESULT_FAILED.
                if(mScheduleUpdateKind.isInRange()) {
                    // Only the daily, weekly and monthly kinds map to a setting. Any other kind
                    // gives null and keeps the failure.
                    TmmsScheduleUpdateSetting mTmmsScheduleUpdate = getScheduleUpdateSetting(mScheduleUpdateKind);
                    if(mTmmsScheduleUpdate != null) {
                        ScheduleUpdateSettingFeature feature = new ScheduleUpdateSettingFeature(mTmmsScheduleUpdate);
                        propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                                ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each supported update kind to its Tmms schedule constant. Every other kind returns
     * null, and setScheduleUpdateSetting treats null as failure without calling the facade.
     */
    private TmmsScheduleUpdateSetting getScheduleUpdateSetting(ScheduleUpdate.ScheduleUpdateKind aScheduleUpdateKind) {
        switch (aScheduleUpdateKind) {
            case EVERY_DAY:
                return TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_DAILY;

            case EVERY_WEEK:
                return TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_WEEKLY;

            case EVERY_MONTH:
                return TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_MONTHLY;

            default:
                return null;
        }
    }

    /**
     * スキャン登録を設定します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setAutoScanActivation(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {
        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;

        // One non-empty value is required before the flag is parsed.
        if (!validatePropertyValuesNotEmpty(propertyInfo, 1)) {
            return;
        }

        try {
            String isEnableStr = propertyInfo.mValues[0];
            if (isEnableStr != null) {
                // Parsed with Boolean.parseBoolean, so any text other than "true" in some letter
                // case turns auto scan off.
                AutoScanActivationFeature feature = new AutoScanActivationFeature(Boolean.parseBoolean(isEnableStr));
                propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                        ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * デバイス管理者を設定します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setDeviceAdmin(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {
        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;
        // No values are validated or read. The request succeeds or fails only on the facade call,
        // whatever mValues holds, even null.
        DeviceAdminInvokeFeature feature = new DeviceAdminInvokeFeature();
        // Overwrites the preset failure in every case, so the preset matters only if the feature
        // constructor throws.
        propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
    }

    /**
     * アンインストール保護を設定します。
     *
     * @param aAntivirusGuestFacade AntivirusGuestFacade
     * @param propertyInfo PropertyInfo
     */
    private void setUninstallProtection(AntivirusGuestFacade aAntivirusGuestFacade,
            PropertyInfo propertyInfo) {

        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;

        // One non-empty value is required.
        if (!validatePropertyValuesNotEmpty(propertyInfo, 1)) {
            return;
        }

        String isEnableStr = propertyInfo.mValues[0];
        if (isEnableStr != null) {
            // Any text other than "true" in some letter case disables uninstall protection rather
            // than failing.
            boolean isEnable = Boolean.parseBoolean(isEnableStr);
            UninstallProtectionActivationFeature feature =
                    new UninstallProtectionActivationFeature(isEnable);
            propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                    ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
        }
    }

    /**
     * アンインストール保護パスワードを設定します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setUninstallProtectionPassword(AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {

        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;

        // Only the length is checked here, not emptiness, so a null value passes. Only the exact
        // empty string is rejected below. If the feature constructor throws
        // IllegalArgumentException, the result stays RESULT_FAILED.
        if (!validatePropertyValues(propertyInfo, 1)) {
            return;
        }

        // The password is passed as given, with no trimming or format check in this method.
        String password = propertyInfo.mValues[0];
        if (!EMPTY_STRING.equals(password)) {
            try {
                UninstallProtectionPasswordSettingFeature feature = new UninstallProtectionPasswordSettingFeature(password);
                propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                        ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * BizAgentのリモートロックに対する遠隔ロック通知設定を行います。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param propertyInfo
     *            PropertyInfo
     */
    private void setNotifyRemoteLock(
            AntivirusGuestFacade aAntivirusGuestFacade, PropertyInfo propertyInfo) {
        // 事前にNGで設定
        propertyInfo.mResult = PropertyInfo.RESULT_FAILED;
        
        // One non-empty value is required.
        if (!validatePropertyValuesNotEmpty(propertyInfo, 1)) {
            return;
        }

        String isEnableStr = propertyInfo.mValues[0];
        if (isEnableStr != null) {
            boolean isEnable = Boolean.parseBoolean(isEnableStr);
            // Parsed with Boolean.parseBoolean, so "TRUE" enables notification and any other text
            // disables it.
            BizAgentLockNotifyFeature feature = new BizAgentLockNotifyFeature(isEnable);
            propertyInfo.mResult = (executeFeature(aAntivirusGuestFacade, feature))
                    ? PropertyInfo.RESULT_OK : PropertyInfo.RESULT_FAILED;
        }
    }

    /**
     * プロキシ設定を行う。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param aPropertyInfo
     *            プロパティ情報
     */
    private void setWifiProxy(final AntivirusGuestFacade aAntivirusGuestFacade, final PropertyInfo[] aPropertyInfo) {
        // The callable captures the two-slot array built by setProperties. Slot 0 holds the host
        // entry and slot 1 the port entry, and only the first value of each is read.
        Callable<Boolean> syncWifiProxy = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean isExecuted = false;
                // プロキシ設定が指定されているかチェック
                if (aPropertyInfo != null && aPropertyInfo[0] != null && aPropertyInfo[1] != null) {
                    String ipAdressStr = aPropertyInfo[0].mValues[0];
                    String portNoStr = aPropertyInfo[1].mValues[0];

                    // 未設定ならCLEAR処理します
                    if (TextUtils.isEmpty(ipAdressStr) || TextUtils.isEmpty(portNoStr)) {
                        ProxySettingFeature feature = new ProxySettingFeature(null);
                        isExecuted = (executeFeature(aAntivirusGuestFacade, feature));
                    } else {
                        // A port that is not a decimal integer, or an address that cannot be
                        // resolved, is caught below. isExecuted stays false and both entries are
                        // marked RESULT_FAILED.
                        try {
                            // IPアドレスを取得
                            InetAddress iPAddress = InetAddress.getByName(ipAdressStr);
                            // ポート番号の文字列を数値に変換
                            int portNo = Integer.parseInt(portNoStr);
                            // The port is not range-checked in this method. Any int that
                            // Integer.parseInt accepts reaches the proxy setting.
                            AntivirusProxySetting proxySetting = new AntivirusProxySetting(
                                    iPAddress, portNo);
                            ProxySettingFeature feature = new ProxySettingFeature(proxySetting);
                            isExecuted = (executeFeature(aAntivirusGuestFacade, feature));
                        } catch (NumberFormatException e) {
                            // パラメータ値の変換に失敗した場合
                            e.printStackTrace();
                        } catch (UnknownHostException e) {
                            // 指定されたIPアドレス文字列をIPアドレスに変換できなかった場合
                            e.printStackTrace();
                        }
                    }
                }
                return isExecuted;
            }
        };
        // The whole proxy update runs through the callable with a one-second wait. Any outcome
        // other than Boolean.TRUE, including null, marks both proxy entries RESULT_FAILED. Both
        // entries always get the same result.
        Boolean isSuccess = ExecutorServiceUtils.waitFor(syncWifiProxy, 1L, TimeUnit.SECONDS);
        // The result loop walks both slots and skips a null one, so only entries that actually
        // arrived get a result.
        for (PropertyInfo propertyInfo : aPropertyInfo) {
            if (propertyInfo != null) {
                // Boolean.TRUE.equals is used so that a null from waitFor counts as failure
                // without unboxing.
                propertyInfo.mResult = Boolean.TRUE.equals(isSuccess) ? PropertyInfo.RESULT_OK
                        : PropertyInfo.RESULT_FAILED;
            }
        }
    }

    /**
     * TMMSのAPIを実行します。
     *
     * @param aAntivirusGuestFacade
     *            AntivirusGuestFacade
     * @param aFeature
     *            実行する機能
     * @return 結果
     */
    private boolean executeFeature(AntivirusGuestFacade aAntivirusGuestFacade, TmmsFeature aFeature) {
        // A null facade returns false at once, and every caller turns that into its failure code.
        if(aAntivirusGuestFacade != null) {
            try {
                // The feature object is run in place. Getters read their outputs from this same
                // object after this returns.
                aAntivirusGuestFacade.executeFeature(aFeature);
                // True means only that no FatalException or AuthException was thrown. Any other
                // exception, such as a RuntimeException, is not caught here and propagates to the
                // caller.
                return true;

            } catch (FatalException e) {
                e.printStackTrace();

            } catch (AuthException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null facade or after either caught exception. In both cases the exception
        // is not rethrown.
        return false;
    }
}
