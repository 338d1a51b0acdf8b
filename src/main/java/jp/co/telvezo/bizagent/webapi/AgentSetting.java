/*
 * Holds the agent's connection settings: the RPC base URL, company and agent GUIDs, polling
 * interval in seconds, password, unlock code and portal flag. It converts them to and from a flat
 * String-to-Object map through IDataMapper. Each endpoint URL is built by appending a fixed API
 * name directly to the base URL with no separator, so the base must end with its own separator.
 * For example, a base ending in "/" followed by "agent_api" gives ".../agent_api".
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class AgentSetting implements IDataMapper {

	/**
	 * The property key whose value holds these settings. AgentPropertyStorage puts it first in its
	 * request list and requires a non-empty value for it before caching any download.
	 */
	public static final String GUID = "{B4FE41CB-5CD1-4B7A-9D0E-B18F00FC316B}";

	public static final String AGENT_API_NAME = "agent_api";
	public static final String ATTACHED_PROPERTY_API_NAME = "attached_property_api";
	/**
	 * These are typed Object but hold Strings; StringBuffer.append(Object) uses toString, so they
	 * append the same text as a String would.
	 */
	public static final Object SMART_BACKUP_API_NAME = "smart_backup_api";				//スマバ
	public static final Object SECURE_SETTING_API = "secure_setting_api";
	public static final Object EMM_USER_TOKEN_GENERATE_API = "emm_user_token_generate_api";

	public static final String MAP_KEY_RPC_URL = "rpc_url";
	public static final String MAP_KEY_COMPANY_GUID = "company_guid";
	public static final String MAP_KEY_AGENT_GUID = "agent_guid";
	public static final String MAP_KEY_POLLING_INTERVAL = "polling_interval";
	public static final String MAP_KEY_AGENT_PASSWORD = "password";
	public static final String MAP_KEY_UNLOCK_CODE = "unlock_code";
	public static final String MAP_KEY_PORTAL_ENABLED = "portal_enabled";

	public static final String DEFAULT_RPC_URL = "http://rpc.example/rpc/";
	public static final int DEFAULT_POLLING_INTERVAL = 1800;	// 30分

	private String rpcUrl = null;
	private String companyGuid = null; 				// 企業ID
	private String agentGuid = null;	    			// 設置先ID
	/**
	 * The default applies only to objects built with the no-argument constructor; setFromDataMap
	 * applies its own default.
	 */
	private Integer pollingInterval = DEFAULT_POLLING_INTERVAL; // ポーリングインターバル(s)
	private String agentPassword = null; 			// エージェントパスワード
	private String unlockCode = null; 				// アンロックコード
	private Boolean portalEnabled = null;			// ポータルを利用可能かを設定 true:利用可能, false:利用不可能

	public AgentSetting(){
		// コンストラクタ
	}

	public AgentSetting(Map<String , Object> values){
		setFromDataMap(values);
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// rpcUrl keeps its current value when the map has no entry for it.
		rpcUrl = DataMapUtil.getString(map, MAP_KEY_RPC_URL, rpcUrl);
		// Every field except rpcUrl is overwritten by setFromDataMap. Absent entries become null,
		// or 1800 for the polling interval, so earlier values are lost.
		companyGuid = DataMapUtil.getString(map, MAP_KEY_COMPANY_GUID, null);
		agentGuid =  DataMapUtil.getString(map, MAP_KEY_AGENT_GUID, null);
		// A missing polling_interval entry falls back to 1800 seconds, not null.
		pollingInterval = DataMapUtil.getObject(map, MAP_KEY_POLLING_INTERVAL, Integer.valueOf(DEFAULT_POLLING_INTERVAL));
		agentPassword =  DataMapUtil.getString(map, MAP_KEY_AGENT_PASSWORD, null);
		unlockCode =  DataMapUtil.getString(map, MAP_KEY_UNLOCK_CODE, null);
		// A portal_enabled entry that is not a Boolean throws ClassCastException here.
		portalEnabled = (Boolean)DataMapUtil.getObject(map, MAP_KEY_PORTAL_ENABLED, null);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> map = new HashMap<String, Object>();

		DataMapUtil.putString(map, MAP_KEY_RPC_URL, rpcUrl);
		DataMapUtil.putString(map, MAP_KEY_COMPANY_GUID, companyGuid);
		DataMapUtil.putString(map, MAP_KEY_AGENT_GUID, agentGuid);
		DataMapUtil.putObject(map, MAP_KEY_POLLING_INTERVAL, pollingInterval);

		DataMapUtil.putString(map, MAP_KEY_AGENT_PASSWORD, agentPassword);
		DataMapUtil.putString(map, MAP_KEY_UNLOCK_CODE, unlockCode);
		DataMapUtil.putObject(map, MAP_KEY_PORTAL_ENABLED, portalEnabled);

		return map;
	}

	public String getRpcUrl() {
		return rpcUrl;
	}

	/**
	 * Call setRpcUrl or setFromDataMap first. With a null base, StringBuffer appends the text
	 * "null", giving "nullagent_api".
	 */
	public String getAgentApiUrl(){
		return new StringBuffer().append(rpcUrl).append(AGENT_API_NAME).toString();
	}
	/**
	 * Static forms take the base URL as an argument, so a URL can be built without an AgentSetting
	 * instance.
	 */
	public static String toAgentApiUrl(String url){
		return new StringBuffer().append(url).append(AGENT_API_NAME).toString();
	}
	
	

	public String getAttachedPropertyApiUrl(){
		return new StringBuffer().append(rpcUrl).append(ATTACHED_PROPERTY_API_NAME).toString();
	}
	public static String toAttachedPropertyApiUrl(String url){
		return new StringBuffer().append(url).append(ATTACHED_PROPERTY_API_NAME).toString();
	}

	public static String toSmartBackupApiUrl(String url){
		return new StringBuffer().append(url).append(SMART_BACKUP_API_NAME).toString();
	}

	public static String toSecureSettingApiUrl(String url){
		return new StringBuffer().append(url).append(SECURE_SETTING_API).toString();
	}

	public static String toEmmUserTokenGenerateApiUrl(String url){
		return new StringBuffer().append(url).append(EMM_USER_TOKEN_GENERATE_API).toString();
	}

	public void setRpcUrl(String rpcUrl) {
		this.rpcUrl = rpcUrl;
	}

	public String getCompanyGuid() {
		return companyGuid;
	}

	public void setCompanyGuid(String companyGuid) {
		this.companyGuid = companyGuid;
	}

	public String getAgentGuid() {
		return agentGuid;
	}

	public void setAgentGuid(String agentGuid) {
		this.agentGuid = agentGuid;
	}

	public Integer getPollingInterval() {
		return pollingInterval;
	}

	public void setPollingInterval(int pollingInterval) {
		// The value is in seconds.
		this.pollingInterval = pollingInterval;
	}

	public String getAgentPassword() {
		return agentPassword;
	}

	public void setAgentPassword(String agentPassword) {
		this.agentPassword = agentPassword;
	}

	public String getUnlockCode() {
		return unlockCode;
	}

	public void setUnlockCode(String unlockCode) {
		this.unlockCode = unlockCode;
	}

	public boolean isPortalEnabled() {
		// A portal flag that was never set (null) reads as false.
		return Boolean.TRUE.equals(portalEnabled);
	}

	public void setPortalEnabled(boolean portalEnabled) {
		// Once set here, the flag cannot become null again except through setFromDataMap.
		this.portalEnabled = portalEnabled;
	}

}
