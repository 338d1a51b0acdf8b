/*
 * Reads and writes the system setting that controls touch tones during dialing, through a
 * ContentResolver taken from the Context at construction. isEnabled treats a missing value as an
 * error, while enable and disable store 1 and 0 directly.
 */
package jp.co.telvezo.android.sdk.base.function.device.touchtone;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * <H3>ダイアル時タッチトーン設定API実装<H3>
 *
 * <br>
 * 【説明】 <br>
 * 本クラスは、ダイアル時タッチトーン設定機能の実装<br>
 * 【内部仕様】 <br>
 * <br>
 * 【用語・略語】 <br>
 * なし<br>
 * 【結合度】 <br>
 * <br>
 * 【その他】 <br>
 * <br>
 *
 */
/* default */class AudibleTouchToneSettingImpl implements AudibleTouchToneSetting {

    private static final String TAG = AudibleTouchToneSettingImpl.class.getName();

    private static final int TOUCHTONE_ON = 1;
    /**
     * Default passed to getInt so that a missing setting can be told apart from a stored value; a
     * stored -1 is treated the same way as a missing one.
     */
    private static final int INVALID_AUDIBLE_TOUCHTONE_POLICY = -1;

    private ContentResolver mContentResolver;

    /**
     * <H3>コンストラクタ<H3>
     * <br>
     * 【説明】<br>
     * コンストラクタ<br>
     * 【内部仕様】<br>
     * <br>
     * <br>
     * 【用語・略語】<br>
     * <br>
     * @param context 
     */
    public AudibleTouchToneSettingImpl(Context context) {
        SdkLog.i(TAG, "ENTER AudibleTouchToneSettingImpl");

        // システム設定のアクセスに使用。
        mContentResolver = context.getContentResolver();
        // Construction fails here so that every later settings call has a resolver to use.
        if (mContentResolver == null) {
            throw new IllegalArgumentException("mContentResolver is null");
        }
    }

    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");

        int tuchtoneControl = Settings.System.getInt(mContentResolver,
                Settings.System.DTMF_TONE_WHEN_DIALING, INVALID_AUDIBLE_TOUCHTONE_POLICY);

        if (tuchtoneControl == INVALID_AUDIBLE_TOUCHTONE_POLICY) {
            throw new OperationException(
                    "Settings.System.getInt(Settings.System.DTMF_TONE_WHEN_DIALING)");
        }

        // Any value below 1 other than -1 counts as disabled, and any value of 1 or more counts as
        // enabled, so a stored 2 returns true.
        if (tuchtoneControl < TOUCHTONE_ON) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void enable() {
        SdkLog.i(TAG, "ENTER enable");

        Settings.System.putInt(mContentResolver, Settings.System.DTMF_TONE_WHEN_DIALING,
                TOUCHTONE_ON);
    }

    @Override
    public void disable() {
        SdkLog.i(TAG, "ENTER disable");

        // 0 is the disabled value, which isEnabled maps back to false.
        Settings.System.putInt(mContentResolver, Settings.System.DTMF_TONE_WHEN_DIALING,
                0);
    }

}
