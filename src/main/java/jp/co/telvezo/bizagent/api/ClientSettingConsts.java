/*
 * Key strings for a client settings map; the agent credential entry is stored under "client_guid".
 */
package jp.co.telvezo.bizagent.api;

public class ClientSettingConsts {

	public static final String CLIENTSETTING_MAP_KEY_BIZSERVER_URL = "bizserver_url";
	public static final String CLIENTSETTING_MAP_KEY_APPSERVER_URL = "appserver_url";
	public static final String CLIENTSETTING_MAP_KEY_AGENTCREDENTIAL = "client_guid";

}
