/*
 * Holds login credentials sent as four string keys: company code, certification code, user login
 * and user password. The constructors fill different subsets: code plus certification code, code
 * plus login and password taken from a UserInfo, or all four from a data map. Fields that are not
 * filled stay null. toDataMap writes all four through putString regardless of which constructor
 * was used. UserInfo only carries a login and password for the second constructor.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class CompanyCredential implements IDataMapper {
    public static final String MAP_KEY_COMPANY_CREDENTIAL = "company_credential";
    public static final String MAP_KEY_COMPANY_CODE = "company_code";
    public static final String MAP_KEY_CERTIFICATION_CODE = "certification_code";
    public static final String MAP_KEY_USER_LOGIN = "user_login";
    public static final String MAP_KEY_USER_PASSWORD = "user_password";

    private String companyCode = null;
    private String certificationCode = null;
    private String userLogin = null;
    private String userPassword = null;

    public CompanyCredential() {
        ;
    }

    public CompanyCredential(String companyCode, String certificationCode) {
        this.companyCode = companyCode;
        this.certificationCode = certificationCode;
    }

    /**
     * userInfo is dereferenced at once, so passing null throws NullPointerException.
     * certificationCode stays null on this path.
     */
    public CompanyCredential(String companyCode, UserInfo userInfo) {
        this.companyCode = companyCode;
        this.userLogin = userInfo.getmUserLogin();
        this.userPassword = userInfo.getmUserPassword();
    }

    public CompanyCredential(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // All four fields are reassigned, so a key missing from the map resets that field to the
        // null fallback given here.
        companyCode = DataMapUtil.getString(dataMap, MAP_KEY_COMPANY_CODE, null);
        certificationCode = DataMapUtil.getString(dataMap, MAP_KEY_CERTIFICATION_CODE, null);
        userLogin = DataMapUtil.getString(dataMap, MAP_KEY_USER_LOGIN, null);
        userPassword = DataMapUtil.getString(dataMap, MAP_KEY_USER_PASSWORD, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Fields are written in the same order they are read, so a map read in and written back
        // covers the same four keys.
        DataMapUtil.putString(dataMap, MAP_KEY_COMPANY_CODE, companyCode);
        DataMapUtil.putString(dataMap, MAP_KEY_CERTIFICATION_CODE, certificationCode);
        DataMapUtil.putString(dataMap, MAP_KEY_USER_LOGIN, userLogin);
        DataMapUtil.putString(dataMap, MAP_KEY_USER_PASSWORD, userPassword);
        return dataMap;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCertificationCode() {
        return certificationCode;
    }

    public void setCertificationCode(String certificationCode) {
        this.certificationCode = certificationCode;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * Its fields have no setters and are fixed by the constructor.
     */
    public static class UserInfo {
        private String mUserLogin;
        private String mUserPassword;

        public UserInfo(String id, String password) {
            this.mUserLogin = id;
            this.mUserPassword = password;
        }

        public String getmUserLogin() {
            return mUserLogin;
        }

        public String getmUserPassword() {
            return mUserPassword;
        }
    }
}
