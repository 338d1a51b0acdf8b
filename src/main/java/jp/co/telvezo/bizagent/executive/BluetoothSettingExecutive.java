/*
 * Applies the server's Bluetooth setting as a ZoneManagementExecutive. doExecute saves the
 * received value as the default setting and, only when isDefault() is true, applies it through
 * BluetoothController. It then records success or failure, plus an airplane or unsupported reason.
 * doChange applies a given value map directly and records nothing. The handler given to the
 * constructor is passed to every controller.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.BluetoothController;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.util.BluetoothApplyHelper;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.BluetoothSetting;

public class BluetoothSettingExecutive extends ZoneManagementExecutive{
	private Handler mHandler = null;
	public BluetoothSettingExecutive(Context context, Handler handler) {
	    // Registers with the parent under the fixed identifier "default_guid".
	    super(context, "default_guid");
		mHandler = handler;
	}

	@Override
    public void doExecute() {
		AgentProperty agentProperty = getProperty();
		if (agentProperty != null) {
			// プロパティ処理済み確認
			PropertyApplyHelper helper = new BluetoothApplyHelper(getContext(), agentProperty);
			if (helper.hasChanged()) {
			    BluetoothController.BluetoothApplyResult result = new BluetoothController.BluetoothApplyResult();
			    // When isDefault() is false, the recorded outcome comes only from saving the
			    // default setting.
			    result.setResult(this.saveDefaultSetting(agentProperty.getValue()));

			    if (isDefault()) {
    			    BluetoothController controller = new BluetoothController(
    			            getContext(), mHandler);
    			    result = controller.applyBluetoothSetting(new BluetoothSetting(helper.getSetting()));
			    }

                // 処理結果を通知
				helper.setApplyResult((result.isResult()) ? 2 : 1);
				if (result.isAirPlane()) {
					helper.setExtraApplyInfo("reason", AgentLogColumns.ApplyEvent.Reason.AIRPLANE);
				}
				// Both flags write the same "reason" key, and the unsupported reason is written
				// last.
				if (result.isUnsupported()) {
					helper.setExtraApplyInfo("reason", AgentLogColumns.ApplyEvent.Reason.UNSUPPORTED);
				}
				helper.save();
			}
		}
	}

	@Override
	public void initialize() {
		// nop
	}

	@Override
	public void periodicExecute() {
		super.periodicReceive();
	}

    @Override
    public String getKey() {
        return "{60192F8B-9580-424B-BFCF-35D821CB9432}";
    }

    @Override
    protected void doChange(Map<String, Object> value) {
        BluetoothController controller = new BluetoothController(
                getContext(), mHandler);
        controller.applyBluetoothSetting(new BluetoothSetting(value));
    }
}
