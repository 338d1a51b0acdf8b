/*
 * Declares no methods beyond SettingEvent and adds only its own GUID.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * Web制御のイベントをあらわす.
 *
 */
public class WebFilteringEvent extends SettingEvent {
    public static final String GUID = "{3570135F-41F2-4702-8B9D-4DDCE262D113}";

}
