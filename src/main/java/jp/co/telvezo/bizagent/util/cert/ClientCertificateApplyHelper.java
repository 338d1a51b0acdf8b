/*
 * Specialises WithoutConfigatronApplyHelper for lists of client certificate entries. It adds a
 * caller-set flag that hasApplyLog returns, and a way to store the inherited result with a fixed
 * code.
 */
package jp.co.telvezo.bizagent.util.cert;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.util.WithoutConfigatronApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.cert.ClientCertificateSetting;

/**
 *  クライアント証明書の適用を行うヘルパークラスです。
 */
public class ClientCertificateApplyHelper extends WithoutConfigatronApplyHelper<List<ClientCertificateSetting.ClientCertificate>> {
    
    /**
     * False until setNeedPushLog(true); hasApplyLog returns it unchanged.
     */
    private boolean needPushLog;

    public ClientCertificateApplyHelper(Context context, AgentProperty agentProperty) {
        super(context, agentProperty);
    }

    @Override
    protected boolean hasApplyLog() {
        return needPushLog;
    }

    public void setNeedPushLog(boolean needPushLog) {
        this.needPushLog = needPushLog;
    }
    
    /**
     * Overwrites the inherited previous result with 3 before save(), so the stored record carries
     * that code whatever the last apply set.
     */
    public void forceSave() {
        // 適用結果をスキップ(3)として保存する
        this.prevApplyResult.setResult(3);
        save();
    } 
}
