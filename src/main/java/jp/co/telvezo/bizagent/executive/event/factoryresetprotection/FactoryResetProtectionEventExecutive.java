/*
 * Passes the factory reset protection log to putLogProperty when execute runs. The controller is
 * created once in a field initializer and reused for every call. The periodic cycle only defers to
 * the base class's periodicPush, and initialize is empty.
 */
package jp.co.telvezo.bizagent.executive.event.factoryresetprotection;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.factoryresetprotection.FactoryResetProtectionLogController;
import jp.co.telvezo.bizagent.executive.Executive;

/**
 * 工場出荷時リセット保護
 */
public class FactoryResetProtectionEventExecutive extends Executive {

    /**
     * Field initializers run after super(context) returns, so getContext() here uses the context
     * the base constructor was given. Later execute calls all share this instance.
     */
    private final FactoryResetProtectionLogController controller =
            new FactoryResetProtectionLogController(getContext());

    public FactoryResetProtectionEventExecutive(Context context) {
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
        // The controller's result is passed on as is, with no null check.
        putLogProperty(controller.getFactoryResetProtectionLog());
    }

    @Override
    public String getKey() {
        // The key is a constant string, so every instance returns the same value.
        return "{16B7CA84-ADB3-453A-A990-0C34801C50AF}";
    }
}
