/*
 * Binds the Bluetooth setting entry to a toggle switch. A model-specific helper is chosen at
 * construction, each actSetCompoundButton call replaces any running BluetoothEnabler with a new
 * resumed one, and actCleanUp drops both.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting.bluetooth;

import android.content.Context;
import android.widget.CompoundButton;

import jp.co.telvezo.bizagent.securesetting.data.setting.EntryData;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;

/**
 * Bluetooth 設定情報クラス.
 *
 */
public class BluetoothSettingData extends SettingData
{

    /** Bluetooth ネットワーク状態判定用 Helper インスタンス */
    private BluetoothHelper mHelper;

    /** Bluetooth 状態変化の監視制御クラス */
    private BluetoothEnabler mEnabler;

    /**
     * コンストラクタ.
     *
     * @param settingLabel  対象設定に関する表示ラベル文字列
     * @param show          対象設定を警告リストに表示するか
     * @param entryData     対象設定に対する検査項目情報
     */
    public BluetoothSettingData(String settingLabel, boolean show, EntryData entryData)
    {
        super(settingLabel, show, entryData);

        // Picked from Build.MODEL; create() never returns null, so mHelper is null only after
        // actCleanUp.
        mHelper = BluetoothHelper.create();
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.SettingData#actSetCompoundButton(android.content.Context, android.widget.CompoundButton)
     */
    @Override
    protected final boolean actSetCompoundButton(Context context, CompoundButton compoundButton)
    {
        if (    mHelper == null ||
                context == null ||
                compoundButton == null)
        {
            // After actCleanUp mHelper is null, so binding a switch fails until a new instance is
            // made.
            return false;
        }

        /* 既存の監視制御クラスの破棄 */
        if (mEnabler != null)
        {
            // Paused first so the replaced enabler is not left resumed alongside the new one.
            mEnabler.pause();
            mEnabler = null;
        }

        /* 監視制御開始 */
        mEnabler = new BluetoothEnabler(context, mHelper, compoundButton);
        mEnabler.resume();

        return true;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.SettingData#actCanEasySetting()
     */
    @Override
    protected final boolean actCanEasySetting()
    {
        // False once actCleanUp has cleared the helper.
        return mHelper != null;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.telvezo.bizagent.securesetting.data.setting.SettingData#actCleanUp()
     */
    @Override
    protected final void actCleanUp()
    {
        /* BluetoothHelper は使い捨て. */
        if (mHelper != null)
        {
            mHelper = null;
        }

        /* Bluetooth エネイブラの破棄 */
        if (mEnabler != null)
        {
            // Pausing before dropping the reference mirrors the replacement step in
            // actSetCompoundButton.
            mEnabler.pause();
            mEnabler = null;
        }
    }

}
