/*
 * Wi-Fi setting item that supports easy setting by binding its switch to a WifiEnabler, which is
 * created per bound button and stopped on rebinding or clean-up.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Wi-Fi設定
 */
public class WifiSettingData extends SettingData {

    /**
     * Wi-Fi制御処理
     */
    private WifiEnabler mEnabler;

    /**
     * コンストラクタ
     *
     * @param resourceName セキュア識別
     * @param isRestricted 制限対象になる場合true
     * @param entryData    設定エントリー
     */
    protected WifiSettingData(String resourceName, boolean isRestricted,
                              EntryData entryData) {
        super(resourceName, isRestricted, entryData);
    }

    @Override
    protected final boolean actSetCompoundButton(Context context,
                                                 CompoundButton compoundButton) {
        // 設定
        boolean result = false;
        // A null context or button returns false, so SettingData keeps its previous button and the
        // existing enabler keeps running.
        if (context != null && compoundButton != null) {
            // 既に設定されている場合、削除する
            if (mEnabler != null) {
                // Pausing the old enabler first unregisters its receiver and detaches its listener
                // from the previous button.
                mEnabler.pause();
                mEnabler = null;
            }
            // 新しいスイッチで制御を開始する
            mEnabler = new WifiEnabler(context, compoundButton);
            mEnabler.resume();

            result = true;
        }
        return result;
    }

    @Override
    protected final void actCleanUp() {
        // 設定されている場合、停止して破棄する
        if (mEnabler != null) {
            // Clean-up with no bound enabler does nothing.
            mEnabler.pause();
            mEnabler = null;
        }
    }

    @Override
    protected final boolean actCanEasySetting() {
        return true;
    }
}
