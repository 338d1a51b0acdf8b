/*
 * Builds PropertyInfo request objects that pair an integer property ID with string values, and
 * reads PropertyInfo replies back into typed results. Each createProperty or createProperties
 * method turns a flag or setting object into one or more requests through the two private
 * createRequestProperty helpers: the value form fills mValues, and the ID-only form is used for
 * read requests. The parseResult methods take the replies to those read requests and check mResult
 * against RESULT_OK before reading mValues[0]. Setter methods that take an object return null when
 * that object is null, so callers must handle a null request.
 */
package jp.co.telvezo.bizagent.antivirusservice;

import android.text.TextUtils;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScanTarget;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScheduleScan;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScheduleUpdate;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.UninstallProtection;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterStatus;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.common.util.ByteArrays;

/**
 * ウィルスバスタープロパティ情報の変換を行う処理のクラスです.
 */
public class VirusBusterProperties {

    /**
     * Result code in PropertyInfo.mResult that marks a reply as successful; the parse methods
     * treat any other value as a failure.
     */
    private static final int RESULT_OK = 0;

    /**
     * Property IDs written to PropertyInfo.mId. The request builders and the parse methods in this
     * class use the same constants, so a reply is recognised only by its ID.
     */
    private static final int SERVICE_PROPERTY_ID_APP_VERSION_NAME = 2;
    private static final int SERVICE_PROPERTY_ID_APP_VERSION_CODE = 3;
    private static final int PROPERTY_ID_VIRUS_DEFINITION_FILE_VERSION_CODE = 10;
    private static final int PROPERTY_ID_VIRUS_DEFINITION_FILE_DOWNLOAD_DATE = 11;
    private static final int PROPERTY_ID_SET_WIFI_PROXY_HOST_NAME = 12;
    private static final int PROPERTY_ID_SET_WIFI_PROXY_PORT_NUMBER = 13;
    private static final int PROPERTY_ID_SET_AUTHENTICATE = 14;
    private static final int PROPERTY_ID_SET_ENABLE_ACTIVATION = 15;
    private static final int PROPERTY_ID_IS_ACTIVATED = 16;
    private static final int PROPERTY_ID_VIRUS_SCAN_TIME = 17;
    private static final int PROPERTY_ID_SET_SCAN_TARGET = 18;
    private static final int PROPERTY_ID_SET_REAL_TIME_SCAN = 19;
    private static final int PROPERTY_ID_SET_SCHEDULE_SCAN = 20;
    private static final int PROPERTY_ID_SET_SCHEDULE_UPDATE = 21;
    private static final int PROPERTY_ID_SET_SCHEDULE_UPDATE_KIND = 22;
    private static final int PROPERTY_ID_SET_SCHEDULE_UPDATE_WI_FI_ONLY = 23;
    private static final int PROPERTY_ID_VIRUS_DEFINITION_FILE_CHECK_DATE = 24;
    private static final int PROPERTY_ID_SET_IS_DEVICE_ADMIN_MODE = 25;
    private static final int PROPERTY_ID_GET_IS_DEVICE_ADMIN_MODE = 26;
    private static final int PROPERTY_ID_SET_UNINSTALL_PROTECTION_ON_OFF = 27;
    private static final int PROPERTY_ID_SET_UNINSTALL_PROTECTION_PASSWORD = 28;
    private static final int PROPERTY_ID_GET_UNINSTALL_PROTECTION_ON_OFF = 29;
    private static final int PROPERTY_ID_SET_NOTIFY_REMOTE_LOCK = 31;

    /**
     * 認証要求情報を生成する.
     *
     * @return PropertyInfo
     */
    public static final PropertyInfo createProperty_authenticate(byte[] pByte) {
        // Returns null when pByte is null; otherwise one request carries a single value, the
        // string ByteArrays.toLowerString builds from the bytes.
        PropertyInfo property = null;
        if (pByte != null) {
            property = createRequestProperty(PROPERTY_ID_SET_AUTHENTICATE,
                    ByteArrays.toLowerString(pByte));
        }
        return property;
    }

    /**
     * The flag is sent as the text "true" or "false" from Boolean.toString, the same form every
     * boolean setter here uses.
     */
    public static final PropertyInfo createProperty_enableActivation(boolean enabled) {
        return createRequestProperty(PROPERTY_ID_SET_ENABLE_ACTIVATION, Boolean.toString(enabled));
    }

