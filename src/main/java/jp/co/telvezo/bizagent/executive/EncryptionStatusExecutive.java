/*
 * Reads the device encryption status from DevicePolicyController whenever the push interval
 * expires. It stores the status under this executive's key; a null status leaves the stored value
 * untouched.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.webapi.status.EncryptionStatus;

public class EncryptionStatusExecutive extends Executive {
    public EncryptionStatusExecutive(Context context) {
        super(context);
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
        EncryptionStatus property = controller.getEncryptionStatus();
        if (property != null) {
            putProperty(property);
        }
    }

    @Override
    public String getKey() {
        return "{8AFA03C2-6707-4207-B13A-6F483299026C}";
    }
}
