/*
 * Lets the device action log event act as an EventProperty by adding a date. setValue copies
 * another mapper's content by passing its toDataMap output to setFromDataMap, and getValue returns
 * this same object. hashCode and equals build on the superclass results and then mix in the date.
 */
package jp.co.telvezo.bizagent.webapi.event.scope;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

public class DeviceActionLogEventProperty extends DeviceActionLogEvent implements EventProperty {

    private Date date;

    @Override
    public Date getDate() {
        return this.date;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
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
        hash = prime * hash + ((this.date == null) ? 0 : this.date.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The superclass comparison runs first, so two properties match only when their inherited
        // state matches and their dates also match, with null equal only to null.
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof DeviceActionLogEventProperty))
            return false;
        DeviceActionLogEventProperty other = (DeviceActionLogEventProperty) obj;
        if (this.date == null) {
            return other.date == null;
        } else {
            return this.date.equals(other.date);
        }
    }
}
