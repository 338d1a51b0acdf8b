/*
 * Extends the policy event with a date so it can act as an EventProperty. getValue hands back the
 * object itself. setValue copies another mapper's state in by turning it into a map and reading
 * that map back. The date is not part of the data map, so only setDate changes it and setValue
 * leaves it as it was. equals and hashCode add the date on top of the inherited comparison and
 * hash.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

public class FileDistributionPolicyEventProperty extends FileDistributionPolicyEvent
        implements EventProperty
{

    // region member field

    private Date mDate;

    // endregion

    // region getter/setter

    @Override
    public Date getDate()
    {
        // The date is kept apart from the map fields; neither toDataMap nor setFromDataMap touches
        // it.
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
        // Copies through a map rather than field by field. The source's toDataMap output is read
        // by this class's setFromDataMap, which reassigns every map field, including ones whose
        // key the source left out.
        setFromDataMap(value.toDataMap());
    }
    // endregion

    // region Object
    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Example: with a null date the result is 31 times the inherited hash, because null adds
        // 0. With a date set, the date's hash is added to that product.
        int result = super.hashCode();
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
        if (!(obj instanceof FileDistributionPolicyEventProperty))
        {
            return false;
        }
        FileDistributionPolicyEventProperty other = (FileDistributionPolicyEventProperty) obj;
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
    public IDataMapper getValue()
    {
        // Returns this object itself, so a caller changing the returned mapper changes this
        // property directly.
        return this;
    }

}
