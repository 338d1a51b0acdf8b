/*
 * Command history entry kept for storage: a CommandEvent plus the date it was taken, exposed
 * through the EventProperty interface.
 */
package jp.co.telvezo.bizagent.webapi.commandsetting;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;

/**
 * DB管理用のコマンド履歴Dto。
 */
public class CommandEventProperty extends CommandEvent implements EventProperty {
    /** 取得日時 */
    private Date mDate;

    // region EventProperty

    @Override
    public Date getDate() {
        return this.mDate;
    }

    @Override
    public void setDate(final Date date) {
        this.mDate = date;
    }

    @Override
    public void setValue(final IDataMapper value) {
        // Copies another mapper's state by round-tripping its map; only the command_result entry
        // is read, so the date stays unchanged.
        this.setFromDataMap(value.toDataMap());
    }

    @Override
    public IDataMapper getValue() {
        // Returns itself, so the value and the property are one object.
        return this;
    }

    // endregion

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((this.mDate == null) ? 0 : this.mDate.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        // The inherited check runs first; the date comparison below then treats two null dates as
        // equal.
        if (!super.equals(obj)) return false;
        if (!(obj instanceof CommandEventProperty)) return false;
        final CommandEventProperty other = (CommandEventProperty) obj;
        if (this.mDate == null) {
            if (other.mDate != null) return false;
        } else if (!this.mDate.equals(other.mDate)) return false;
        return true;
    }
}
