/*
 * Adds only a GUID constant to SettingEvent, identifying the encryption-state event type.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * デバイスの暗号化状態
 * <p>
 * GUID: {4896092B-31EB-4179-9E90-ACFE2066C71E}
 */
public class EncryptionEvent extends SettingEvent {

    public static final String GUID = "{4896092B-31EB-4179-9E90-ACFE2066C71E}";
}
