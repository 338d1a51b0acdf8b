/*
 * Wraps the list of per-product DelegationScope entries stored under delegated_scope_managements.
 * It reads that list from a string-keyed map and writes it back, and each entry converts its own
 * nested map.
 */
package jp.co.telvezo.bizagent.webapi.setting.delegation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class DelegationScopesSetting implements IDataMapper {

	/**
	 * Fixed identifier exposed to callers; nothing in this class reads it.
	 */
	public static final String GUID = "{C9EA2E3B-75B9-4B75-B26C-49B1874394B0}";

	private static final String MAP_KEY_DELEGATED_SCOPE_MANAGEMENTS = "delegated_scope_managements";

	private List<DelegationScope> delegatedScopes;

	/**
	 * Leaves the list null until setDelegatedScopes or setFromDataMap assigns it.
	 */
	public DelegationScopesSetting() {
	}

	/**
	 * Same as the no-argument constructor followed by setFromDataMap on the given map.
	 */
	public DelegationScopesSetting(Map<String, Object> data) {
		this.setFromDataMap(data);
	}

	@Override
	public void setFromDataMap(Map<String, Object> data) {
		delegatedScopes = DataMapUtil.getDataMapList(data, MAP_KEY_DELEGATED_SCOPE_MANAGEMENTS, null, DelegationScope.class);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> data = new HashMap<>();
		DataMapUtil.putDataMapList(data, MAP_KEY_DELEGATED_SCOPE_MANAGEMENTS, delegatedScopes);
		return data;
	}

	public List<DelegationScope> getDelegatedScopes() {
		return delegatedScopes;
	}

	public void setDelegatedScopes(List<DelegationScope> delegatedScopes) {
		this.delegatedScopes = delegatedScopes;
	}
}
