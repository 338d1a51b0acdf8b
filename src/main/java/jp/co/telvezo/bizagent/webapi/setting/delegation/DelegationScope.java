/*
 * Holds one product's delegation scopes and converts them to and from a string-keyed map.
 * setFromDataMap fills productId and the Scope list from the map, and toDataMap writes both back
 * under the same two keys, with each nested Scope converting itself the same way. isDefaultScopes
 * then inspects the loaded list to tell whether any scope has delegation switched on.
 */
package jp.co.telvezo.bizagent.webapi.setting.delegation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class DelegationScope implements IDataMapper {

	private static final String MAP_KEY_PRODUCT_ID      = "product_id";
	private static final String MAP_KEY_SCOPES          = "scopes";

	/**
	 * Read with a null default argument, unlike Scope names, which are read with an empty string
	 * as the default.
	 */
	private String productId;
	private List<Scope> scopes;

	@Override
	public void setFromDataMap(Map<String, Object> data) {
		productId = DataMapUtil.getString(data, MAP_KEY_PRODUCT_ID, null);
		// The Scope.class argument turns each element under scopes into a Scope through its own
		// setFromDataMap, and null is passed as the default for an absent key.
		scopes    = DataMapUtil.getDataMapList(data, MAP_KEY_SCOPES,  null, Scope.class);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> data = new HashMap<>();
		DataMapUtil.putString(data, MAP_KEY_PRODUCT_ID, productId);
		DataMapUtil.putDataMapList(data, MAP_KEY_SCOPES, scopes);
		return data;
	}

	public List<Scope> getScopes() {
		return scopes;
	}

	public String getProductId() { return productId; }

	public void setProductId(String productId) { this.productId = productId; }

	public void setScopes(List<Scope> scopes) { this.scopes = scopes; }

	/**
	 * Returns false when the list was never set, true when it is empty, and otherwise false as
	 * soon as one Scope has its flag set. For example [a: false, b: true] stops at b and returns
	 * false, while [a: false, b: false] returns true. The nested class's private field is read
	 * directly, which Java allows from the enclosing class.
	 */
	public boolean isDefaultScopes() {
		if (this.scopes == null) {
			return false;
		}

		for (Scope scope : this.scopes) {
			if (scope.isDelegationEnable) {
				return false;
			}
		}

		return true;
	}

	/**
	 * One named delegation switch. Equality and hashing both cover the name and the flag, so two
	 * Scopes match only when both agree.
	 */
	public static class Scope implements IDataMapper {

		private static final String MAP_KEY_DELEGATION_NAME   = "delegation_name";
		/**
		 * The flag is stored under delegation_value, so maps fed to this class must use that
		 * spelling.
		 */
		private static final String MAP_KEY_DELEGATION_ENABLE = "delegation_value";

		private String delegationName;
		/**
		 * Starts false and is read with a false default, so a Scope whose map lacks the flag
		 * counts as disabled in isDefaultScopes.
		 */
		private boolean isDelegationEnable = false;

		@Override
		public void setFromDataMap(Map<String, Object> data) {
			delegationName = DataMapUtil.getString(data, MAP_KEY_DELEGATION_NAME, "");
			isDelegationEnable = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DELEGATION_ENABLE, false);
		}

		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> data = new HashMap<>();
			DataMapUtil.putString(data, MAP_KEY_DELEGATION_NAME, delegationName);
			DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_DELEGATION_ENABLE, isDelegationEnable);
			return data;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			Scope scope = (Scope) o;
			return isDelegationEnable == scope.isDelegationEnable &&
				Objects.equals(delegationName, scope.delegationName);
		}

		/**
		 * Hashes the same two fields that equals compares, so equal Scopes always produce the same
		 * hash.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(delegationName, isDelegationEnable);
		}

		public String getDelegationName() { return delegationName; }

		public void setDelegationName(String delegationName) { this.delegationName = delegationName; }

		public boolean isDelegationEnable() { return isDelegationEnable; }

		public void setDelegationEnable(boolean delegationEnable) { isDelegationEnable = delegationEnable; }
	}
}
