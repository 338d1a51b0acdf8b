/*
 * Loads the EMM guest application list for GuestApplicationExecutive. It prefers the property
 * stored under a fixed key and falls back to the app list saved in AppManagerTable.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.AppManagerTable;
import jp.co.telvezo.bizagent.observer.GuestApplicationSyncObservable;
import jp.co.telvezo.bizagent.webapi.appmanager.AbstractAppManagerSetting;
import jp.co.telvezo.bizagent.webapi.emmappmanager.EmmAppManagerSetting;

public class EmmGuestApplicationExecutive extends GuestApplicationExecutive {
    public EmmGuestApplicationExecutive(Context srcContext, GuestApplicationSyncObservable observable) {
        super(srcContext, observable);
    }

    @Override
    public void loadProperty() {
        // EMMのゲストアプリケーション設定を読み込む
        setEmmAppSetting();
    }

    private void setEmmAppSetting() {
        // The lookup uses this fixed key, not getKey(). A missing property gives null, while a
        // stored but empty value gives an empty map.
        Map<String, Object> property = getPropertyValuePossibleNull("{4A2A900D-D997-4A49-B5D2-67F797A2E547}");
        EmmAppManagerSetting emmAppSetting;
        // An empty stored map still takes this branch, so the database fallback is used only when
        // nothing is stored under the key at all.
        if (property != null) {
            // プロパティが登録されている場合は、そのデータを使用する
            emmAppSetting = new EmmAppManagerSetting(property);
            List<AbstractAppManagerSetting.AppInfo> emmApps = emmAppSetting.getApps();
            // For an empty list, or a first entry with no package name, the method returns before
            // set is called. Only the first entry is checked.
            if (emmApps == null || emmApps.size() <= 0 || TextUtils.isEmpty(emmApps.get(0).getPackageName())) {
                // package_nameを含むアプリ一覧でない場合は何も設定しない
                return;
            }
        }else{
            // プロパティに値が登録されていない場合はDBに登録されたAppInfoを使用する
            emmAppSetting = AppManagerTable.getEmmAppManagerSetting(getContext());
        }
        set(emmAppSetting.getApps());
    }
}
