/*
 * Adds a timestamp to the password reset event so it can serve as an EventProperty. The inherited
 * fields carry the value, getValue returns this object, and equals and hashCode extend the
 * parent's with mDate.
 */
package jp.co.telvezo.bizagent.webapi.event.locallock;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

public class LocalLockPasswordResetEventProperty extends LocalLockPasswordResetEvent implements EventProperty {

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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((mDate == null) ? 0 : mDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof LocalLockPasswordResetEventProperty)) {
			return false;
		}
		LocalLockPasswordResetEventProperty other = (LocalLockPasswordResetEventProperty) obj;
		if (mDate == null) {
			if (other.mDate != null) {
				return false;
			}
		} else if (!mDate.equals(other.mDate)) {
			return false;
		}
		return true;
	}
}
