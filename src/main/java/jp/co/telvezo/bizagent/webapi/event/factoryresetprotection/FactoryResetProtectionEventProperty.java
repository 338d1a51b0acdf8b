package jp.co.telvezo.bizagent.webapi.event.factoryresetprotection;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

/**
 * FactoryResetProtectionEvent paired with the date it was logged, so it can be kept as an entry
 * of FactoryResetProtectionEventSequence.
 */
public class FactoryResetProtectionEventProperty extends FactoryResetProtectionEvent implements EventProperty {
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
     * Copies through the data map. The date is not part of the map and stays unchanged.
     */
    @Override
    public void setValue(IDataMapper value) {
        this.setFromDataMap(value.toDataMap());
    }

    @Override
    public IDataMapper getValue() {
        return this;
    }
}
