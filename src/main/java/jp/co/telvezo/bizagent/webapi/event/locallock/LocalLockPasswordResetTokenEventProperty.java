/*
 * Timestamped form of the token event for use as an EventProperty; setValue copies only the three
 * mapped flags and leaves mDate alone, and with no equals override two objects compare by
 * identity.
 */
package jp.co.telvezo.bizagent.webapi.event.locallock;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

public class LocalLockPasswordResetTokenEventProperty extends LocalLockPasswordResetTokenEvent implements EventProperty {

	private Date mDate;

	@Override
	public Date getDate() {
		return mDate;
	}

	@Override
	public void setDate(Date date) {
		mDate = date;
	}

	@Override
	public void setValue(IDataMapper value) {
		setFromDataMap(value.toDataMap());
	}

	@Override
	public IDataMapper getValue() {
		return this;
	}
}
