/*
 * Holds the file-placement part of a distribution policy: a save path, an internal-storage flag
 * and two optional nested option objects, and converts them to and from a string-keyed data map.
 * setFromDataMap reads each MAP_KEY entry through DataMapUtil and toDataMap writes the same keys
 * back, so the key constants are the contract shared by both directions. The nested
 * FileContentOption and ZipFileContentOption follow the same IDataMapper pattern and travel as
 * sub-maps under the option and zip_option keys.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class FileContent implements IDataMapper {


    /**
     * データマップキー[ファイル保存先(save_path)]
     */
    public static final String MAP_KEY_SAVE_PATH = "save_path";

    /**
     * データマップキー[内部ストレージを使用するか(internal_storage_enabled)]
     */
    public static final String MAP_KEY_INTERNAL_STORAGE_ENABLED = "internal_storage_enabled";

    /**
     * データマップキー[オプション設定(option)]
     */
    public static final String MAP_KEY_OPTION = "option";

    /**
     * データマップキー[Zip同梱のファイル操作設定(zip_option)]
     */
    public static final String MAP_KEY_ZIP_OPTION = "zip_option";


    /**
     * Target location for the distributed file; null is the fallback given when save_path is read.
     */
    private String mSavePath;

    private boolean mInternalStorageEnabled;

    /**
     * Nested overwrite settings; null is the fallback given when option is read, so callers must
     * check before dereferencing.
     */
    private FileContentOption mOption;

    /**
     * Nested Zip extraction settings; like mOption it can be null after reading, so check before
     * use.
     */
    private ZipFileContentOption mZipOption;



    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // All four fields are reassigned on every call, so a second call replaces earlier values
        // rather than merging. The third argument of each read is the fallback DataMapUtil is
        // given: null for the path and both nested options, false for the flag.
        mSavePath = DataMapUtil.getString(map, MAP_KEY_SAVE_PATH, null);
        mInternalStorageEnabled = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_INTERNAL_STORAGE_ENABLED, false);
        mOption = DataMapUtil.getDataMap(map, MAP_KEY_OPTION, null, FileContentOption.class);
        mZipOption = DataMapUtil.getDataMap(map, MAP_KEY_ZIP_OPTION, null, ZipFileContentOption.class);
    }



    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_SAVE_PATH, mSavePath);
        // The flag is put directly as a boxed Boolean, so the key is written even when the value
        // is false. The other three entries are written through DataMapUtil helpers, which decide
        // how a null value is stored.
        map.put(MAP_KEY_INTERNAL_STORAGE_ENABLED, mInternalStorageEnabled);
        DataMapUtil.putDataMap(map, MAP_KEY_OPTION, mOption);
        DataMapUtil.putDataMap(map, MAP_KEY_ZIP_OPTION, mZipOption);
        return map;
    }


    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public boolean getInternalStorageEnabled() {
        return mInternalStorageEnabled;
    }

    public void setInternalStorageEnabled(boolean internalStorageEnabled) {
        mInternalStorageEnabled = internalStorageEnabled;
    }

    public FileContentOption getOption() {
        return mOption;
    }

    public void setOption(FileContentOption option) {
        mOption = option;
    }

    public ZipFileContentOption getZipOption() {
        return mZipOption;
    }

    public void setZipOption(ZipFileContentOption zipOption) {
        mZipOption = zipOption;
    }

    /**
     * 配布設定における添付ファイルの上書保存に関するオプション設定
     */
    public static class FileContentOption implements IDataMapper {

        /**
         * データマップキー[上書保存(overwrite_save)]
         */
        public static final String MAP_KEY_OVERWRITE_SAVE = "overwrite_save";

        /**
         * Whether an existing file may be overwritten when saving; the only state of this option.
         */
        private boolean mOverwriteSave;


        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // This field is read with getEmptyToBoolean and written with putEmptyFromBoolean.
            // ZipFileContentOption uses the same pair, so both nested flags share one encoding in
            // the map.
            mOverwriteSave = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_OVERWRITE_SAVE);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_OVERWRITE_SAVE, mOverwriteSave);
            return map;
        }


        public boolean isOverwriteSave() {
            return mOverwriteSave;
        }

        public void setOverwriteSave(boolean overwriteSave) {
            mOverwriteSave = overwriteSave;
        }
    }

    /**
     * 配布設定における添付ファイルのZip解除に関するオプション設定
     */
    public static class ZipFileContentOption implements IDataMapper {

        /**
         * データマップキー[配布ファイルがZipの場合にZipの解凍を行うか(zip_file_extract)]
         */
        public static final String MAP_KEY_ZIP_FILE_EXTRACT = "zip_file_extract";

        /**
         * Whether a distributed Zip archive is extracted; the only state of this option.
         */
        private boolean mZipFileExtract;


        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Uses the same getEmptyToBoolean / putEmptyFromBoolean pairing as FileContentOption,
            // so both flags are stored the same way.
            mZipFileExtract = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ZIP_FILE_EXTRACT);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ZIP_FILE_EXTRACT, mZipFileExtract);
            return map;
        }


        public boolean isZipFileExtract() {
            return mZipFileExtract;
        }

        public void setZipFileExtract(boolean zipFileExtract) {
            mZipFileExtract = zipFileExtract;
        }
    }
}
