/*
 * Adds a timestamp to the distribution server setting event so it can be stored as an
 * EventProperty. setValue copies another mapper's fields in through its data map, and getValue
 * hands back this same object. equals and hashCode extend the parent's versions with the date.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist.external;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

public class FileDistributionServerSettingEventProperty extends FileDistributionServerSettingEvent implements EventProperty {

	private Date mDate;

	@Override
	public Date getDate() {
		return mDate;
	}

	@Override
	public void setDate(Date date) {
		mDate = date;
	}

	/**
	 * Only the mapped fields are copied; mDate keeps its current value, so the date must be set
	 * separately.
	 */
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
		if (!(obj instanceof FileDistributionServerSettingEventProperty)) {
			return false;
		}
		FileDistributionServerSettingEventProperty other = (FileDistributionServerSettingEventProperty) obj;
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
