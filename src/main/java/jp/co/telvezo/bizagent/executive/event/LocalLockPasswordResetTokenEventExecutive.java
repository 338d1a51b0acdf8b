/*
 * Collects the password reset token log. Each execute() builds a LocalLockController and passes
 * getSetPasswordResetTokenLog() to putLogProperty, and periodicExecute() delegates to
 * periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.executive.Executive;

public class LocalLockPasswordResetTokenEventExecutive extends Executive {



    public LocalLockPasswordResetTokenEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        // Returns the same constant key on every call; initialize() needs no setup.
        return "{9A5CFE69-3544-48CA-97F6-992D0C18CCA1}";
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

        LocalLockController controller = new LocalLockController(getContext());

        putLogProperty(controller.getSetPasswordResetTokenLog());


    }
}
