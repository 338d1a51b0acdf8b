/*
 * Stores the factory reset protection status reported by FactoryResetProtectionLogController under
 * this executive's key each time the push interval expires.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.factoryresetprotection.FactoryResetProtectionLogController;

public class FactoryResetProtectionStatusExecutive extends Executive {

    /**
     * Built once in the constructor and reused on every execute.
     */
    private final FactoryResetProtectionLogController controller;

    public FactoryResetProtectionStatusExecutive(Context context) {
        super(context);
        controller = new FactoryResetProtectionLogController(context);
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

        // putProperty ignores a null status, keeping the previously stored value.
        putProperty(controller.getFRPStatus());

    }

    @Override
    public String getKey() {
        return "{C8805E3E-0E51-468B-90FF-CEDF17E25F83}";
    }
}
