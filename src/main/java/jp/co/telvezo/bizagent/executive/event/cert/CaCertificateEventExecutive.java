/*
 * Passes the CA certificate log, built by a static controller method from the current context, to
 * putLogProperty when execute runs. The periodic cycle only defers to the base class's
 * periodicPush, and initialize is empty.
 */
package jp.co.telvezo.bizagent.executive.event.cert;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.cert.CertificateController;
import jp.co.telvezo.bizagent.executive.Executive;

/**
 * ルートCA証明書
 */
public class CaCertificateEventExecutive extends Executive {
    public CaCertificateEventExecutive(Context context) {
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
        // The controller is used statically, so no instance is created or kept here.
        putLogProperty(CertificateController.getCaCertificateLog(getContext()));
    }

    @Override
    public String getKey() {
        // The key is fixed and shared by every instance.
        return "{7662747A-E689-4BEE-8432-EF5EE8E94432}";
    }
}
