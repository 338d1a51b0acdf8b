/*
 * Maps four vibration modes onto two device settings: the vibrate_in_silent system value, read and
 * written through the ContentResolver, and the ringer vibrate setting held by AudioManager. The
 * constructor obtains both from the Context and fails early if either is missing. getVibrateMode
 * combines the two current values into one VibrationType name. setVibrateMode writes both values
 * for a chosen type, the system value first, so a failed write leaves the ringer setting
 * untouched.
 */
package jp.co.telvezo.android.sdk.base.function.device.vibration;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <H3>バイブレーション変更及び確認のAPI提供</H3>
 *<br>
 *【説明】<br>
 * 本APIでは、以下の２通りの操作を可能とする。<br>
 *  -　端末のサイレント時バイブレーション設定の有無<br>
 *  -　以下のどのバイブレーション動作にするか<br>
 *    ーいつもバイブレーション<br>
 *    ーサイレントモード以外の時にバイブレーション<br>
 *    ーサイレントモードの時にバイブレーション<br>
 *    ーバイブレーションしない<br>
 * <br>
 *【用語・略語】<br>
 * <br>
 *　【設計の補足】<br>
 * 　<br>
 * <br>
 * <br>
 */
 /* default */class VibrationModeSettingImpl implements VibrationModeSetting {

    private static final String TAG = VibrationModeSettingImpl.class.getName();

    /**
     * Held only to reach the audio service and the resolver during construction.
     */
    private Context mContext;

    /**
     * Settings key string passed to Settings.System for the silent-mode vibration value.
     */
    private static final String VIBRATE_IN_SILENT = "vibrate_in_silent";

    private static final int VIBRATE_IN_SILENT_ON = 1;

    private static final int VIBRATE_IN_SILENT_OFF = 0;

    /**
     * Default for getInt, so an absent key returns -1, which getVibrateMode treats as an error.
     */
    private static final int INVALID_VIBRATION_MODE_POLICY = -1;

    private AudioManager mAudioManager;

    private ContentResolver mContentResolver;

    /**
     * コンストラクタ
     * 【説明】<br>
     * コンストラクタ<br>
     * ContextはNULLの場合は対応せず、例外にして投げる。<br>
     * 【内部仕様】<br>
     *      (mAudioManager/mContentResolver/mContextのNULLチェックを行う。) <br>
     *
     * @param context
     * @throws IllegalArgumentException
     * @throws UnavailableException
     */
    public VibrationModeSettingImpl(Context context) {
        SdkLog.i(TAG, "ENTER VibrateModeSettingImpl");

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        mContext = context;

        // The audio service is checked before the resolver, so a Context lacking both reports
        // UnavailableException.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            throw new UnavailableException("getSystemService(Context.AUDIO_SERVICE) failed");
        }

        // システム設定のアクセスに使用。
        mContentResolver = mContext.getContentResolver();

        // A null resolver throws IllegalArgumentException, unlike the missing audio service case
        // above.
        if (mContentResolver == null) {
            throw new IllegalArgumentException("mContentResolver is null");
        }
    }

    /**
     * <p>バイブレーションの状態を文字列で取得する。</p><br>
     *
     * <b>【パラメータ】</b><br>
     * なし<br>
     *
     * <b>【戻り値】</b><br>
     * 現在のバイブレーション状態
     *
     *<ul><li><p>ALWAYS : 常時バイブレーション</p></li>
     *<li><p>NEVER : 常時バイブレーションしない</p></li>
     *<li><p>UNLESS_SILENT サイレントモードとマナーモード以外にバイブレーションする</p></li>
     *<li><p>ONLY_SILENT サイレントモードとマナーモードの時にバイブレーションする</p></li></ul><br>
     * <br>
     * 
     * @return VibrationTypeに相当する文字列
     */
    @Override
    public String getVibrateMode() {
        SdkLog.i(TAG, "ENTER getVibrateMode");

        // サイレント時にバイブレーションを行うかどうかの設定状態を取得する。
        // 1でオン、その他をオフとして扱う。
        /** サイレント時バイブレーション設定　 */
        boolean isVibrateInSilent = true;

        /** サイレント時バイブレーション設定　解析用　 */
        int vibrateInSilent = -1;
        // A missing key yields the -1 default and throws below; any present value other than 1,
        // such as 0 or 2, counts as off.
        vibrateInSilent = Settings.System.getInt(mContentResolver, VIBRATE_IN_SILENT,
                INVALID_VIBRATION_MODE_POLICY);

        // サイレント時バイブレーション解析
        if (vibrateInSilent == INVALID_VIBRATION_MODE_POLICY) {
            throw new OperationException(
                    "Settings.System.getInt(VIBRATE_IN_SILENT");
        }

        isVibrateInSilent = (vibrateInSilent == VIBRATE_IN_SILENT_ON);

        String ret = "";

        // 着信時のバイブレーション設定状態を取得
        /** 着信時バイブレーション設定 */
        int ringerMode = mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

        // 着信時のバイブレーション設定は
        // VIBRATE_SETTING_OFF、VIBRATE_SETTING_ON、VIBRATE_SETTING_ONLY_SILENT
        // の３種類の状態が存在

        // 以下、VIBRATE_IN_SILENTの状態で処理を変更
        // OFFは、「バイブレーションしない＝＞VibrationType.NEVER」「VIBRATE_SETTING_ON＝＞VibrationType.UNLESS_SILENT」
        // ONは、「VIBRATE_SETTING_ON＝＞VibrationType.ALWAYS」「それ以外は＝＞VibrationType.ONLY_SILENT」
        if (isVibrateInSilent) {
            // 着信時のバイブレーション設定状態に合わせて以下のように返す。
            if (ringerMode == AudioManager.VIBRATE_SETTING_ON) {
                ret = VibrationType.ALWAYS.name();
            } else {
                // Silent vibration on with the ringer at ONLY_SILENT or OFF lands here, so the
                // pair written for ONLY_SILENT (1 and ONLY_SILENT) reads back as ONLY_SILENT.
                ret = VibrationType.ONLY_SILENT.name();
            }
        } else {
            // 着信時のバイブレーション設定状態に合わせて以下のように返す。
            if (ringerMode == AudioManager.VIBRATE_SETTING_ON) {
                ret = VibrationType.UNLESS_SILENT.name();
            } else {
                // Silent vibration off with the ringer at OFF or ONLY_SILENT gives NEVER;
                // setVibrateMode(NEVER) writes 0 and OFF, which reads back here.
                ret = VibrationType.NEVER.name();
            }
        }

        // The enum constant name is returned, so callers can recover the type with
        // VibrationType.valueOf.
        return ret;
    }

    /**
     * <p>新しいバイブレーション設定を行う。</p><br>
     *
     * <b>【パラメータ】</b><br>
     *<ul><li><p>ALWAYS : 常時バイブレーション設定 <br></p>
     *     常時バイブレーションにする場合用 <br></li>
     *<li><p>NEVER : 常時バイブレーションしない設定 <br></p>
     *     常時バイブレーションにしない場合用 <br></li>
     *<li><p>UNLESS_SILENT サイレントモードとマナーモード以外にバイブレーション設定 <br></p>
     *     サイレントモードとマナーモード以外にバイブレーションする場合用 <br></li>
     *<li><p>ONLY_SILENT サイレントモードとマナーモードの時にバイブレーション設定 <br></p>
     *     サイレントモードか　マナーモードの時にバイブレーションをする場合用 <br></li></ul><br>
     * <br>
     * <br>
     * 
     * @param setType 設定するバイブレーションの設定値
     */
    @Override
    public void setVibrateMode(VibrationType setType) {
        SdkLog.i(TAG, "ENTER setVibrateMode");

        // VibrationType型からVIBRATE_IN_SILENTに変換
        /** サイレント時バイブレーション設定 */
        int result = 0;
        /** パラメータ解析用（音量） */
        int volumeType = AudioManager.VIBRATE_TYPE_RINGER;
        /** パラメータ解析用（オンオフ設定） */
        int settingType = AudioManager.VIBRATE_SETTING_ON;

        // Switching on a null type throws NullPointerException before any setting is written.
        switch (setType) {
            // ALWAYS pairs silent vibration on with ringer vibration ON, the same pair that
            // getVibrateMode maps back to ALWAYS.
            case ALWAYS: // いつでもバイブレーションします
                result = VIBRATE_IN_SILENT_ON; // 「１」をセット
                settingType = AudioManager.VIBRATE_SETTING_ON;
                break;
            case UNLESS_SILENT: // サイレントモード以外の時にバイブレーションします
                result = VIBRATE_IN_SILENT_OFF; // 「０」
                settingType = AudioManager.VIBRATE_SETTING_ON;
                break;
            // ONLY_SILENT keeps silent vibration on but limits ringer vibration to silent mode.
            case ONLY_SILENT: // サイレントモードの時にバイブレーションします
                result = VIBRATE_IN_SILENT_ON; // 「１」
                settingType = AudioManager.VIBRATE_SETTING_ONLY_SILENT;
                break;
            // NEVER clears both values, writing 0 and VIBRATE_SETTING_OFF.
            case NEVER: // いつでもバイブレーションしません
                result = VIBRATE_IN_SILENT_OFF; // 「０」
                settingType = AudioManager.VIBRATE_SETTING_OFF;
                break;

            // Reached only by a constant outside the four listed, which throws before either
            // setting changes.
            default: // 存在しない種類の場合
                throw new AssertException("unknow VibrationType");
        }

        // サイレント時のバイブレーションを有効にするValue設定
        boolean isSuccess = Settings.System.putInt(
                mContentResolver,
                VIBRATE_IN_SILENT,
                result);

        // Throwing here skips setVibrateSetting, so the ringer setting keeps its old value when
        // the system write fails.
        if (!isSuccess) {
            throw new OperationException(
                    "Settings.System.putInt(mContentResolver, VIBRATE_IN_SILENT, value) is failed");
        }

        SdkLog.i(TAG, "Success set VIBRATE_IN_SILENT_ON or VIBRATE_IN_SILENT_OFF.");

        // 着信時のバイブレーションのValue設定
        mAudioManager.setVibrateSetting(volumeType, settingType);

    }

}
