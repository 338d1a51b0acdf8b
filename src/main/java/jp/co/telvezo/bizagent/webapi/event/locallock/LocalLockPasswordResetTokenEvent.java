/*
 * Carries the three outcome flags of a password reset token request and converts them to and from
 * a String-keyed map. setFromDataMap and toDataMap use the same three MAP_KEY constants. No
 * constructor, equals or hashCode is declared, so a new object starts with all flags false and
 * compares by identity.
 */
package jp.co.telvezo.bizagent.webapi.event.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * パスワードリセットトークンイベント
 */
public class LocalLockPasswordResetTokenEvent implements IDataMapper {

	/**
	 * Event Infoにセットするパスワードリセットトークンイベントの GUID。
	 */
	public static final String GUID = "{9A5CFE69-3544-48CA-97F6-992D0C18CCA1}";

	/**
	 * Mapキー reset_password_token_completedのkey
	 */
	public static final String MAP_KEY_RESET_PASSWORD_TOKEN_COMPLETED = "reset_password_token_completed";

	/**
	 * Mapキー reset_password_token_deniedのkey
	 */
	public static final String MAP_KEY_RESET_PASSWORD_TOKEN_DENIED = "reset_password_token_denied";

	/**
	 * Mapキー reset_password_token_failedのkey
	 */
	public static final String MAP_KEY_RESET_PASSWORD_TOKEN_FAILED = "reset_password_token_failed";

	private boolean mResetPasswordTokenCompleted;

	private boolean mResetPasswordTokenDenied;

	private boolean mResetPasswordTokenFailed;

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		this.mResetPasswordTokenCompleted = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_COMPLETED);
		this.mResetPasswordTokenDenied = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_DENIED);
		this.mResetPasswordTokenFailed = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_FAILED);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_COMPLETED, this.mResetPasswordTokenCompleted);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_DENIED, this.mResetPasswordTokenDenied);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_RESET_PASSWORD_TOKEN_FAILED, this.mResetPasswordTokenFailed);

		return map;
	}

	public boolean isResetPasswordTokenCompleted() {
		return mResetPasswordTokenCompleted;
	}

	/**
	 * this. is required because the parameter has the same name as the field.
	 */
	public void setResetPasswordTokenCompleted(boolean mResetPasswordTokenCompleted) {
		this.mResetPasswordTokenCompleted = mResetPasswordTokenCompleted;
	}

	public boolean isResetPasswordTokenDenied() {
		return mResetPasswordTokenDenied;
	}

	/**
	 * Same shadowing as the other setters: without this. the assignment would only change the
	 * parameter.
	 */
	public void setResetPasswordTokenDenied(boolean mResetPasswordTokenDenied) {
		this.mResetPasswordTokenDenied = mResetPasswordTokenDenied;
	}

	public boolean isResetPasswordTokenFailed() {
		return mResetPasswordTokenFailed;
	}

	public void setResetPasswordTokenFailed(boolean mResetPasswordTokenFailed) {
		this.mResetPasswordTokenFailed = mResetPasswordTokenFailed;
	}

}
