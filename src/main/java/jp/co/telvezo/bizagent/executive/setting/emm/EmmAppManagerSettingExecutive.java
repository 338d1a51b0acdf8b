/*
 * Applies an app-management setting and, from the same app list, an antivirus setup setting.
 * execute reads the raw property map and, when one is present, wraps it in an
 * EmmAppManagerSetting. It passes that setting to AppManagerController only if the first listed
 * app has a non-empty package name. It then scans the list for a package that
 * GuestApplicationPackageNameManager accepts through isTmmsPackageName, and the first match
 * becomes a VirusBusterSetupSetting sent to its controller. shutdown cleans that controller up and
 * drops the reference.
 */
package jp.co.telvezo.bizagent.executive.setting.emm;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.api.GuestApplicationPackageNameManager;
import jp.co.telvezo.bizagent.controller.AppManagerController;
import jp.co.telvezo.bizagent.controller.VirusBusterController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterSetupSetting;
import jp.co.telvezo.bizagent.webapi.appmanager.AbstractAppManagerSetting;
import jp.co.telvezo.bizagent.webapi.emmappmanager.EmmAppManagerSetting;

/**
 * EMM連携対応の場合のアプリ管理 管理設定制御用 Executiveクラス です。
 */
public class EmmAppManagerSettingExecutive extends Executive {

    /**
     * アプリ管理制御用 コントローラ
     */
    private final AppManagerController appManagerController;

    /**
     * AntiVirusSetting管理用Controller
     */
    private VirusBusterController mVirusBusterController;

    /**
     * パッケージ名をThisService/Guestに振り分ける為のManager
     */
    private final GuestApplicationPackageNameManager mGuestApplicationPackageNameManager;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public EmmAppManagerSettingExecutive(Context context) {
        super();
        appManagerController = new AppManagerController(context);
        mVirusBusterController = new VirusBusterController(context);
        mGuestApplicationPackageNameManager = new GuestApplicationPackageNameManager(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        Map<String,Object> values = getPropertyValuePossibleNull();
        if (values != null) {
            AbstractAppManagerSetting appManagerSetting = new EmmAppManagerSetting(values);
            // アプリ管理設定があるかチェックする
            List<AbstractAppManagerSetting.AppInfo> applications = appManagerSetting.getApps();
            // Only entry zero's package name is tested: a list whose first package name is empty
            // and whose second is "com.example.a" skips this step entirely.
            if ((applications != null) && (applications.size() > 0) && (!TextUtils.isEmpty(applications.get(0).getPackageName()))) {
                appManagerController.applyAppManagerSetting(appManagerSetting);
            }
            // ウイルスバスター設定があるかチェックする
            VirusBusterSetupSetting virusBusterSetupSetting = getVirusBusterSetupSetting(applications);
            if (virusBusterSetupSetting != null) {
                mVirusBusterController.setupSetting(virusBusterSetupSetting);
            }
        }

    }

    @Override
    public void shutdown() {
        if (mVirusBusterController != null) {
            mVirusBusterController.cleanUp();
            // Nulled after cleanUp so that a repeated shutdown call skips the cleanup.
            mVirusBusterController = null;
        }
    }

    @Override
    public String getKey() {
        return "{4A2A900D-D997-4A49-B5D2-67F797A2E547}";
    }

    /**
     * Returns a setup setting for the first non-null entry whose package name isTmmsPackageName
     * accepts. Returns null when the list is null or holds no such entry, and ignores any later
     * matches.
     */
    private VirusBusterSetupSetting getVirusBusterSetupSetting(List<AbstractAppManagerSetting.AppInfo> applications) {
        if (applications == null) {
            return null;
        }

        for (AbstractAppManagerSetting.AppInfo application : applications) {
            if (application != null && mGuestApplicationPackageNameManager.isTmmsPackageName(application.getPackageName())) {
                VirusBusterSetupSetting setting = new VirusBusterSetupSetting();
                setting.setPackageName(application.getPackageName());
                // With a license object, both the licensed flag and the authentication key are
                // copied. Without one, only licensed=false is set and the key is left unset.
                if (application.getAppLicense() != null) {
                    setting.setLicensed(application.getAppLicense().isLicensed());
                    setting.setAuthenticationKey(application.getAppLicense().getAuthenticationKey());
                } else {
                    // app license: true/false is missing
                    setting.setLicensed(false);
                }

                return setting;
            }
        }
        return null;
    }

    @Override
    public void initialize() {
        /** Do nothing */
    }
}
