/*
 * Maps a manner-mode on/off switch onto the ringer mode of the AudioManager. The AudioManager is
 * looked up once in the constructor and reused by every call.
 */
package jp.co.telvezo.android.sdk.base.function.device.mannermode;

import android.content.Context;
import android.media.AudioManager;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class MannerModeSettingImpl implements MannerModeSetting {

    private static final String TAG = MannerModeSettingImpl.class.getName();

    private AudioManager mAudioManager;

    public MannerModeSettingImpl(Context context) {
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service stops construction with UnavailableException, so the other
        // methods can use mAudioManager without a null check.
        if (mAudioManager == null) {
            throw new UnavailableException("getSystemService(Context.AUDIO_SERVICE) failed.");
        }
    }

    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");
        // Vibrate and silent both count as enabled; only the normal ringer mode counts as off.
        return mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    @Override
    public void enable() {
        SdkLog.i(TAG, "ENTER enable");
        // The ringer's vibrate setting picks the quiet mode: VIBRATE_SETTING_ON gives vibrate
        // mode, and any other value gives silent.
        if (mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)
                == AudioManager.VIBRATE_SETTING_ON) {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    @Override
    public void disable() {
        SdkLog.i(TAG, "ENTER disable");
        // The vibrate setting is captured before the ringer mode is changed and written back after
        // it, so it ends the same as it was before the call.
        int vibrate = mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrate);
    }
}
