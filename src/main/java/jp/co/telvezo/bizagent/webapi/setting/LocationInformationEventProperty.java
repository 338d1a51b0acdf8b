/*
 * Adds a Date to LocationInformationEvent so it can act as an EventProperty. setValue copies
 * another mapper's fields in by round-tripping its toDataMap output through setFromDataMap, and
 * getValue returns this object itself.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class LocationInformationEventProperty extends LocationInformationEvent implements EventProperty {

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
