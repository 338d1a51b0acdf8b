/*
 * Specialises WithoutConfigatronApplyHelper for lists of CA certificate entries. The caller
 * decides, through setNeedPushLog, what hasApplyLog reports to the base class.
 */
package jp.co.telvezo.bizagent.util.cert;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.util.WithoutConfigatronApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.cert.CaCertificateSetting;

/**
 *  CA証明書の適用を行うヘルパークラスです。
 */
public class CaCertificateApplyHelper extends WithoutConfigatronApplyHelper<List<CaCertificateSetting.CaCertificate>> {

    /**
     * Starts false, so hasApplyLog returns false until setNeedPushLog(true) is called; this class
     * never resets it afterwards.
     */
    private boolean needPushLog;

    public CaCertificateApplyHelper(Context context, AgentProperty agentProperty) {
        super(context, agentProperty);
    }

    @Override
    protected boolean hasApplyLog() {
        return needPushLog;
    }

    public void setNeedPushLog(boolean needPushLog) {
        this.needPushLog = needPushLog;
    }
}
