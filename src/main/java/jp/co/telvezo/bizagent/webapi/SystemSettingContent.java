/*
 * Mirrors a fixed group of fourteen device system-setting values as nullable typed fields and
 * converts them to and from a string-keyed map. setFromDataMap reads every key with null as the
 * fallback and casts the result to the field's type. toDataMap writes every field back under the
 * same key. The getters and setters expose each field directly. A null field stands for a value
 * that was never supplied, not for false, zero or an empty string.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class SystemSettingContent implements IDataMapper {
    /**
     * Each key string is identical to the name of the field that holds its value. Both
     * setFromDataMap and toDataMap use the same constant for a field, which keeps the two
     * directions symmetric.
     */
    public static final String MAP_KEY_ACCELEROMETER_ROTATION = "accelerometer_rotation";
    public static final String MAP_KEY_AIRPLANE_MODE_ON = "airplane_mode_on";
    public static final String MAP_KEY_AUTO_TIME = "auto_time";
    public static final String MAP_KEY_DATE_FORMAT = "date_format";
    public static final String MAP_KEY_DTMF_TONE_WHEN_DIALING = "dtmf_tone_when_dialing";
    public static final String MAP_KEY_HAPTIC_FEEDBACK_ENABLED = "haptic_feedback_enabled";
    public static final String MAP_KEY_SCREEN_BRIGHTNESS = "screen_brightness";
    public static final String MAP_KEY_SCREEN_OFF_TIMEOUT = "screen_off_timeout";
    public static final String MAP_KEY_SOUND_EFFECTS_ENABLED = "sound_effects_enabled";
    public static final String MAP_KEY_STAY_ON_WHILE_PLUGGED_IN = "stay_on_while_plugged_in";
    public static final String MAP_KEY_TEXT_SHOW_PASSWORD = "text_show_password";
    public static final String MAP_KEY_TIME_12_24 = "time_12_24";
    public static final String MAP_KEY_TRANSITION_ANIMATION_SCALE = "transition_animation_scale";
    public static final String MAP_KEY_WINDOW_ANIMATION_SCALE = "window_animation_scale";

    /**
     * The explicit null initializers equal the Java default; every setting starts unset. The types
     * are Boolean for switches, Double for the two animation scales, Integer for brightness and
     * timeout, and String for the date and 12/24 formats.
     */
    private Boolean accelerometer_rotation = null;
    private Boolean airplane_mode_on = null;
    private Boolean auto_time = null;
    private String date_format = null;
    private Boolean dtmf_tone_when_dialing = null;
    private Boolean haptic_feedback_enabled = null;
    private Boolean sound_effects_enabled = null;
    private Double transition_animation_scale = null;
    private Double window_animation_scale = null;
    private Integer screen_brightness = null;
    private Integer screen_off_timeout = null;
    private Boolean stay_on_while_plugged_in = null;
    private Boolean text_show_password = null;
    private String time_12_24 = null;

    /**
     * Leaves all fourteen fields null, for callers that fill values through the setters.
     */
    public SystemSettingContent(){}
    public SystemSettingContent(Map<String, Object> map){
        setFromDataMap(map);
    }

    /**
     * If getObject returns a different boxed type, the cast throws ClassCastException. Examples
     * are an Integer 1 under an animation-scale key or a Long under screen_brightness. Fields
     * assigned before the failing line keep their new values, and the later ones keep their old
     * ones.
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        accelerometer_rotation = (Boolean) DataMapUtil.getObject(map, MAP_KEY_ACCELEROMETER_ROTATION, null);
        airplane_mode_on = (Boolean) DataMapUtil.getObject(map, MAP_KEY_AIRPLANE_MODE_ON, null);
        auto_time = (Boolean) DataMapUtil.getObject(map, MAP_KEY_AUTO_TIME, null);
        // Strings are read with getObject plus a cast, while toDataMap writes them with putString.
        // Whatever putString stores must still be a String for this cast to hold on the way back.
        date_format = (String) DataMapUtil.getObject(map, MAP_KEY_DATE_FORMAT, null);
        dtmf_tone_when_dialing = (Boolean) DataMapUtil.getObject(map, MAP_KEY_DTMF_TONE_WHEN_DIALING, null);
        haptic_feedback_enabled = (Boolean) DataMapUtil.getObject(map, MAP_KEY_HAPTIC_FEEDBACK_ENABLED, null);
        sound_effects_enabled = (Boolean) DataMapUtil.getObject(map, MAP_KEY_SOUND_EFFECTS_ENABLED, null);
        transition_animation_scale = (Double) DataMapUtil.getObject(map, MAP_KEY_TRANSITION_ANIMATION_SCALE, null);
        window_animation_scale = (Double) DataMapUtil.getObject(map, MAP_KEY_WINDOW_ANIMATION_SCALE, null);
        screen_brightness = (Integer) DataMapUtil.getObject(map, MAP_KEY_SCREEN_BRIGHTNESS, null);
        screen_off_timeout = (Integer) DataMapUtil.getObject(map, MAP_KEY_SCREEN_OFF_TIMEOUT, null);
        stay_on_while_plugged_in = (Boolean) DataMapUtil.getObject(map, MAP_KEY_STAY_ON_WHILE_PLUGGED_IN, null);
        text_show_password = (Boolean) DataMapUtil.getObject(map, MAP_KEY_TEXT_SHOW_PASSWORD, null);
        time_12_24 = (String) DataMapUtil.getObject(map, MAP_KEY_TIME_12_24, null);
    }

    /**
     * Builds a fresh HashMap on each call, so the caller owns the result. A later setter call does
     * not change a map that was already returned.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putObject(map, MAP_KEY_ACCELEROMETER_ROTATION, accelerometer_rotation);
        DataMapUtil.putObject(map, MAP_KEY_AIRPLANE_MODE_ON, airplane_mode_on);
        DataMapUtil.putObject(map, MAP_KEY_AUTO_TIME, auto_time);
        // Only the two String fields go through putString; every other field goes through
        // putObject. The keys match the ones setFromDataMap reads, so the map can be handed back
        // to the map constructor.
        DataMapUtil.putString(map, MAP_KEY_DATE_FORMAT, date_format);
        DataMapUtil.putObject(map, MAP_KEY_DTMF_TONE_WHEN_DIALING, dtmf_tone_when_dialing);
        DataMapUtil.putObject(map, MAP_KEY_HAPTIC_FEEDBACK_ENABLED, haptic_feedback_enabled);
        DataMapUtil.putObject(map, MAP_KEY_SOUND_EFFECTS_ENABLED, sound_effects_enabled);
        DataMapUtil.putObject(map, MAP_KEY_TRANSITION_ANIMATION_SCALE, transition_animation_scale);
        DataMapUtil.putObject(map, MAP_KEY_WINDOW_ANIMATION_SCALE, window_animation_scale);
        DataMapUtil.putObject(map, MAP_KEY_SCREEN_BRIGHTNESS, screen_brightness);
        DataMapUtil.putObject(map, MAP_KEY_SCREEN_OFF_TIMEOUT, screen_off_timeout);
        DataMapUtil.putObject(map, MAP_KEY_STAY_ON_WHILE_PLUGGED_IN, stay_on_while_plugged_in);
        DataMapUtil.putObject(map, MAP_KEY_TEXT_SHOW_PASSWORD, text_show_password);
        DataMapUtil.putString(map, MAP_KEY_TIME_12_24, time_12_24);
        return map;
    }

    /**
     * Getters return the stored wrapper objects, so any of them can return null. Unboxing an unset
     * value into a primitive, as in boolean b = getAutoTime(), throws NullPointerException.
     */
    public Boolean getAccelerometerRotation() {
        return accelerometer_rotation;
    }
    public Boolean getAirplaneModeOn() {
        return airplane_mode_on;
    }
    public Boolean getAutoTime() {
        return auto_time;
    }
    public String getDateFormat() {
        return date_format;
    }
    public Boolean getDtmfToneWhenDialing() {
        return dtmf_tone_when_dialing;
    }
    public Boolean getHapticFeedbackEnabled() {
        return haptic_feedback_enabled;
    }
    public Boolean getSoundEffectsEnabled() {
        return sound_effects_enabled;
    }
    public Double getTransitionAnimationScale() {
        return transition_animation_scale;
    }
    public Double getWindowAnimationScale() {
        return window_animation_scale;
    }
    public Integer getScreenBrightness() {
        return screen_brightness;
    }
    public Integer getScreenOffTimeout() {
        return screen_off_timeout;
    }
    public Boolean getStayOnWhilePluggedIn() {
        return stay_on_while_plugged_in;
    }
    public Boolean getTextShowPassword() {
        return text_show_password;
    }
    /**
     * Named getTimeFormat, but it returns time_12_24, the field read from and written to the
     * "time_12_24" key.
     */
    public String getTimeFormat() {
        return time_12_24;
    }

    /**
     * Setters accept null, which returns a setting to the unset state. They do no range or format
     * checks.
     */
    public void setAccelerometerRotation(Boolean accelerometer_rotation) {
        this.accelerometer_rotation = accelerometer_rotation;
    }
    public void setAirplaneModeOn(Boolean airplane_mode_on) {
        this.airplane_mode_on = airplane_mode_on;
    }
    public void setAutoTime(Boolean auto_time) {
        this.auto_time = auto_time;
    }
    public void setDateFormat(String date_format) {
        this.date_format = date_format;
    }
    public void setDtmfToneWhenDialing(Boolean dtmf_tone_when_dialing) {
        this.dtmf_tone_when_dialing = dtmf_tone_when_dialing;
    }
    public void setHapticFeedbackEnabled(Boolean haptic_feedback_enabled) {
        this.haptic_feedback_enabled = haptic_feedback_enabled;
    }
    public void setSoundEffectsEnabled(Boolean sound_effects_enabled) {
        this.sound_effects_enabled = sound_effects_enabled;
    }
    public void setTransitionAnimationScale(Double transition_animation_scale) {
        this.transition_animation_scale = transition_animation_scale;
    }
    public void setWindowAnimationScale(Double window_animation_scale) {
        this.window_animation_scale = window_animation_scale;
    }
    public void setScreenBrightness(Integer screen_brightness) {
        this.screen_brightness = screen_brightness;
    }
    public void setScreenOffTimeout(Integer screen_off_timeout) {
        this.screen_off_timeout = screen_off_timeout;
    }
    public void setStayOnWhilePluggedIn(Boolean stay_on_while_plugged_in) {
        this.stay_on_while_plugged_in = stay_on_while_plugged_in;
    }
    public void setTextShowPassword(Boolean text_show_password) {
        this.text_show_password = text_show_password;
    }
    /**
     * Pairs with getTimeFormat and stores into time_12_24.
     */
    public void setTimeFormat(String time_12_24) {
        this.time_12_24 = time_12_24;
    }
}
