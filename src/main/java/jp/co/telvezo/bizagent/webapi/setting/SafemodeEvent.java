/*
 * Uses only the save and cannot-save flags inherited from SettingEvent.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class SafemodeEvent extends SettingEvent {

    public static final String GUID = "{5016A4D4-694E-4398-90F1-9B3A770DD0E5}";

}
