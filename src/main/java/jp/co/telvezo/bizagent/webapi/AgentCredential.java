package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Androidエージェント API の使用に必要な認証情報です。
 * <p>
 */
public class AgentCredential implements IDataMapper {

    /**
     * Map データのキー: 企業 GUID
     */
    public static final String MAP_KEY_COMPANY_GUID = "company_guid";
    
    /**
     * Map データのキー: エージェント GUID
     */
    public static final String MAP_KEY_AGENT_GUID = "agent_guid";

    /**
     * Both fields stay null until set by a constructor, setFromDataMap or a setter.
     */
    private String companyGuid  = null;
    private String agentGuid    = null;

    /**
     * AgentCredential クラスの新しいインスタンスを初期化します。
     * <p>
     */
    public AgentCredential() {
    }

    /**
     * AgentCredential クラスの新しいインスタンスを初期化します。
     * <p>
     * 
     * @param map
     *              認証情報を含んだマップを指定します。
     */
    public AgentCredential(Map<String, Object> map) {
        // Missing keys read as null, so an empty map gives the same state as the no-argument
        // constructor.
        setFromDataMap(map);
    }

    /**
     * AgentCredential クラスの新しいインスタンスを初期化します。
     * <p>
     * 
     * @param companyGuid
     *              企業 GUID です。
     * @param agentGuid
     *              エージェント GUID です。
     */
    public AgentCredential(String companyGuid, String agentGuid) {
        // Values are stored as given, without any check for null or format.
        this.companyGuid = companyGuid;
        this.agentGuid = agentGuid;
    }

    /**
     * Replaces both fields, so a key absent from the map resets its field to null, not to the
     * earlier value.
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        companyGuid = DataMapUtil.getString(map, MAP_KEY_COMPANY_GUID, null);
        agentGuid = DataMapUtil.getString(map, MAP_KEY_AGENT_GUID, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        DataMapUtil.putString(map, MAP_KEY_COMPANY_GUID, companyGuid);
        DataMapUtil.putString(map, MAP_KEY_AGENT_GUID, agentGuid);
        
        return map;
    }

    /**
     * 企業 GUID を取得します。
     * <p>
     * 
     * @return
     *              企業 GUID です。
     */
    public String getCompanyGuid() {
        return companyGuid;
    }

    /**
     * 企業 GUID を設定します。
     * <p>
     * 
     * @param companyGuid
     *              企業 GUID を指定します。
     */
    public void setCompanyGuid(String companyGuid) {
        this.companyGuid = companyGuid;
    }
    
    /**
     * エージェント GUID を取得します。
     * <p>
     * 
     * @return
     *              エージェント GUID です。
     */
    public String getAgentGuid() {
        return agentGuid;
    }
    
    /**
     * エージェント GUID を設定します。
     * <p>
     * 
     * @param agentGuid
     *              エージェント GUID を指定します。
     */
    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }
}
