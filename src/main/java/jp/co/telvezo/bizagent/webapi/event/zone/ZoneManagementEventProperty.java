/*
 * Adds a date to ZoneManagementEvent so it can serve as an EventProperty. setValue copies another
 * mapper's content by passing its toDataMap output to setFromDataMap, and getValue returns this
 * same object. hashCode and equals extend the superclass results with the date.
 */
package jp.co.telvezo.bizagent.webapi.event.zone;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

public class ZoneManagementEventProperty extends ZoneManagementEvent implements EventProperty {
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
        this.setFromDataMap(value.toDataMap());
    }

    @Override
    public IDataMapper getValue() {
        return this;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        final int prime = 31;
        hash = (prime * hash) + ((mDate == null) ? 0 : mDate.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The inherited comparison runs first. The date check below then rejects a null date
        // paired with a non-null one and any two dates that differ.
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ZoneManagementEventProperty)) {
            return false;
        }
        ZoneManagementEventProperty other = (ZoneManagementEventProperty) obj;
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