    /**
     * WEBプロキシの設定要求情報を生成する.
     *
     * @param pProxySetting
     * @return PropertyInfo[]
     */
    public static final PropertyInfo[] createProperties_setWifiProxy(
            WifiProxySettingStatus.WifiProxy pProxySetting) {
        // Stays null and is returned as null both on devices below the API check and when
        // pProxySetting is null.
        PropertyInfo[] properties = null;
        if (!AndroidApiVersions.isSupportedGingerbreadApi()) {
            // ApiLevel="9"未満の端末ではAPIが使用出来ないため、WEBプロキシ設定処理は行わない
            return properties;
        }
        if (pProxySetting != null) {
            // An enabled proxy sends host then port as two requests, and getPortNumber() must be
            // non-null because its toString() is called; a disabled proxy sends the same two IDs
            // with an empty host name and port "0".
            if (pProxySetting.isProxyEnabled()) {
                // Host name
                properties = new PropertyInfo[] {
                        createRequestProperty(PROPERTY_ID_SET_WIFI_PROXY_HOST_NAME,
                                pProxySetting.getHostName()),
                        // Port number
                        createRequestProperty(PROPERTY_ID_SET_WIFI_PROXY_PORT_NUMBER,
                                pProxySetting.getPortNumber().toString())
                };
            } else {
                // Proxy off
                properties = new PropertyInfo[] {
                        createRequestProperty(PROPERTY_ID_SET_WIFI_PROXY_HOST_NAME, ""),
                        createRequestProperty(PROPERTY_ID_SET_WIFI_PROXY_PORT_NUMBER, "0")
                };
            }
        }
        return properties;
    }

    /**
     * WEB管理ウィルスバスタープロパティ情報を取得する要求情報を生成する.
     *
     * @return PropertyInfo[]
     */
    public static final PropertyInfo[] createProperties_getVirusBusterStatus() {
        // Only IDs are sent, with no values; each entry asks for one property, and
        // parseResult_getVirusBusterStatus matches the replies by ID, so their order does not
        // matter to the parser.
        return new PropertyInfo[] {
                // bearer-保証対象外
                createRequestProperty(SERVICE_PROPERTY_ID_APP_VERSION_NAME),
                createRequestProperty(SERVICE_PROPERTY_ID_APP_VERSION_CODE),
                // ウイルスバスタープロパティ情報
                createRequestProperty(PROPERTY_ID_VIRUS_DEFINITION_FILE_VERSION_CODE),
                createRequestProperty(PROPERTY_ID_VIRUS_DEFINITION_FILE_CHECK_DATE),
                createRequestProperty(PROPERTY_ID_VIRUS_DEFINITION_FILE_DOWNLOAD_DATE),
                createRequestProperty(PROPERTY_ID_VIRUS_SCAN_TIME),
                createRequestProperty(PROPERTY_ID_IS_ACTIVATED)
        };
    }

    /**
     * ウィルスバスタープロパティ情報を取得する.
     *
     * @param pProperties
     * @return ウィルスバスタープロパティ状態
     */
    public static final VirusBusterStatus parseResult_getVirusBusterStatus(PropertyInfo[] pProperties) {
        // Fills a new VirusBusterStatus with one field per recognised ID; a reply whose first
        // value is null, or whose ID is not in the switch, leaves that field at the status
        // object's default.
        VirusBusterStatus virusBusterInfo = new VirusBusterStatus();
        // pProperties must be non-null. The first failing reply throws, so a partly filled status
        // is never returned.
        for (PropertyInfo property : pProperties) {
            // Any result code other than RESULT_OK aborts the whole parse with
            // IllegalStateException carrying the ID and the code.
            if (property.mResult != RESULT_OK) {
                throw new IllegalStateException("Parse failed: ID=" + property.mId + ", " +
                        "Result=" + property.mResult);
            }
            // An empty value array also aborts the parse; for every reply, only the first value is
            // used.
            if (property.mValues.length <= 0) {
                throw new IllegalStateException("Parse failed: ID=" + property.mId + ", " +
                        "Size=" + property.mValues.length);
            }

            String result = property.mValues[0];
            if (null != result) {
                switch (property.mId) {
                    // bearer-保証対象外
                    case SERVICE_PROPERTY_ID_APP_VERSION_NAME:
                        virusBusterInfo.setVersionName(result);
                        break;
                    case SERVICE_PROPERTY_ID_APP_VERSION_CODE:
                        // Integer.parseInt throws NumberFormatException on non-numeric text, and
                        // that exception leaves this method.
                        virusBusterInfo.setVersionCode(Integer.parseInt(result));
                        break;
                    case PROPERTY_ID_VIRUS_DEFINITION_FILE_VERSION_CODE:
                        virusBusterInfo.setPatternFileVersion(result);
                        break;
                    case PROPERTY_ID_VIRUS_DEFINITION_FILE_CHECK_DATE:
                        // The date text is parsed by the Date(String) constructor, which throws
                        // IllegalArgumentException for text it cannot read; the two date cases
                        // below work the same way.
                        virusBusterInfo.setPatternFileLastUpdateCheckTime(new Date(result));
                        break;
                    case PROPERTY_ID_VIRUS_DEFINITION_FILE_DOWNLOAD_DATE:
                        virusBusterInfo.setPatternFileLastUpdateTime(new Date(result));
                        break;
                    case PROPERTY_ID_VIRUS_SCAN_TIME:
                        virusBusterInfo.setScanLastExecuteTime(new Date(result));
                        break;
                    case PROPERTY_ID_IS_ACTIVATED:
                        // Boolean.parseBoolean gives true only for "true", ignoring case; any
                        // other text gives false.
                        virusBusterInfo.setAntivirusEnabled(Boolean.parseBoolean(result));
                        break;
                }
            }
        }
        return virusBusterInfo;
    }

