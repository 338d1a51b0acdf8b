/*
 * Controls ringer and sound preferences through AudioManager, RingtoneManager and the system
 * settings table. Ringtone and notification sounds pass between this class and its callers as
 * integer IDs. A media row ID from internal storage is used as is, and one from external storage
 * is shifted up by MICROSD_ID. The set methods, getRingtone, getNotification and getRingtoneName
 * all encode and decode with that same rule. Silent and vibrate behaviour is split between the
 * ringer mode and the ringer vibrate setting, which setMannerMode, setPhoneVibrate and
 * getPhoneVibrate read and write together. Volumes and the dial and touch sound flags are direct
 * pass-throughs.
 */
package jp.co.telvezo.bizagent.system;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * 音に関する設定を操作するユーティリティ.
 */
public class SoundSettings {
    /**
     * Returned by getRingtone and getNotification when no default URI is set or when its last path
     * segment does not parse as a number.
     */
    public static final int SOUND_NONE = -100;
    // MicroSDカードの音のIDを変換する時の閾値
    public static final int MICROSD_ID = 100000;
    private Context context;
    private ContentResolver contentResolver;

    public SoundSettings(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * マナーモードを設定する.
     *
     * @param mannerMode true：マナーモード、false：通常モード
     * @return true：成功、false：失敗
     */
    public boolean setMannerMode (boolean mannerMode) {
        AudioManager audioManager = (AudioManager)context.getSystemService(
                Context.AUDIO_SERVICE);
        // The ringer vibrate setting is read first for two reasons. Entering manner mode uses it
        // to choose vibrate only when vibration was on, and leaving manner mode writes it back
        // unchanged.
        int mode = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        if (mannerMode == true) {
            // Example: a vibrate setting of ON gives RINGER_MODE_VIBRATE, while OFF or any other
            // value gives RINGER_MODE_SILENT.
            if (mode == AudioManager.VIBRATE_SETTING_ON) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // Writes back the value read above once the ringer mode has changed.
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, mode);
        }
        // Always reports success, because the AudioManager calls used here return no status.
        return true;
    }

    /**
     * マナーモード設定を取得する.
     *
     * @return true：マナーモード、false：通常モード
     */
    public boolean getMannerMode () {
        AudioManager audioManager = (AudioManager)context.getSystemService(
                Context.AUDIO_SERVICE);
        // Both the silent and vibrate ringer modes count as manner mode.
        boolean mannerMode = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        return mannerMode;
    }

    /**
     * 着信バイブの値を変更する.
     * @param vibrator 着信時のバイブ設定
     */
    public void setPhoneVibrate(boolean vibrator){
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        //マナーモード設定時のバイブレーター設定
        if(vibrator){
            // When vibration is requested, a silent ringer becomes vibrate, and in normal mode the
            // ringer vibrate setting is turned on. A ringer already in vibrate mode is left alone.
            if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            else if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        }
        else{
            // Mirror of the branch above: vibrate becomes silent, normal mode turns the ringer
            // vibrate setting off, and a silent ringer is left alone.
            if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            else if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
        }
    }

    /**
     * 着信バイブ設定を取得する.
     *
     * @return vibrator true：着信時バイブ ON,  false：着信時バイブ OFF
     */
    public boolean getPhoneVibrate(){
        boolean vibrator;

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode decides first; the ringer vibrate setting matters only in normal mode.
        if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
            return false;
        else if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
            return true;

        int mode = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        // Any setting other than OFF counts as vibrating, for example ON or
        // vibrate-only-in-silent.
        vibrator = mode != AudioManager.VIBRATE_SETTING_OFF;

        return vibrator;
    }

