/*
 * Holds one proxy setting: host, port, enabled flag and an optional list of hosts that bypass the
 * proxy. The public constructors validate host and port and always mark the setting enabled. The
 * protected constructor takes every value as given, so only it can produce a disabled or
 * unvalidated instance. Getters hand back the stored values, and the exclusion list is exposed
 * read-only.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * プロキシの設定情報を表すクラスである。
 */
public class ProxyInfo {

    private static final String TAG = ProxyInfo.class.getName();

    /**
     * プロキシポート番号の範囲外の値
     */
    private static final int INVALID_PORT_NUMBER = -1;

    /**
     * 許容されるポート番号の最小値
     */
    private static final int MIN_PORT_NUMBER = 1;

    /**
     * 許容されるポート番号の最大値
     */
    private static final int MAX_PORT_NUMBER = 65535;

    /**
     * プロキシを使用する設定の場合にtrue
     */
    private boolean mIsEnabled;

    /**
     * ホスト名
     */
    private String mHostName = null;

    /**
     * ポート番号
     */
    private int mPort = INVALID_PORT_NUMBER;

    /**
     * プロキシを使用しないホスト名のリスト
     */
    private List<String> mExclusionList;

    /**
     * コンストラクタ。 mIsEnabledにはtrueが設定される状態となる。
     * 
     * @param hostName
     *            ホスト名。null指定不可。
     * @param port
     *            ポート番号。値が範囲外の場合はIllegalArgumentException。
     * @param exclusionList
     *            プロキシを使用しないホスト名リストを表すリスト。null指定可。
     * @exception IllegalArgumentException
     *                引数が不正
     */
    public ProxyInfo(String hostName, int port, List<String> exclusionList) {

        // The host is only checked for null; an empty string passes.
        if (hostName == null) {
            throw new IllegalArgumentException("hostName is null");
        }

        // Both ends are inclusive: 1 and 65535 pass, while 0 and 65536 throw.
        if ((port < MIN_PORT_NUMBER) || (port > MAX_PORT_NUMBER)) {
            SdkLog.w(TAG, "port number is out of range.");
            throw new IllegalArgumentException("Port number is out of range.");
        }

        mHostName = hostName;
        mPort = port;
        mIsEnabled = true;
        
        // The caller's list is kept by reference, so later changes the caller makes show through
        // getExclusionList's read-only view.
        mExclusionList = exclusionList;
    }

    /**
     * コンストラクタ。除外リストなしで生成する。 mIsEnabledにはtrueが設定される状態となる。
     * 
     * @param hostName
     *            ホスト名。null指定不可。
     * @param port
     *            ポート番号。値が範囲外の場合はIllegalArgumentException。
     * @exception IllegalArgumentException
     *                引数が不正
     */
    public ProxyInfo(String hostName, int port) {
        // Delegates with a null exclusion list, which getExclusionList reports as an empty list.
        this(hostName, port, null);
    }

    /**
     * ホスト名を取得する。
     * 
     * @return ホスト名
     */
    public String getHostName() {
        SdkLog.i(TAG, "Enter getHostName");
        return mHostName;
    }

    /**
     * ポート番号を取得する。
     * 
     * @return ポート番号
     */
    public int getPort() {
        SdkLog.i(TAG, "Enter getPort");
        return mPort;
    }
    
    /**
     * プロキシを使用する設定の場合はtrueを、使用しない設定の場合はfalseを返す。
     * 
     * @return プロキシ設定
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * プロキシを使用しないホスト名のリストを表すList<String>を取得する。
     * 
     * @return List<String>プロキシを使用しないホスト名のリストを表すList<String>
     *         返されるリストは変更不可としてラップされる。
     *         例えば返されたリストに対してadd()した場合には例外が発生する。
     */
    public List<String> getExclusionList() {
        // Null and empty both yield the shared immutable empty list, so callers never receive
        // null.
        if (mExclusionList == null || mExclusionList.isEmpty()) {
            return Collections.emptyList();
        } else {
            return Collections.unmodifiableList(mExclusionList);
        }
    }
    

    /**
     * すべての値を指定して生成するコンストラクタ。引数の検証は行わない。
     * 
     */
    protected ProxyInfo(boolean isEnabled, String hostName, int port,
            List<String> exclusionList) {
        // No checks here: a subclass can pass isEnabled false, a null host, or a port outside
        // 1..65535 such as -1.
        mIsEnabled = isEnabled;
        mHostName = hostName;
        mPort = port;
        mExclusionList = exclusionList;
    }
}
