/*
 * Reads and toggles the ADB enabled flag in Settings.Secure through the ContentResolver passed in
 * by the factory. setUsbDebugEnable first reads the current flag with isUsbDebugEnabled and writes
 * only when the requested state differs, returning whether a write happened.
 */
package jp.co.telvezo.android.sdk.base.function.device.usbdebug;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * UsbDebug設定
 */
/* default */class UsbDebugSettingImpl implements UsbDebugSetting {
    
    private static final String LOG_TAG = "UsbDebugControlSetting";

    // 設定値取得対象
    private ContentResolver mCr = null;

    /**
     * コンストラクタ
     * @param cr ContentResolver
     */
    public UsbDebugSettingImpl(ContentResolver cr) {
        SdkLog.i(LOG_TAG, "ENTER UsbDebugControlImpl");
        mCr = cr;

    }

    /**
     * UsbDebugControl取得
     */
    @Override
    public boolean isUsbDebugEnabled() throws UnsupportedOperationException {
        SdkLog.i(LOG_TAG, "ENTER getUsbDebugSetting");

        // 設定取得
        int iStatus = Settings.Secure.getInt(mCr, Settings.Secure.ADB_ENABLED, 0);

        // USB DEBUGを有効化する場合の設定値：１
        // USB DEBUGを無効化する場合の設定値：０
        if (iStatus == 1) {
            return true;
        } else if (iStatus == 0) {
            return false;

            // 想定外の値である場合
        } else {
            // Any stored value other than 0 or 1, such as 2, is rejected; a missing setting reads
            // as the default 0 and so counts as disabled.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * UsbDebugControl設定 <br>
     * 
     * @param setValue 機能無効：false 機能有効：true
     * @return 設定完了 : true <br>
     *         既にsetValueの状態になっている場合：false <br>
     * @throws SystemUnsignedException
     *             セキュリティー例外をラップして投げる
     */
    @Override
    public boolean setUsbDebugEnable(boolean setValue) throws SystemUnsignedException {
        SdkLog.i(LOG_TAG, "ENTER setUsbDebugSetting");

        // 既にsetValueの状態になっているかチェック
        boolean bStatus = isUsbDebugEnabled();

        SdkLog.d(LOG_TAG, "setUsbDebugEnable " + "setValue = " + setValue
                + ", status = " + bStatus);

        // Only the write sits inside this block, so an UnsupportedOperationException from the read
        // above passes to the caller unchanged.
        try {
            // 設定変更が必要
            if ((setValue == true && bStatus == false)
                    || (setValue == false && bStatus == true)) {
                // 設定変更
                Settings.Secure.putInt(mCr,
                                       Settings.Secure.ADB_ENABLED,
                                       setValue ? 1 : 0);
                // For example, setValue true with the flag at 0 writes 1 and returns true.
                return true;
            } else {
                SdkLog.w(LOG_TAG, "set : UsbDebug setting is already " + bStatus + ". " +
                            "Finish runnning.");
                return false;
            }
        } catch (SecurityException e) {
            // A SecurityException from putInt is rethrown as SystemUnsignedException, the checked
            // exception this method declares.
            throw new SystemUnsignedException();
        }
    }
}
