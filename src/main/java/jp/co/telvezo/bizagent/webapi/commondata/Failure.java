/*
 * Carries an error reply as a map with one key, error_info, whose nested map holds a numeric code
 * and a message. setFromDataMap, which the map constructor also runs, builds a nested ErrorInfo
 * from that map. toDataMap writes it back under the same key, so a map read in and written out
 * keeps the same two inner keys. ErrorInfo handles the inner conversion of code and message.
 */
package jp.co.telvezo.bizagent.webapi.commondata;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class Failure implements IDataMapper  {

    //Params
    /**
     * json基底キー明.
     */
    public static final String MAP_KEY_ERROR_INFO = "error_info";

    //Variables
    /** エラー情報. */
    private ErrorInfo mErrorInfo;

    //ctor
    /**
     * Constructor.
     */
    public Failure() {
    }

    /**
     * Constructor.
     * @param dataMap JSONを解析したMap.
     */
    public Failure(final Map<String, Object> dataMap) {
        // Delegates to setFromDataMap so that building from a map and refilling an existing
        // instance read keys the same way.
        setFromDataMap(dataMap);
    }


    // override
    @SuppressWarnings("unchecked")
    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {
        // Replaces any earlier ErrorInfo; the nested map under error_info is handed to DataMapUtil
        // with ErrorInfo.class so the result comes back typed as ErrorInfo.
        mErrorInfo = DataMapUtil.getDataMap(dataMap, MAP_KEY_ERROR_INFO, null, ErrorInfo.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        // Written under the same key setFromDataMap reads, so the two methods stay symmetric.
        DataMapUtil.putDataMap(dataMap, MAP_KEY_ERROR_INFO, mErrorInfo);
        return dataMap;
    }


    //Properties
    /**
     * エラー情報を取得します.
     * @return エラー情報.
     */
    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * エラー情報を設定します.
     * @param errorInfo エラー情報.
     */
    public void setErrorInfo(final ErrorInfo errorInfo) {
        mErrorInfo = errorInfo;
    }


    /**
     * エラー情報.
     */
    public static class ErrorInfo implements  IDataMapper {

        //Params
        /**
         * json基底キー明.
         */
        public static final String MAP_KEY_CODE = "code";
        /**
         * json基底キー明.
         */
        public static final String MAP_KEY_MESSAGE = "message";


        //Variables
        /**
         * エラーコード.
         */
        private Integer mCode;

        /**
         * エラーメッセージ.
         */
        private String mMessage;


        //ctor
        /**
         * Constructor.
         */
        public ErrorInfo() {
        }

        // override
        @Override
        public void setFromDataMap(final Map<String, Object> dataMap) {
            // The code goes through getObject into an Integer field while the message uses
            // getString; the two keys are read independently, so either may be present alone.
            mCode = DataMapUtil.getObject(dataMap, MAP_KEY_CODE, null);
            mMessage = DataMapUtil.getString(dataMap, MAP_KEY_MESSAGE, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            // Both fields go out under the same keys setFromDataMap reads, keeping a round trip of
            // code and message symmetric.
            DataMapUtil.putObject(dataMap, MAP_KEY_CODE, mCode);
            DataMapUtil.putObject(dataMap, MAP_KEY_MESSAGE, mMessage);
            return dataMap;
        }


        //Properties
        /**
         * エラーコードを取得します.
         * @return エラーコード.
         */
        public Integer getCode() {
            return mCode;
        }

        /**
         * エラーメッセージを取得します.
         * @return エラーメッセージ.
         */
        public String getMessage() {
            return mMessage;
        }

        /**
         * エラーコードを設定します.
         * @param code エラーコード.
         */
        public void setCode(final Integer code) {
            mCode = code;
        }

        /**
         * エラーメッセージを設定します.
         * @param message エラーメッセージ.
         */
        public void setMessage(final String message) {
            mMessage = message;
        }

    }

}