    /**
     * スキャン対象設定の要求情報を生成する.
     *
     * @param scanTarget
     * @return PropertyInfo
     */
    public static final PropertyInfo createProperty_setScanTarget(ScanTarget scanTarget) {
        // Returns null for a null scanTarget; otherwise one request carries two values in this
        // order: the all-files flag, then the APK-only flag.
        PropertyInfo property = null;
        if (scanTarget != null) {
            property = createRequestProperty(PROPERTY_ID_SET_SCAN_TARGET,
                    Boolean.toString(scanTarget.isAllFiles()),
                    Boolean.toString(scanTarget.isApkFilesOnly()));
        }
        return property;
    }

    /**
     * リアルタイムスキャン設定の要求情報を生成する.
     *
     * @param pEnable
     * @return PropertyInfo
     */
    public static final PropertyInfo createProperty_setRealtimeScan(boolean pEnable) {
        PropertyInfo property = createRequestProperty(PROPERTY_ID_SET_REAL_TIME_SCAN,
                Boolean.toString(pEnable));
        return property;
    }

    /**
     * スケジュールスキャン設定の要求情報を生成する.
     *
     * @param pSchduleScan
     * @return PropertyInfo
     */
    public static final PropertyInfo createProperty_setScheduleScan(ScheduleScan pSchduleScan) {
        // Returns null for null input; otherwise one request carries three values in fixed order:
        // schedule kind, day of week and hour, each written as the decimal text of its intValue(),
        // so none of the three getters may return null.
        PropertyInfo property = null;
        if (pSchduleScan != null) {
            property = createRequestProperty(PROPERTY_ID_SET_SCHEDULE_SCAN,
                    Integer.toString(pSchduleScan.getScanScheduleKind().intValue()),
                    Integer.toString(pSchduleScan.getScanScheduleDayOfWeek().intValue()),
                    Integer.toString(pSchduleScan.getScanScheduleHour().intValue()));
        }
        return property;
    }

    /**
     * スケジュールアップデート設定の要求情報を生成する.
     *
     * @param pSchduleUpdate
     * @return PropertyInfo[]
     */
    public static final PropertyInfo[] createProperty_setScheduleUpdate(
            ScheduleUpdate pSchduleUpdate) {
        // Returns null for null input. Kind NONE turns the schedule off with a single "false"
        // request; any other kind sends three requests: "true", then the kind number, then a flag
        // taken from isScanAfterUpdate().
        PropertyInfo[] properties = null;
        if (pSchduleUpdate != null) {
            ScheduleUpdate.ScheduleUpdateKind scheduleUpdateKind = pSchduleUpdate.getScheduleUpdateKind();
            if (scheduleUpdateKind == ScheduleUpdate.ScheduleUpdateKind.NONE) {
                properties = new PropertyInfo[] {
                        createRequestProperty(PROPERTY_ID_SET_SCHEDULE_UPDATE,
                                Boolean.toString(false))
                };
            } else {
                properties = new PropertyInfo[] {
                        createRequestProperty(PROPERTY_ID_SET_SCHEDULE_UPDATE,
                                Boolean.toString(true)),
                        createRequestProperty(PROPERTY_ID_SET_SCHEDULE_UPDATE_KIND,
                                Integer.toString(scheduleUpdateKind.intValue())),
                        createRequestProperty(PROPERTY_ID_SET_SCHEDULE_UPDATE_WI_FI_ONLY,
                                Boolean.toString(pSchduleUpdate.isScanAfterUpdate()))
                };
            }
        }
        return properties;
    }

