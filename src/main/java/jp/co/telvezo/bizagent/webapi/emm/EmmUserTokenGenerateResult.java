/*
 * Response of emm_user_token_generate read from a data map: a token string and an optional nested
 * error whose only field says whether the request may be retried. retryable() combines the two so
 * callers can decide whether to send the request again.
 */
package jp.co.telvezo.bizagent.webapi.emm;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class EmmUserTokenGenerateResult implements IDataMapper {

    private static final String MAP_KEY_TOKEN = "token";
    private static final String MAP_KEY_ERROR = "error";

    private String token;
    private Error error;

    public EmmUserTokenGenerateResult(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        token = DataMapUtil.getString(dataMap, MAP_KEY_TOKEN, null);
        error = DataMapUtil.getDataMap(dataMap, MAP_KEY_ERROR, null , Error.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putString(dataMap, MAP_KEY_TOKEN, token);
        DataMapUtil.putObject(dataMap, MAP_KEY_ERROR, error);
        return dataMap;
    }

    /**
     * tokenを取得する
     *
     * @return token
     * アクセストークン
     */
    public String getToken() {
        return token;
    }

    /**
     * 当該リクエストがリトライ可能かどうかを返す。
     *
     * @retval true
     * 当該リクエストはリトライ可能
     * @retval false
     * リトライ不可能
     */
    public boolean retryable() {
        // True when there is no error entry at all, as in {"token": "abc"}, or when the error says
        // it is retryable. {"error": {}} gives false because the nested flag defaults to false.
        if (error == null || error.retryable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * アクセストークンを発行できなかった理由を表す
     */
    public static class Error implements IDataMapper {

        private static final String MAP_KEY_RETRYABLE = "retryable";

        /**
         * Starts false, and a missing "retryable" key keeps it false, so an error without the flag
         * is treated as not retryable.
         */
        private boolean retryable = false;

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            retryable = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_RETRYABLE, false);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_RETRYABLE, retryable);
            return dataMap;
        }

        /**
         * retryableを取得する
         *
         * @return retryable
         * trueはリトライ可能
         */
        public boolean retryable() {
            return retryable;
        }
    }
}