    /**
     * 着信音を設定変更する.
     *
     * @param id 設定する音のID
     */
    public void setRingtone (int id) {
        Uri uri;
        if (id > MICROSD_ID) {
            // MicroSDカードの音のIDを元に戻す.
            uri = Uri.parse("content://media/external/audio/media/"
                    + (String.valueOf(id - MICROSD_ID)));
        }else {
            uri = Uri.parse("content://media/internal/audio/media/"
                    + (String.valueOf(id)));
        }
        // Writes the device-wide default ringtone, not a setting for this app alone.
        RingtoneManager.setActualDefaultRingtoneUri(
                context, RingtoneManager.TYPE_RINGTONE, uri
        );
        Log.v("setRingtone", "Ringtone Uri = "+ uri.toString());
    }

    /**
     * 着信音の設定を取得する.
     *
     * @return 音のID
     */
    public int getRingtone() {
        Uri getUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        String uriStr;
        int id = SOUND_NONE;

        // When no default ringtone is set, the method returns SOUND_NONE.
        if(getUri == null)
            return id;

        Log.v("setRingtone", "Ringtone Uri = "+ getUri.toString());
        uriStr = getUri.toString();
        try {
            id = Integer.valueOf(getNumber(uriStr));
            if (isMicrosd(uriStr)) {
                // MicroSDカードの音のIDを変換する.
                id += MICROSD_ID;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A parse failure maps to SOUND_NONE, the same value as when no ringtone is set.
            id = SOUND_NONE;
        }
        return id;
    }


	/**
	 * 着信音の設定名称を取得する.
	 *
	 * @return 着信音の名称
	 */
    public String getRingtoneName(int id) {
        Uri uri;
        // Decodes the ID with the same rule as setRingtone, so values from getRingtone and
        // getNotification map back to their media URIs before the title lookup.
        if (id > MICROSD_ID) {
            // MicroSDカードの音のIDを元に戻す.
            uri = Uri.parse("content://media/external/audio/media/"
                    + String.valueOf(id - MICROSD_ID));
        }else {
            uri = Uri.parse("content://media/internal/audio/media/"
                    + String.valueOf(id));
        }
        String ringtoneTitle = RingtoneManager.getRingtone(context, uri).getTitle(context);
        return ringtoneTitle;
    }

    /**
     * 通知音を設定変更する.
     *
     * @param id 設定する音のID
     */
    public void setNotification (int id) {
        Uri uri;
        if (id > MICROSD_ID) {
            // MicroSDカードの音のIDを元に戻す.
            uri = Uri.parse("content://media/external/audio/media/"
                    + (String.valueOf(id - MICROSD_ID)));
        }else {
            uri = Uri.parse("content://media/internal/audio/media/"
                    + (String.valueOf(id)));
        }
        // Uses the same ID encoding as setRingtone but writes the default notification sound.
        RingtoneManager.setActualDefaultRingtoneUri(
                context, RingtoneManager.TYPE_NOTIFICATION, uri
        );
        Log.v("setRingtone", "Ringtone Uri = "+ uri.toString());
    }

    /**
     * 通知音の設定を取得する.
     *
     * @return 音のID
     */
    public int getNotification() {
        // Decodes the same way as getRingtone, but reads the default notification URI.
        Uri getUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        String uriStr;
        int id = SOUND_NONE;

        if(getUri == null)
            return id;

        Log.v("setRingtone", "Ringtone Uri = "+ getUri.toString());
        uriStr = getUri.toString();
        try {
            id = Integer.valueOf(getNumber(uriStr));
            if (isMicrosd(uriStr)) {
                // MicroSDカードの音のIDを変換する.
                id += MICROSD_ID;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            id = SOUND_NONE;
        }
        return id;
    }

    /**
     * 通知音の設定名称を取得する.
     *
     * @return 通知音の名称
     */
    public String getNotificationName(int id) {
        // The title depends only on the media row, so the ringtone lookup also works for
        // notification IDs.
        return getRingtoneName(id);
    }

    /**
     * URIを"/"でsplitしたものの末尾を取得する.<br>
     * ex. "content://media/external/audio/media/70" -> 70
     *
     * @param uri Uri
     * @return Uriを"/"でSplitしたものの末尾
     */
    private String getNumber(String uri) {
        String[] array = uri.split("/");
        return array[array.length - 1];
    }

    /**
     * URIのsplit後のindex=3の要素が"external"であるかで判断.
     * @param uri Uri
     * @return MicroSDカードの曲か否か
     */
    private boolean isMicrosd(String uri) {
        String[] array = uri.split("/");
        if (array[3].equals("external")) {
            return true;
        }else {
            return false;
        }

    }

    /**
     * メディア音量を設定する.
     *
     * @param volume 音量
     */
    public void setMediaVolume(int volume){
        AudioManager audioManager = (AudioManager)context.getSystemService(
                Context.AUDIO_SERVICE);
        // The volume uses the stream's own index scale, not a percentage. FLAG_SHOW_UI shows the
        // system volume panel on each change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * メディア音量を取得する.
     *
     * @return volume 音量
     */
    public int getMediaVolume(){
        AudioManager audioManager = (AudioManager)context.getSystemService(
                Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.v("SOUND", "Volume(STREAM_MUSIC) = "+String.valueOf(volume));
        return volume;
    }

    /**
     * 着信音量を設定する.
     *
     * @param volume 音量
     */
    public void setRingerVolume(int volume){
        AudioManager audioManager = (AudioManager)context.getSystemService(
                Context.AUDIO_SERVICE);
        // Same as setMediaVolume, applied to the ring stream.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 着信音量を取得する.
     *
     * @return volume 音量
     */
    public int getRingerVolume(){
        AudioManager audioManager = (AudioManager)context.getSystemService(
                Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        Log.v("SOUND", "Volume(STREAM_RING) = "+String.valueOf(volume));
        return volume;
    }

    /**
     * ダイヤルキーをタップしたときに音が鳴るかを切り替える
     * @param touchSound true：ON, false ; OFF
     * @return true：成功、false：失敗
     */
    public boolean setTouchSound(boolean touchSound) {
        Log.v("setTouchSound", "TouchSound = " + String.valueOf(touchSound));
        // Stored as 1 or 0, and the boolean result of the write is returned.
        return Settings.System.putInt(contentResolver,
        Settings.System.DTMF_TONE_WHEN_DIALING,
        (touchSound ? 1 : 0));
    }

    /**
     * ダイヤルキーをタップしたときに音が鳴るかを取得する
     * @return true：ON, false ; OFF
     */
    public boolean getTouchSound() {
        boolean touchSound;
        // A missing entry reads as 0, meaning off, instead of throwing.
        touchSound = Settings.System.getInt(contentResolver,
                Settings.System.DTMF_TONE_WHEN_DIALING, 0) != 0;
        Log.v("getTouchSound", "TouchSound = " + String.valueOf(touchSound));
        return touchSound;
    }

    /**
     * 操作音のon/off設定
     * @param touchSound true：ON, false ; OFF
     * @return true：成功、false：失敗
     */
    public boolean setSelectSound(boolean touchSound) {
        Log.v("setTouchSound", "TouchSound = " + String.valueOf(touchSound));
        // Writes the system-wide touch sound effects flag, which is separate from the dial tone
        // flag that setTouchSound writes.
        return Settings.System.putInt(contentResolver,
                Settings.System.SOUND_EFFECTS_ENABLED,
                (touchSound ? 1 : 0));
    }

    /**
     * 操作音のon/offが設定されているか取得する
     * @return true：ON, false ; OFF
     */
    public boolean getSelectSound() {
        boolean touchSound;
        // A missing entry counts as off.
        touchSound = Settings.System.getInt(contentResolver,
                Settings.System.SOUND_EFFECTS_ENABLED, 0) != 0;
        Log.v("getTouchSound", "TouchSound = " + String.valueOf(touchSound));
        return touchSound;
    }
}
