/*
 * Adds only a public GUID to SettingEvent; the matching sequence returns it as its key.
 */
package jp.co.telvezo.bizagent.webapi.event.scope;

import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

public class DeviceActionLogEvent extends SettingEvent {
    public static final String GUID = "{1DA1217B-2DA4-4F17-BAFE-7888F2B9B9DC}";
}
