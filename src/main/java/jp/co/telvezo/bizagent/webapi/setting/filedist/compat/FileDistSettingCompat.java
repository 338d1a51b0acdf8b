/*
 * Turns an AgentProperty into a list of FileDistPolicyCompat wrappers, choosing the parsing model
 * by the property's key. The FileDistributionSetting.GUID key parses the value as
 * FileDistributionSetting, and a second fixed key parses it as FileDistributionServerSetting. Any
 * other key, or a null property, leaves both settings null and the list empty. getType reports
 * which model was used.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist.compat;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.filedist.DistributionPolicy;
import jp.co.telvezo.bizagent.webapi.setting.filedist.FileDistributionSetting;
import jp.co.telvezo.bizagent.webapi.setting.filedist.external.FileDistributionPolicy;
import jp.co.telvezo.bizagent.webapi.setting.filedist.external.FileDistributionServerSetting;

public class FileDistSettingCompat {

    private FileDistributionSetting mFileDistSetting;

    private FileDistributionServerSetting mFileDistServerSetting;

    /**
     * Created at construction, so getDistributionPolicy never returns null. The same mutable list
     * is handed out, so changes made by callers show up here.
     */
    private List<FileDistPolicyCompat> mPolicies = new ArrayList<>();

    public FileDistSettingCompat(AgentProperty property) {
        // A null property gives type -1 and an empty policy list.
        if (property == null) {
            return;
        }
        if (FileDistributionSetting.GUID.equals(property.getKey())) {
            mFileDistSetting = new FileDistributionSetting(property.getValue());
            List<DistributionPolicy> policies = mFileDistSetting.getDistributionPolicy();
            // A setting without a policy list still counts as type 0; it just adds no wrappers.
            if (policies != null) {
                for (DistributionPolicy policy : policies) {
                    mPolicies.add(new FileDistPolicyCompat(policy));
                }
            }
        } else if ("{524D898C-AB92-414F-84EB-7AD0A3B35976}".equals(property.getKey())) {
            mFileDistServerSetting = new FileDistributionServerSetting(property.getValue());
            List<FileDistributionPolicy> policies = mFileDistServerSetting.getDistributionPolicy();
            if (policies != null) {
                for (FileDistributionPolicy policy : policies) {
                    mPolicies.add(new FileDistPolicyCompat(policy));
                }
            }
        }
    }

    public List<FileDistPolicyCompat> getDistributionPolicy() {
        return mPolicies;
    }
    /**
     * Only FileDistributionSetting carries a congestion delay, so for the server-setting type, or
     * for no recognized type, this returns null.
     */
    public Integer getCongestionDelay() {
        Integer ret = null;
        if (mFileDistSetting != null) {
            ret = mFileDistSetting.getCongestionDelay();
        }
        return ret;
    }

    // 0: FileDistributionSetting, 1: FileDistributionServerSetting, -1: none
    public int getType() {
        if (mFileDistSetting != null) {
            return 0;
        }else if (mFileDistServerSetting != null) {
            return 1;
        }
        return -1;
    }
}
