/*
 * Extends the setting event with a date so it can act as an EventProperty. getValue hands back the
 * object itself. setValue copies another mapper in by turning it into a map and passing it to the
 * inherited setFromDataMap. The date lies outside that map, so only setDate changes it. equals and
 * hashCode combine the inherited comparison and hash with the date.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

public class FileDistributionSettingEventProperty extends FileDistributionSettingEvent
        implements EventProperty
{
    // region member field

    private Date mDate;

    // endregion

    // region getter/setter

    @Override
    public Date getDate()
    {
        return mDate;
    }

    @Override
    public void setDate(Date date)
    {
        mDate = date;
    }
    // endregion

    // region EventProperty

    @Override
    public void setValue(IDataMapper value)
    {
        // The copy goes through the source's map and the inherited setFromDataMap. mDate is not in
        // that map, so it keeps its current value.
        setFromDataMap(value.toDataMap());
    }
    // endregion

    // region Object
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // Example: with a null date the result is 31 times the inherited hash. With a date set,
        // the date's hash is added to that product.
        result = prime * result + ((mDate == null) ? 0 : mDate.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Checks run in this order: identity shortcut, inherited comparison, type test, then a
        // null-safe date comparison in which two null dates count as equal.
        if (!super.equals(obj))
        {
            return false;
        }
        if (!(obj instanceof FileDistributionSettingEventProperty))
        {
            return false;
        }
        FileDistributionSettingEventProperty other = (FileDistributionSettingEventProperty) obj;
        if (mDate == null)
        {
            if (other.mDate != null)
            {
                return false;
            }
        }
        else if (!mDate.equals(other.mDate))
        {
            return false;
        }
        return true;
    }


    // endregion

    @Override
    public IDataMapper getValue() {
        // Returns this object itself, so changes made through the returned mapper land on this
        // property.
        return this;
    }


}
