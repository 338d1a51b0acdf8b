/*
 * Binds WithoutConfigatronApplyHelper to a list of GrantCertSetting.GrantCert entries and passes
 * the context and agent property straight to the base constructor, adding no behaviour of its own.
 */
package jp.co.telvezo.bizagent.util.advancedCert;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.util.WithoutConfigatronApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.advancedCert.GrantCertSetting;

public class GrantCertificateApplyHelper extends WithoutConfigatronApplyHelper<List<GrantCertSetting.GrantCert>> {

    public GrantCertificateApplyHelper(Context context, AgentProperty agentProperty) {
        super(context, agentProperty);
    }
}
