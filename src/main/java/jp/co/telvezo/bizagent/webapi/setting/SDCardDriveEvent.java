/*
 * Uses only the save and cannot-save flags inherited from SettingEvent.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class SDCardDriveEvent extends SettingEvent {

    public static final String GUID = "{076C7F45-4E0C-46EF-BD5B-BCF4B988C3C7}";

}
