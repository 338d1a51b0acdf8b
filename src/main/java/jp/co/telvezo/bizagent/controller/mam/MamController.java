/*
 * Brings the locally stored MAM application and app client tables in line with lists received from
 * the server. Each method indexes the incoming entities by a unique key and walks the stored rows.
 * It deletes rows whose key is absent, drops matching keys from the map, then stores whatever is
 * left as new rows. For example, stored {A, B} and incoming {B, C} deletes A, leaves B's stored
 * row untouched and writes C.
 */
package jp.co.telvezo.bizagent.controller.mam;

import android.content.Context;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.setting.mam.AppClientEntity;
import jp.co.telvezo.bizagent.entity.setting.mam.AppClientTable;
import jp.co.telvezo.bizagent.entity.setting.mam.MamApplicationEntity;
import jp.co.telvezo.bizagent.entity.setting.mam.MamApplicationTable;
import jp.co.telvezo.bizagent.webapi.mam.BizAppClientSetting;
import jp.co.telvezo.bizagent.webapi.mam.MamSdkSetting;
import jp.co.telvezo.optimallib.common.base.Function;
import jp.co.telvezo.optimallib.common.collect.Maps;

public class MamController {

    /**
     * Key extractors handed to Maps.uniqueIndex, so incoming and stored entities are compared by
     * the same key functions.
     */
    private static final Function<MamApplicationEntity, String> FUNCTION_MAM_APPLICATION_ENTRIES = new Function<MamApplicationEntity, String>() {

        @Override
        public String apply(final MamApplicationEntity entity) {
            return getMamApplicationUniqueKey(entity);
        }
    };

    private static final Function<AppClientEntity, String> FUNCTION_APP_CLIENT_ENTRIES = new Function<AppClientEntity, String>() {

        @Override
        public String apply(final AppClientEntity entity) {
            return getAppClientUniqueKey(entity);
        }
    };

    private final Context mContext;

    public MamController(Context context) {
        this.mContext = context;
    }

    public void applyMamSdkSetting(MamSdkSetting mamSdkSetting){
        final Map<String, MamApplicationEntity> entries = Maps.uniqueIndex(MamApplicationEntity.fromWebApi(mamSdkSetting), FUNCTION_MAM_APPLICATION_ENTRIES);

        final List<MamApplicationEntity> mamApplicationEntities = MamApplicationTable.getAll(mContext);

        for(MamApplicationEntity oldMamApplication : mamApplicationEntities) {
            final String key = getMamApplicationUniqueKey(oldMamApplication);

            // A matching stored row is kept as it is, so fields outside the key are not updated
            // from the incoming entity.
            if (entries.containsKey(key)) {
                entries.remove(key);
            } else {
                MamApplicationTable.delete(mContext, oldMamApplication.getPackageName(), oldMamApplication.getApkCertMd5());
            }
        }

        // Only keys that were not found among the stored rows remain at this point, so each one is
        // a new entry.
        for(MamApplicationEntity remain : entries.values()){
            MamApplicationTable.set(mContext, remain);
        }
    }

    public void applyBizAppClientSetting(BizAppClientSetting bizAppClientSetting){
        final Map<String, AppClientEntity> entries = Maps.uniqueIndex(AppClientEntity.fromWebApi(bizAppClientSetting), FUNCTION_APP_CLIENT_ENTRIES);

        final List<AppClientEntity> appClientEntities = AppClientTable.getAll(mContext);

        for(AppClientEntity oldAppClientEntity : appClientEntities) {
            final String key = getAppClientUniqueKey(oldAppClientEntity);

            if (entries.containsKey(key)) {
                entries.remove(key);
            } else {
                AppClientTable.delete(mContext, oldAppClientEntity.getAppCode());
            }
        }

        for(AppClientEntity remain : entries.values()){
            AppClientTable.set(mContext, remain);
        }
    }

    /**
     * Identity is package name plus certificate hash joined by "/", so the same package signed
     * with a different certificate counts as a separate entry.
     */
    private static final String getMamApplicationUniqueKey(final MamApplicationEntity entity) {
        return entity.getPackageName() + "/" + entity.getApkCertMd5();
    }

    /**
     * App clients are identified by app code alone, so two incoming clients with the same code
     * share one key.
     */
    private static final String getAppClientUniqueKey(final AppClientEntity entity) {
        return entity.getAppCode();
    }
}
