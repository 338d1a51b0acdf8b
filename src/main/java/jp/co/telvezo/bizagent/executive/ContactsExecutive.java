/*
 * Applies contact settings received from the server and saves the outcome. With no property
 * nothing is saved. With a setting the result is 2 on success and 1 otherwise, plus the success
 * and failure counts. With no setting the result is still saved as 2.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.ContactsController;
import jp.co.telvezo.bizagent.util.ContactsApplyHelper;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.ContactsSetting;

/**
 * 連絡先制御
 */
public class ContactsExecutive extends Executive {

    public ContactsExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {}

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property == null) return;
        // Whenever this helper reports a setting, it is applied on that cycle; there is no
        // changed-setting check here.
        PropertyApplyHelper helper = new ContactsApplyHelper(getContext(), property);
        if (helper.hasSetting()) {
            ContactsController controller = new ContactsController(getContext());
            ContactsController.ContactsApplyResult result = controller.applyContactsSetting(new ContactsSetting(helper.getSetting()));
            helper.setApplyResult(result.isResult() ? 2 : 1);
            helper.setExtraApplyInfo("success_count", result.getSuccessCount());
            helper.setExtraApplyInfo("failure_count", result.getFailureCount());
        } else {
            helper.setApplyResult(2);
        }
        helper.save();
    }

    @Override
    public String getKey() {
        return "{BCD4E4A1-0C6F-48E0-B40F-D49BCFF0B354}";
    }
}
