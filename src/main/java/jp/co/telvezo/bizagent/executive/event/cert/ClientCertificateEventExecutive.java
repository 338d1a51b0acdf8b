/*
 * Passes the client certificate log, built by a static controller method from the current context,
 * to putLogProperty when execute runs. The periodic cycle only calls the base class's
 * periodicPush, and initialize does nothing.
 */
package jp.co.telvezo.bizagent.executive.event.cert;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.cert.CertificateController;
import jp.co.telvezo.bizagent.executive.Executive;

/**
 * クライアント証明書
 */
public class ClientCertificateEventExecutive extends Executive {
    public ClientCertificateEventExecutive(Context context) {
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
        // The call is static, taking the context each time, so this class holds no controller
        // state.
        putLogProperty(CertificateController.getClientCertificateLog(getContext()));
    }

    @Override
    public String getKey() {
        // The key is constant, so every instance returns the same string.
        return "{B6D525DE-B96F-49B9-84CD-482CF2693ECA}";
    }
}