    /**
     * One request carrying the remote-lock notification flag as "true" or "false".
     */
    public static final PropertyInfo createProperty_setNotifyRemoteLock(boolean pEnable) {
        PropertyInfo property = createRequestProperty(PROPERTY_ID_SET_NOTIFY_REMOTE_LOCK,
                Boolean.toString(pEnable));
        return property;
    }

    /**
     * ID-only read request whose reply is meant for parseResult_getDeviceAdminStatus.
     */
    public static final PropertyInfo createProperty_getDeviceAdminStatus() {
        return createRequestProperty(PROPERTY_ID_GET_IS_DEVICE_ADMIN_MODE);
    }

    /**
     * Returns true only when the reply has the device-admin read ID, an OK result and exactly one
     * value, and that value parses as true; every other case gives false instead of throwing.
     * pProperty itself must be non-null.
     */
    public static final boolean parseResult_getDeviceAdminStatus(PropertyInfo pProperty) {
        boolean ret = false;
        if (PROPERTY_ID_GET_IS_DEVICE_ADMIN_MODE == pProperty.mId && pProperty.mResult ==
                RESULT_OK
                && pProperty.mValues != null && pProperty.mValues.length == 1) {

            // TextUtils.isEmpty covers both null and "", so either gives false here.
            ret = TextUtils.isEmpty(pProperty.mValues[0]) ? false :
                    Boolean.parseBoolean(pProperty.mValues[0]);
        }
        return ret;
    }

    public static final PropertyInfo createProperty_enableDeviceAdmin(boolean pEnable) {
        // One request carrying the device-admin flag as "true" or "false".
        PropertyInfo property = createRequestProperty(PROPERTY_ID_SET_IS_DEVICE_ADMIN_MODE,
                Boolean.toString(pEnable));
        return property;
    }

    public static final PropertyInfo[] createProperties_setUninstallProtection(
            UninstallProtection pUninstallProtection) {
        // Returns null for null input. In both branches the password request comes before the
        // on/off request; disabling sends a password request whose only value is null, then
        // "false".
        PropertyInfo[] properties = null;
        if (pUninstallProtection != null) {
            if (pUninstallProtection.isEnabled()) {
                properties = new PropertyInfo[] {
                        createRequestProperty(PROPERTY_ID_SET_UNINSTALL_PROTECTION_PASSWORD,
                                pUninstallProtection.getPassword()),
                        createRequestProperty(PROPERTY_ID_SET_UNINSTALL_PROTECTION_ON_OFF,
                                Boolean.toString(true))
                };
            } else {
                properties = new PropertyInfo[] {
                        createRequestProperty(PROPERTY_ID_SET_UNINSTALL_PROTECTION_PASSWORD,
                                new String[] {
                                        null
                                }),
                        createRequestProperty(PROPERTY_ID_SET_UNINSTALL_PROTECTION_ON_OFF,
                                Boolean.toString(false))
                };
            }
        }
        return properties;
    }

    public static final PropertyInfo createProperty_getUninstallProtectionStatus() {
        // ID-only read request whose reply is meant for parseResult_getUninstallProtectionStatus.
        return createRequestProperty(PROPERTY_ID_GET_UNINSTALL_PROTECTION_ON_OFF);
    }

    public static final boolean parseResult_getUninstallProtectionStatus(PropertyInfo pProperty) {
        // Uses the same checks as parseResult_getDeviceAdminStatus against the
        // uninstall-protection read ID; a reply with the wrong ID gives false.
        boolean ret = false;
        if (PROPERTY_ID_GET_UNINSTALL_PROTECTION_ON_OFF == pProperty.mId && pProperty.mResult
                == RESULT_OK
                && pProperty.mValues != null && pProperty.mValues.length == 1) {

            ret = TextUtils.isEmpty(pProperty.mValues[0]) ? false :
                    Boolean.parseBoolean(pProperty.mValues[0]);
        }
        return ret;
    }

    //----------------------------------

    private static final PropertyInfo createRequestProperty(int pId, String... pValues) {
        // The values array is stored as mValues as given. For example, new String[]{null} gives
        // one null value, and passing no values gives an empty array.
        PropertyInfo pi = new PropertyInfo();
        pi.mId = pId;
        pi.mValues = pValues;
        return pi;
    }

    /**
     * Calls with no values resolve to this overload, and mValues is not assigned here.
     */
    private static final PropertyInfo createRequestProperty(int pId) {
        PropertyInfo pi = new PropertyInfo();
        pi.mId = pId;
        return pi;
    }
}
