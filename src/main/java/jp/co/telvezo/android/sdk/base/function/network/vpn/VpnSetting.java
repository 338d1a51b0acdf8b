package jp.co.telvezo.android.sdk.base.function.network.vpn;

import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile;

/**
 * VPN 設定インターフェース。
 */
public interface VpnSetting {

    /**
     * プロファイルを追加する。
     *
     * @param profile 追加する Profile
     * @return true:成功　false:失敗
     */
    public boolean addProfile(VpnProfile profile);

    /**
     * プロファイルを更新する。
     *
     * @param profile 更新する Profile
     * @return true:成功　false:失敗
     */
    public boolean updateProfile(VpnProfile profile);

    /**
     * 指定したプロファイルを削除する。
     *
     * @param profileId 削除する Profile の ID。
     * @return true:成功　false:失敗
     */
    public boolean deleteProfile(String profileId);

    /**
     * プロファイルをすべて取得する。
     *
     * @return すべての VPN Profile
     */
    public List<VpnProfile> getProfileList();

    /**
     * VPN が有効となっているか判定する。
     *
     * @return false:VPN 無効 true:VPN 有効
     */
    public boolean isEnabled();

    /**
     * ユーザ名、パスワード、Profile Name を指定して、VPN を接続する。
     *
     * @param userName    ユーザ名
     * @param password    パスワード
     * @param profileName 接続するプロファイル名
     * @return true:正常終了 false:異常終了
     */
    public boolean enableProfile(String userName, String password, String profileName);

    /**
     * VPN の接続を切断する。
     *
     * @return true:正常終了 false:異常終了
     */
    public boolean disableProfile();

    /**
     * 接続に使用しているVPNProfileを返却する
     *
     * @return 接続されているProfile Nullの場合VPN非接続
     */
    public VpnProfile getEnabledProfile();

    /**
     * VPN の接続ステータス(接続済み或いは未接続)の取得
     *
     * @return 未接続、接続済み・未接続履歴なしの何れか
     */
    public VpnStatus getConnectionStatus();
}
