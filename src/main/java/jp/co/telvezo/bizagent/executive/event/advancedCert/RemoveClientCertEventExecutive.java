/*
 * Fetches the client certificate removal log and passes it to putLogProperty if it is non-null.
 * The log controller is made once in the constructor and reused by each execute call. The periodic
 * cycle defers entirely to the base class's periodicPush.
 */
package jp.co.telvezo.bizagent.executive.event.advancedCert;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.advancedCert.AdvancedCertificateLogController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

// クライアント証明書削除ログ
public class RemoveClientCertEventExecutive extends Executive {

    private final AdvancedCertificateLogController logController;

    public RemoveClientCertEventExecutive(Context context) {
        super(context);
        // Created from the constructor's context argument and held for the object's lifetime.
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
        EventSequence clientCertEventSequence = logController.getRemoveClientCertLog();

        // Skips the hand-off when the controller returns null, so putLogProperty only ever gets a
        // real sequence from this class.
        if (clientCertEventSequence != null) {
            putLogProperty(clientCertEventSequence);
        }
    }

    @Override
    public String getKey() {
        // This key is fixed, and every instance returns it unchanged.
        return "{6CFE7623-3815-4F0C-80F3-A37B4DEF9171}";
    }
}
