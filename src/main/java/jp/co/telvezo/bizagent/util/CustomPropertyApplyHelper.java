/*
 * Treats a custom property as having a setting whenever both the property and its value are
 * non-null, even if the value is empty.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;

import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class CustomPropertyApplyHelper extends PropertyApplyHelper {

    public CustomPropertyApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    protected boolean hasSetting(AgentProperty property) {
        if (property == null) {
            return false;
        }
        return property.getValue() != null;
    }

}
