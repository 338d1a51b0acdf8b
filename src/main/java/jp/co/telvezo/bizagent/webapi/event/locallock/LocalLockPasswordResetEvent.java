/*
 * Holds the outcome of a local lock password reset as one identifier string and six boolean flags,
 * and converts them to and from a String-keyed map through DataMapUtil. setFromDataMap and
 * toDataMap use the same seven MAP_KEY constants, so a map written by one is read back by the
 * other under matching keys. The map constructor fills a new object straight from such a map.
 * equals and hashCode cover the same seven fields, which keeps them consistent.
 */
package jp.co.telvezo.bizagent.webapi.event.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * パスワードリセットイベント
 */
public class LocalLockPasswordResetEvent implements IDataMapper {

	/**
	 * Event Infoにセットするパスワードリセットイベントの GUID。
	 */
	public static final String GUID = "{751AA3A4-DCA5-4185-960C-28749F37F1CB}";

	/**
	 * Mapキー reset_passwordのKey
	 */
	public static final String MAP_KEY_RESET_PASSWORD = "reset_password";

	/**
	 * Mapキー cannot_reset_passwordのKey
	 */
	public static final String MAP_KEY_CANNOT_RESET_PASSWORD = "cannot_reset_password";

	/**
	 * Mapキー identifierのKey
	 */
	public static final String MAP_KEY_IDENTIFIER = "identifier";

	/**
	 * Mapキー not_device_ownerのKey
	 */
	public static final String MAP_KEY_NOT_DEVICE_OWNER = "not_device_owner";

	/**
	 * Mapキー reset_password_token_not_activeのKey
	 */
	public static final String MAP_KEY_RESET_PASSWORD_TOKEN_NOT_ACTIVE = "reset_password_token_not_active";

	/**
	 * Mapキー reset_password_token_not_setのKey
	 */
	public static final String MAP_KEY_RESET_PASSWORD_TOKEN_NOT_SET = "reset_password_token_not_set";
	
	/**
	 * Mapキー reset_password_token_not_validのKey
	 */
	public static final String MAP_KEY_RESET_PASSWORD_TOKEN_NOT_VALID = "reset_password_token_not_valid";

	/**
	 * Flags start as false when the no-argument constructor is used; setFromDataMap replaces each
	 * of them.
	 */
	private boolean mResetPassword;

	private boolean mCannotResetPassword;

	/**
	 * The only non-boolean field; setFromDataMap passes null as the fallback to
	 * DataMapUtil.getString, and equals compares it null-safely.
	 */
	private String mIdentifier;

	private boolean mNotDeviceOwner;

	private boolean mResetPasswordTokenNotActive;

	private boolean mResetPasswordTokenNotSet;

	private boolean mResetPasswordTokenNotValid;

	/**
	 * Leaves mIdentifier null and all six flags false until setters or setFromDataMap fill them.
	 */
	public LocalLockPasswordResetEvent() {
	}

	/**
	 * Fills every field from the map at once by delegating to setFromDataMap.
	 */
	public LocalLockPasswordResetEvent(Map<String, Object> map) {
		this.setFromDataMap(map);
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		this.mResetPassword = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_RESET_PASSWORD);
		this.mCannotResetPassword = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_CANNOT_RESET_PASSWORD);
		this.mIdentifier = DataMapUtil.getString(map, MAP_KEY_IDENTIFIER, null);
		this.mNotDeviceOwner = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_NOT_DEVICE_OWNER);
		this.mResetPasswordTokenNotActive = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_NOT_ACTIVE);
		this.mResetPasswordTokenNotSet = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_NOT_SET);
		this.mResetPasswordTokenNotValid = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_NOT_VALID);
	}

	/**
	 * Builds a new HashMap on each call, so changes to the returned map never reach this object;
	 * it writes under the same keys setFromDataMap reads, keeping the two in step.
	 */
	public Map<String, Object> toDataMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_RESET_PASSWORD, this.mResetPassword);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_CANNOT_RESET_PASSWORD, this.mCannotResetPassword);
		DataMapUtil.putString(map, MAP_KEY_IDENTIFIER, this.mIdentifier);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_NOT_DEVICE_OWNER, this.mNotDeviceOwner);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_NOT_ACTIVE, this.mResetPasswordTokenNotActive);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_NOT_SET, this.mResetPasswordTokenNotSet);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_NOT_VALID, this.mResetPasswordTokenNotValid);

		return map;
	}

	public boolean isResetPassword() {
		return this.mResetPassword;
	}

	public void setResetPassword(boolean resetPassword) {
		this.mResetPassword = resetPassword;
	}

	public boolean isCannotResetPassword() {
		return this.mCannotResetPassword;
	}

	public void setCannotResetPassword(boolean cannotResetPassword) {
		this.mCannotResetPassword = cannotResetPassword;
	}

	public String getIdentifier() {
		return this.mIdentifier;
	}

	public void setIdentifier(String identifier) {
		this.mIdentifier = identifier;
	}

	public boolean isNotDeviceOwner() {
		return this.mNotDeviceOwner;
	}

	public void setNotDeviceOwner(boolean notDeviceOwner) {
		this.mNotDeviceOwner = notDeviceOwner;
	}

	public boolean isResetPasswordTokenNotActive() {
		return this.mResetPasswordTokenNotActive;
	}

	public void setResetPasswordTokenNotActive(boolean resetPasswordTokenNotActive) {
		this.mResetPasswordTokenNotActive = resetPasswordTokenNotActive;
	}

	public boolean isResetPasswordTokenNotSet() {
		return this.mResetPasswordTokenNotSet;
	}

	public void setResetPasswordTokenNotSet(boolean resetPasswordTokenNotSet) {
		this.mResetPasswordTokenNotSet = resetPasswordTokenNotSet;
	}

	public boolean isResetPasswordTokenNotValid() {
		return this.mResetPasswordTokenNotValid;
	}

	public void setResetPasswordTokenNotValid(boolean resetPasswordTokenNotValid) {
		this.mResetPasswordTokenNotValid = resetPasswordTokenNotValid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mResetPassword ? 1231 : 1237);
		result = prime * result + (mCannotResetPassword ? 1231 : 1237);
		result = prime * result + ((mIdentifier == null) ? 0 : mIdentifier.hashCode());
		result = prime * result + (mNotDeviceOwner ? 1231 : 1237);
		result = prime * result + (mResetPasswordTokenNotActive ? 1231 : 1237);
		result = prime * result + (mResetPasswordTokenNotSet ? 1231 : 1237);
		result = prime * result + (mResetPasswordTokenNotValid ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LocalLockPasswordResetEvent)) {
			return false;
		}
		LocalLockPasswordResetEvent other = (LocalLockPasswordResetEvent) obj;
		if (mIdentifier == null) {
			if (other.mIdentifier != null) {
				return false;
			}
		} else if (!mIdentifier.equals(other.mIdentifier)) {
			return false;
		}
		return mResetPassword == other.mResetPassword
				&& mCannotResetPassword == other.mCannotResetPassword
				&& mNotDeviceOwner == other.mNotDeviceOwner
				&& mResetPasswordTokenNotActive == other.mResetPasswordTokenNotActive
				&& mResetPasswordTokenNotSet == other.mResetPasswordTokenNotSet
				&& mResetPasswordTokenNotValid == other.mResetPasswordTokenNotValid;
	}
}
