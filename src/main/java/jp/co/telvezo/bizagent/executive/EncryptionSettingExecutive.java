/*
 * Applies the server's encryption setting to the device whenever the receive interval has expired,
 * then issues the encryption instruction. A stored property is applied only when
 * CustomPropertyApplyHelper reports a change. The apply result is recorded with it and saved.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.util.CustomPropertyApplyHelper;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.EncryptionSetting;

public class EncryptionSettingExecutive extends Executive {

    public EncryptionSettingExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        DevicePolicyController controller = new DevicePolicyController(getContext());
        AgentProperty property = getProperty();

        if (property != null) {
            PropertyApplyHelper applyHelper = new CustomPropertyApplyHelper(getContext(), property);

            if (applyHelper.hasChanged()) {
                boolean encryptionSettingStatus = controller.applyEncryptionSetting(new EncryptionSetting(applyHelper.getSetting()));
                // 適用結果: 成功=2、失敗=1
                int result = encryptionSettingStatus ? 2 : 1;
                applyHelper.setApplyResult(result);
                applyHelper.save();
            }
        }
        // Runs on every execute, even when no property is stored or nothing has changed.
        controller.encryptionInstruction();
    }

    @Override
    public String getKey() {
        return "{B0C7272B-9F84-4346-9D7B-D8D0F2A38D3D}";
    }

}
