/*
 * Top-level file distribution setting: a list of DistributionPolicy entries plus an optional
 * congestion delay, mapped to and from a data map. The map-taking constructor just runs
 * setFromDataMap. FileDistSettingCompat compares a property key with GUID to decide whether to
 * build this class from that property's value.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class FileDistributionSetting implements IDataMapper {


    /**
     * データマップキー[配布ポリシー(distribution_policy)]
     */
    public static final String MAP_KEY_DISTRIBUTION_POLICY = "distribution_policy";

    /**
     * データマップキー[輻輳制御(congestion_delay)]
     */
    public static final String MAP_KEY_CONGESTION_DELAY = "congestion_delay";

    /**
     * プロパティキー(GUID)
     */
    public static final String GUID = "{FB8D1628-A6D4-4231-9674-C46DF9325F88}";

    /**
     * Null is the fallback when distribution_policy is read, so readers such as
     * FileDistSettingCompat check it before iterating.
     */
    private List<DistributionPolicy> mDistributionPolicy;

    private Integer mCongestionDelay;


    public FileDistributionSetting() {
    }

    /**
     * コンストラクタ
     *
     * @param distributionSettingMap データマップ
     */
    public FileDistributionSetting(Map<String, Object> distributionSettingMap) {
        setFromDataMap(distributionSettingMap);
    }


    @Override
    public void setFromDataMap(Map<String, Object> map) {
        mDistributionPolicy = DataMapUtil.getDataMapList(map, MAP_KEY_DISTRIBUTION_POLICY,
                null, DistributionPolicy.class);
        // The stored object is cast straight to Integer: a null stays null, but a value of another
        // type under congestion_delay throws ClassCastException here.
        mCongestionDelay = (Integer) DataMapUtil.getObject(map, MAP_KEY_CONGESTION_DELAY, null);
    }


    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMapList(map, MAP_KEY_DISTRIBUTION_POLICY, mDistributionPolicy);
        // The delay is written back as the same Integer object, including null, and the helper
        // decides how a null is stored.
        DataMapUtil.putObject(map, MAP_KEY_CONGESTION_DELAY, mCongestionDelay);
        return map;
    }


    public List<DistributionPolicy> getDistributionPolicy() {
        return mDistributionPolicy;
    }


    public Integer getCongestionDelay() {
        return mCongestionDelay;
    }
}
