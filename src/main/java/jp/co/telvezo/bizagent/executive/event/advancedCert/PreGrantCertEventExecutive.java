/*
 * Reads the pre-grant certificate log and passes it to putLogProperty when execute runs. A null
 * log is skipped. The log controller is created once in the constructor, and every execute call on
 * this instance reuses it. The periodic cycle only defers to the base class's periodicPush.
 */
package jp.co.telvezo.bizagent.executive.event.advancedCert;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.advancedCert.AdvancedCertificateLogController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

//プリグラントログ
public class PreGrantCertEventExecutive extends Executive {

    private final AdvancedCertificateLogController logController;

    public PreGrantCertEventExecutive(Context context) {
        super(context);
        // Built from the constructor argument rather than getContext(), and kept for the life of
        // the object.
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
        EventSequence preGrantCertEventSequence = logController.getPreGrantCertificateLog();

        // The controller may return null. In that case nothing is handed on, so putLogProperty
        // only receives a non-null sequence from here.
        if (preGrantCertEventSequence != null) {
            putLogProperty(preGrantCertEventSequence);
        }
    }

    @Override
    public String getKey() {
        // This key is a fixed string, the same for every instance.
        return "{744BB9BC-7ECC-465D-86F3-E9110604AFCD}";
    }
}
