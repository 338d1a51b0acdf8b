/*
 * Marks the file distribution setting event type with its GUID and adds nothing else to
 * SettingEvent.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist;

import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

public class FileDistributionSettingEvent extends SettingEvent
{
    public static final String GUID = "{BB5C2929-E739-4E29-9D00-18AEA72F5F1B}";
}
