/*
 * Reduces the scan target to one of three enum states and maps it to and from a key-value map in
 * which at most one of two flag keys is written. setFromDataMap checks "all_files" before
 * "apk_files_only", so the first wins when both report true. toDataMap writes only the key for the
 * current state and adds nothing for NONE. The field starts as NONE, and setType turns null into
 * NONE, so this class never stores null there.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * スキャン対象の種類を保持します<br/>
 * スキャン対象はファイルはなんでもOKか、.apkのみの2種類です
 * 
 */
public class ScanTarget implements IDataMapper {
    private static final String MAP_KEY_ALL_FILES = "all_files";
    private static final String MAP_KEY_APK_FILES_ONLY = "apk_files_only";

    private ScanTargetType mScanTargetType = ScanTargetType.NONE;

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {

        if (DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ALL_FILES)) {
            mScanTargetType = ScanTargetType.ALL_FILES;

        } else if (DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_APK_FILES_ONLY)) {
            mScanTargetType = ScanTargetType.APK_FILES_ONLY;

        } else {
            // Resetting to NONE keeps a reused instance from holding a previous choice when
            // neither key reports true.
            mScanTargetType = ScanTargetType.NONE;
        }

    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        // For NONE neither branch runs, so the returned map is empty.
        if (mScanTargetType == ScanTargetType.ALL_FILES) {
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ALL_FILES, true);

        } else if (mScanTargetType == ScanTargetType.APK_FILES_ONLY) {
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_APK_FILES_ONLY, true);
        }

        return map;
    }

    /**
     * スキャン対象の種類を設定します
     * 
     * @param type スキャン対象の種類
     */
    public void setType(ScanTargetType type) {

        // A null type is stored as NONE, so isAllFiles and isApkFilesOnly never see null.
        if (type != null) {
            mScanTargetType = type;
        } else {
            mScanTargetType = ScanTargetType.NONE;
        }

    }

    /**
     * 任意のファイルを対象としてスキャンする場合は true
     * 
     * @return 任意のファイルを対象としてスキャンする場合は true
     */
    public boolean isAllFiles() {
        return (mScanTargetType == ScanTargetType.ALL_FILES);
    }

    /**
     * .apk ファイルのみを対象としてスキャンする場合は true
     * 
     * @return .apk ファイルのみを対象としてスキャンする場合は true
     */
    public boolean isApkFilesOnly() {
        return (mScanTargetType == ScanTargetType.APK_FILES_ONLY);
    }

    /**
     * スキャン対象の種類の列挙型
     */
    public enum ScanTargetType {
        /**
         * intValue exposes these codes, and valueOf maps a code back. For example, valueOf(2) is
         * APK_FILES_ONLY, while null or an unknown code such as 7 gives NONE.
         */
        NONE(0),
        ALL_FILES(1),
        APK_FILES_ONLY(2);

        private int mType;

        ScanTargetType(int type) {
            mType = type;
        }

        public int intValue() {
            return mType;
        }

        public static ScanTargetType valueOf(Integer type) {
            if (type != null) {
                int i_type = type;
                for (ScanTargetType e : values()) {
                    if (i_type == e.intValue()) {
                        return e;
                    }
                }
            }
            return NONE;
        }

        /**
         * False only for NONE, because the three codes are distinct.
         */
        public boolean isInRange() {
            return (mType != NONE.mType);
        }
    }
}
