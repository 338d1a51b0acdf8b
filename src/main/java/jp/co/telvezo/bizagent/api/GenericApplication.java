package jp.co.telvezo.bizagent.api;

import android.os.Bundle;

/**
 * ジェネリック情報で指定された連携アプリの情報を保持するクラスです。
 */
public class GenericApplication {
    private String mPackageName;
    private String mServiceClassName;
    /**
     * Message.what to send after binding. null when the spec has no "what".
     */
    private Integer mWhat;
    private String[] mPermissions;
    private Bundle mData;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getServiceClassName() {
        return mServiceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        mServiceClassName = serviceClassName;
    }

    public Integer getWhat() {
        return mWhat;
    }

    public void setWhat(int what) {
        mWhat = what;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public void setPermissions(String[] permissions) {
        mPermissions = permissions;
    }

    public Bundle getData() {
        return mData;
    }

    public void setData(Bundle data) {
        mData = data;
    }
}
