package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * BookmarksEvent paired with the date it was logged, so it can be kept as an entry
 * of BookmarksEventSequence.
 */
public class BookmarksEventProperty extends BookmarksEvent implements EventProperty {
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
