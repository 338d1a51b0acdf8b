/*
 * Adds a date to the client certificate flags and fits them into the EventProperty contract, where
 * the object serves as its own value. setValue copies the flags from any IDataMapper through that
 * mapper's data map. getValue returns this instance, so reads see the copied flags directly.
 */
package jp.co.telvezo.bizagent.webapi.event.cert;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

public class ClientCertificateEventProperty extends ClientCertificateEvent implements EventProperty
{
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
    public void setValue(IDataMapper source) {
        // Only the three flag keys are read back, so the existing date stays unchanged by this
        // copy.
        setFromDataMap(source.toDataMap());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The date is folded into the superclass hash with the usual 31 multiplier, and a null
        // date adds 0.
        result = prime * result + ((mDate == null) ? 0 : mDate.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Rejects objects that are not this property type before the cast below.
        if (!(obj instanceof ClientCertificateEventProperty))
            return false;
        ClientCertificateEventProperty other = (ClientCertificateEventProperty) obj;
        if (mDate == null) {
            if (other.mDate != null)
                return false;
        } else if (!mDate.equals(other.mDate))
            return false;
        return true;
    }

    @Override
    public IDataMapper getValue() {
        return this;
    }
}
