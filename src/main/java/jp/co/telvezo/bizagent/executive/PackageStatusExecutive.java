/*
 * Publishes the full package status only while the differential API is unavailable, and limits how
 * often an unchanged status is resent. A status whose hash differs from the stored
 * package_status_setting_hash is sent at once, as is any status without a hash. A matching hash is
 * resent only after twelve hours plus a per-device delay computed from the company and agent
 * GUIDs. Each send stores the current time in package_status_updated, which the expiry check
 * measures from.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;

import jp.co.telvezo.bizagent.controller.pm.PackageController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.PackageStatus;

public class PackageStatusExecutive extends Executive {

    /**
     * Milliseconds, added directly to the stored timestamp.
     */
    private static final long HALF_DAY_TIME = 12 * 60 * 60 * 1000; // 12h

    /**
     * Seconds; it is the divisor for the delay, which is multiplied by 1000 only after the
     * remainder is taken.
     */
    private static final int EIGHTEEN_HOURS_TIME = 18 * 60 * 60; // 18h

    public PackageStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {

        boolean available = AgentUtil.readPreferencesBoolean(getContext(),
                "differencial_api_available", true);

        if (available) {
            // do nothing if the differential API is available
            return;
        }

        PackageController packagecontroller = new PackageController(getContext());
        PackageStatus status = packagecontroller.getPackageStatus();

        if (status != null) {
            String packageStatusSettingHash = status.getHash();

            if (packageStatusSettingHash != null) {
                String hash = AgentUtil.readPreferencesString(getContext(),
                        "package_status_setting_hash");

                // An empty or missing stored hash counts as a change, so the status is sent
                // without checking expiry.
                if (TextUtils.isEmpty(hash) || !packageStatusSettingHash.equals(hash)) {
                    // changed
                    putPropertyAndSaveTime(status, packageStatusSettingHash);
                } else {
                    // == hash
                    if (expired()) {
                        putPropertyAndSaveTime(status, packageStatusSettingHash);
                    }
                }
            } else {
                // w/o hash
                putPropertyAndSaveTime(status);
            }
        }
    }

    private void putPropertyAndSaveTime(IDataMapper status, String hash) {
        AgentUtil.writePreferencesLong(getContext(), "package_status_updated", System.currentTimeMillis());
        putProperty(status, hash);
    }

    private void putPropertyAndSaveTime(IDataMapper status) {
        AgentUtil.writePreferencesLong(getContext(), "package_status_updated", System.currentTimeMillis());
        putProperty(status);
    }

    /*
     * HALF_DAY_TIME + delay(0~64800sec(18h))
     */
    private boolean expired() {

        String companyGuid = AgentUtil.readPreferencesString(getContext(), "company_guid");
        String agentGuid = AgentUtil.readPreferencesString(getContext(), "agent_guid");

        // Without both GUIDs no delay can be computed, so a status with a matching hash is not
        // resent.
        if (TextUtils.isEmpty(companyGuid) || TextUtils.isEmpty(agentGuid)) {
            // unauthorized
            return false;
        }

        // A missing timestamp reads as 0, so the deadline is 12 hours plus the delay after the
        // epoch and has long passed.
        long prevTime = AgentUtil.readPreferencesLong(getContext(), "package_status_updated", 0);
        prevTime += HALF_DAY_TIME;
        prevTime += calculateDelaySec(companyGuid, agentGuid) * 1000;

        if (System.currentTimeMillis() > prevTime) {
            // expired
            return true;
        }

        // not expired
        return false;
    }


    /**
     * Parses both GUIDs as hexadecimal, forms 31 * company + agent and takes the remainder by
     * 64800. For example, "a" and "b" give 31*10+11 = 321, so 321 seconds are added.
     */
    private static int calculateDelaySec(String companyGuid, String agentGuid) {
        BigInteger b1 = new BigInteger(companyGuid, 16);
        BigInteger b2 = new BigInteger(agentGuid, 16);

        // 31 * b1 + b2
        BigInteger prime = new BigInteger("31");
        BigInteger b3 = b1.multiply(prime).add(b2);

        BigInteger b4 = new BigInteger(Integer.toString(EIGHTEEN_HOURS_TIME));
        BigInteger ret = b3.remainder(b4);

        return Integer.parseInt(ret.toString());
    }

    @Override
    public String getKey() {
        return "{40E009C8-D0D5-4207-847E-B8A9E80FB9EA}";
    }

    @Override
    public void initialize() {
    }

}
