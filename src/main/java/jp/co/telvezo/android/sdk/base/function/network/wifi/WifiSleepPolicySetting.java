package jp.co.telvezo.android.sdk.base.function.network.wifi;

/**
 * Wi-Fi のスリープポリシー設定インターフェース.
 *
 */
public interface WifiSleepPolicySetting {

    /**
     * Wi-Fi のスリープポリシーを設定する.
     *
     * @param policy 設定するポリシー
     * @return ポリシーが新規設定された場合はtrue、
     *                  すでに設定済みの場合はfalse
     */
    public boolean setPolicy(SleepPolicy policy);

    /**
     * Wi-Fi のスリープポリシーを取得する.
     *
     * @return Wi-Fi のスリープポリシー
     */
    public SleepPolicy getPolicy();
}
