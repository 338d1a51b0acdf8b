/*
 * Wraps the list of file distribution policies carried under one map key. On read, DataMapUtil's
 * list helper turns each element into a FileDistributionPolicy; on write, it turns each back into
 * a map. The map constructor reads at once, while the no-argument constructor leaves the list null
 * until setFromDataMap runs.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist.external;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class FileDistributionServerSetting implements IDataMapper {

    /**
     * Fixed identifier of this setting type; no method in this class reads it.
     */
    public static final String GUID = "{524D898C-AB92-414F-84EB-7AD0A3B35976}";


    // ============================================================
    // members
    // ============================================================

    public static final String MAP_KEY_DISTRIBUTION_POLICY = "file_distribution_policy";

    private List<FileDistributionPolicy> mFileDistributionPolicy;


    // ============================================================
    // ctor / initializer
    // ============================================================

    public FileDistributionServerSetting() {
        super();
    }


    public FileDistributionServerSetting(Map<String, Object> data) {
        setFromDataMap(data);
    }


    // ============================================================
    // impl IDataMapper
    // ============================================================

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Replaces the whole list. The fallback is null, so getDistributionPolicy can return null.
        mFileDistributionPolicy = DataMapUtil.getDataMapList(data, MAP_KEY_DISTRIBUTION_POLICY, null, FileDistributionPolicy.class);
    }


    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> data = new HashMap<>();
        DataMapUtil.putDataMapList(data, MAP_KEY_DISTRIBUTION_POLICY, mFileDistributionPolicy);
        return data;
    }


    // ============================================================
    // getter / setter
    // ============================================================

    public List<FileDistributionPolicy> getDistributionPolicy() {
        // Returns the held list itself, not a copy, so changes made through it show up in the next
        // toDataMap.
        return mFileDistributionPolicy;
    }
}
