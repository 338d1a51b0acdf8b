/*
 * Declares no methods beyond SettingEvent and adds only its own GUID.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * USB設定イベントをあらわす.
 *
 */
public class UsbEvent extends SettingEvent {
    public static final String GUID = "{01342485-8C8C-444A-9E36-DBD809FA5319}";
}
