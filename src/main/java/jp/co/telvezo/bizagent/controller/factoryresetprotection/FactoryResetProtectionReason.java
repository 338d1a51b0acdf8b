package jp.co.telvezo.bizagent.controller.factoryresetprotection;

/**
 * Result of one factory reset protection apply, as written to the log: whether it succeeded and
 * the reason code (0, 10, 20, 30, 40; see FactoryResetProtectionController).
 */
public class FactoryResetProtectionReason {
    private boolean success;
    // A failed verification sets no reason. -1 matches none of the codes, so
    // FactoryResetProtectionLogController reports such a row as "cannot save setting".
    private int reason = -1;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
