/*
 * Asks the privacy policy manager, created once in the constructor, to check for a policy update
 * on every execute. Periodic runs use the base class's push path, and the key is a plain string.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.util.PrivacyPolicyManager;

public class PrivacyPolicyExecutive extends Executive {

    private static final String KEY_POLICY = "policy_executive";

    private PrivacyPolicyManager mPrivacyPolicyManager;

    public PrivacyPolicyExecutive(Context context) {
        super(context);
        mPrivacyPolicyManager = new PrivacyPolicyManager(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        mPrivacyPolicyManager.checkPolicyUpdate();
    }

    @Override
    public String getKey() {
        return KEY_POLICY;
    }

    @Override
    public void initialize() {
    }

}
