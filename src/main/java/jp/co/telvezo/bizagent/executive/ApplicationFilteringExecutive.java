package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.ApiRestrictController;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.ApplicationFilteringSetting;

/**
 * アプリケーションフィルタリングのExecutive
 */
public class ApplicationFilteringExecutive extends ZoneManagementExecutive {

    public ApplicationFilteringExecutive(Context context) {
        super(context, "default_guid");
    }

    @Override
    public void initialize() {
        // unused
    }

    @Override
    public String getKey() {
        return ApplicationFilteringSetting.GUID;
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void doExecute() {
        AgentProperty property = getProperty();
        if (property != null) {
            PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), property);
            if (helper.hasChanged()) {
                // The received value is saved as the default first. Under the default policy the
                // apply result replaces the save result.
                boolean result = saveDefaultSetting(property.getValue());
                if (isDefault()) {
                    result = new ApiRestrictController(getContext()).applyApplicationFilteringSetting(
                            new ApplicationFilteringSetting(getContext(), helper.getSetting()));
                }
                helper.setApplyResult(result ? 2 : 1);
                helper.save();
            }
        }
    }

    @Override
    protected void doChange(Map<String, Object> settings) {
        // The apply result is ignored here, so a policy switch writes no apply log.
        new ApiRestrictController(getContext()).applyApplicationFilteringSetting(
                new ApplicationFilteringSetting(getContext(), settings));
    }
}
