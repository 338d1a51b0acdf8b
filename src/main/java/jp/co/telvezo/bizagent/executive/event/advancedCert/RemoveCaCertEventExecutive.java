/*
 * Fetches the CA certificate removal log and passes it to putLogProperty if it is non-null. One
 * log controller, made in the constructor, serves every execute call. The periodic cycle only
 * calls the base class's periodicPush.
 */
package jp.co.telvezo.bizagent.executive.event.advancedCert;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.advancedCert.AdvancedCertificateLogController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

//CA証明書削除ログ
public class RemoveCaCertEventExecutive extends Executive {

    private final AdvancedCertificateLogController logController;

    public RemoveCaCertEventExecutive(Context context) {
        super(context);
        // Uses the context passed in, and is created once per instance rather than once per
        // execute.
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
        EventSequence caCertEventSequence = logController.getRemoveCaCertLog();

        // A null sequence means nothing is handed on, so this method never passes null to
        // putLogProperty.
        if (caCertEventSequence != null) {
            putLogProperty(caCertEventSequence);
        }
    }

    @Override
    public String getKey() {
        // The key is constant, so every instance returns the same string.
        return "{26E44508-EEC1-4791-90E8-A80E81244531}";
    }
}
