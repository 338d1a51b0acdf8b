/*
 * Applies bookmark settings received from the server and saves the apply result. Where the
 * Marshmallow API check passes, execute does nothing, and applying runs from the guest-application
 * sync callback instead. That callback applies only when the browser guest app is missing, not
 * installed or not connected. On older devices execute applies directly. Both paths share
 * applyBookmarkSetting, which saves the result through the helper.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.api.GuestApplication;
import jp.co.telvezo.bizagent.api.GuestApplicationPackageNameManager;
import jp.co.telvezo.bizagent.controller.BookmarksController;
import jp.co.telvezo.bizagent.main.GuestApplications;
import jp.co.telvezo.bizagent.observer.GuestApplicationSyncObserver;
import jp.co.telvezo.bizagent.util.BookmarksApplyHelper;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.BookmarksSetting;

/**
 * ブックマーク制御
 */
public class BookmarksExecutive extends Executive implements GuestApplicationSyncObserver {

    private final GuestApplicationPackageNameManager guestApplicationPackageNameManager;

    public BookmarksExecutive(Context context) {
        super(context);
        guestApplicationPackageNameManager = new GuestApplicationPackageNameManager(context);
    }

    @Override
    public void initialize() {}

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        // Android 6以上ではゲストアプリ同期完了時に適用する
        if (BuildInfomation.isSupportedMarshmallowApi()) return;

        applyBookmarkSetting();
    }

    /**
     * With no property it returns without saving anything. When the helper holds a setting, the
     * result is 2 if the controller reports success and 1 otherwise, and the success, failure and
     * prohibited counts are stored with it. With no setting the result is still saved as 2.
     */
    private void applyBookmarkSetting() {
        AgentProperty property = getProperty();
        if (property == null) return;
        PropertyApplyHelper helper = new BookmarksApplyHelper(getContext(), property);
        if (helper.hasSetting()) {
            BookmarksController controller =
                    new BookmarksController(getContext());
            BookmarksController.BookmarksApplyResult result = controller.applyBookmarksSetting(new BookmarksSetting(
                    helper.getSetting()));
            helper.setApplyResult(result.isResult() ? 2 : 1);
            helper.setExtraApplyInfo("success_count", result.getSuccessCount());
            helper.setExtraApplyInfo("failure_count", result.getFailureCount());
            helper.setExtraApplyInfo("prohibited_count", result.getProhibitedCount());
        } else {
            helper.setApplyResult(2);
        }
        helper.save();
    }

    @Override
    public String getKey() {
        return "{269C1664-1DC4-4534-B175-E513F402DAFE}";
    }

    @Override
    public void onGuestApplicationSyncCompleted() {
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            // The browser package comes from the manager and is looked up in the shared
            // GuestApplications registry. A null lookup is handled the same as an app that is not
            // installed, so the setting is applied.
            String browserPackageName = guestApplicationPackageNameManager.getBrowserPackageName();
            GuestApplication browserApplication = GuestApplications.getInstance().getApplication(browserPackageName);
            if (browserApplication == null ||
                    !browserApplication.isInstalled() ||
                    !browserApplication.isConnected()) {
                applyBookmarkSetting();
            }
        }
    }
}
