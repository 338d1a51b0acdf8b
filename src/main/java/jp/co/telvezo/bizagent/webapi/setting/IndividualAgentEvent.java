/*
 * Adds only a GUID constant to SettingEvent, identifying the agent install/uninstall event type.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * Agentのインストール／アンインストール
 * <p>
 * GUID: {45B61F84-4156-4CF9-8D45-2A8EA1FB7FFF}
 */
public class IndividualAgentEvent extends SettingEvent {

    public static final String GUID = "{45B61F84-4156-4CF9-8D45-2A8EA1FB7FFF}";
}
