/*
 * Collects the local lock password reset log. execute() creates a LocalLockController and passes
 * getLocalLockPasswordResetLog() to putLogProperty; periodicExecute() only calls periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.executive.Executive;

public class LocalLockPasswordResetEventExecutive extends Executive {



    public LocalLockPasswordResetEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{751AA3A4-DCA5-4185-960C-28749F37F1CB}";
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

        // This is the same controller class the local lock and reset token executives use, but
        // only the password reset log is read here.
        LocalLockController controller = new LocalLockController(getContext());

        putLogProperty(controller.getLocalLockPasswordResetLog());

    }
}
