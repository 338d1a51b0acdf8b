/*
 * Holds the company GUID, agent GUID and startup URL returned by the agent web API, and converts
 * them to and from a string-keyed map. toDataMap writes under the same public key constants that
 * setFromDataMap reads.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class AgentBasicSetting implements IDataMapper {

    /**
     * Public, so raw maps can be read or built with these keys outside this class.
     */
    public static final String MAP_KEY_COMPANY_GUID = "company_guid";
    public static final String MAP_KEY_AGENT_GUID = "agent_guid";
    public static final String MAP_KEY_STARTUP_URL = "startup_url";

    private String companyGuid = null;
    private String agentGuid = null;
    private String startupUrl = null;

    public AgentBasicSetting() {}

    /**
     * Fills all three fields at once; any key the map lacks leaves its field null.
     */
    public AgentBasicSetting(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        companyGuid = DataMapUtil.getString(map, MAP_KEY_COMPANY_GUID, null);
        agentGuid = DataMapUtil.getString(map, MAP_KEY_AGENT_GUID, null);
        startupUrl = DataMapUtil.getString(map, MAP_KEY_STARTUP_URL, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        DataMapUtil.putString(map, MAP_KEY_COMPANY_GUID, companyGuid);
        DataMapUtil.putString(map, MAP_KEY_AGENT_GUID, agentGuid);
        DataMapUtil.putString(map, MAP_KEY_STARTUP_URL, startupUrl);

        return map;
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

    public String getStartupUrl() {
        return startupUrl;
    }

    public void setStartupUrl(String startupUrl) {
        this.startupUrl = startupUrl;
    }
}
