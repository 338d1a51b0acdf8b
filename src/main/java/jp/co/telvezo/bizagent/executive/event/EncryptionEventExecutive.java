/*
 * Collects the encryption setting log through DevicePolicyController. Each execute() builds the
 * controller from the current context and passes getEncryptionSettingLog() to putLogProperty;
 * periodicExecute() only calls periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.executive.Executive;

public class EncryptionEventExecutive extends Executive {



    public EncryptionEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        // Returns the same constant key on every call; initialize() below has nothing to set up.
        return "{4896092B-31EB-4179-9E90-ACFE2066C71E}";
    }

    @Override
    public void initialize() {

    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {

        DevicePolicyController controller = new DevicePolicyController(getContext());
        putLogProperty(controller.getEncryptionSettingLog());

    }
}
