/*
 * Reads the silent-grant certificate log and passes it to putLogProperty if it is non-null. A
 * single log controller, built in the constructor, is reused across execute calls. The periodic
 * cycle only calls the base class's periodicPush.
 */
package jp.co.telvezo.bizagent.executive.event.advancedCert;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.advancedCert.AdvancedCertificateLogController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

//自動許可ログ
public class SilentGrantCertEventExecutive extends Executive {

    private final AdvancedCertificateLogController logController;

    public SilentGrantCertEventExecutive(Context context) {
        super(context);
        // Built once from the constructor argument, so repeated execute calls share this
        // controller.
        logController = new AdvancedCertificateLogController(context);
    }

    @Override
    public void initialize() {
        //not implementation
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        EventSequence silentGrantCertEventSequence = logController.getSilentGrantCertificateLog();
        // A null result is dropped without calling putLogProperty, so an empty run leaves nothing
        // pending from this class.
        if (silentGrantCertEventSequence != null) {
            putLogProperty(silentGrantCertEventSequence);
        }
    }

    @Override
    public String getKey() {
        // The key is a constant string, the same for all instances.
        return "{F39C01B4-09C1-45F6-BE34-B5E19E2B7063}";
    }
}
