/*
 * Builds and shows the agent's status notifications: results of device restrictions, app and file
 * distribution, certificate requests, zone changes, permission prompts, location tracking, lock
 * screen text and screen capture. Each public method picks a string resource from its arguments,
 * then hands the text, a tag from AgentNotifier.NotificationTags and a tap intent to a new
 * AgentNotifier, which does the posting. Restriction results all go through
 * getRestrictResultMessage, which maps the enabled and success flags to one of four resource IDs,
 * and a null result suppresses the notification. Notifications are later removed through
 * cancelIntent with the same tag, or the same tag plus id string, that was used to post them. The
 * lock screen notification is the exception: it is posted and cancelled directly through
 * NotificationManagerCompat by request code.
 */
package jp.co.telvezo.bizagent.app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.app.Intents;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity;
import jp.co.telvezo.bizagent.storage.StorageRestrictionRunner;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.common.base.Texts;

/** Agentから通知を表示するためのインターフェイスを提供します. */
public class AgentNotifications {

    /** 通知IDが無い場合のID. */
    private static final int ID_NOT_USE = -1;

    /** 空文字です. */
    private static final String BLANK_MESSAGE = "";

    /** セパレータです. */
    private static final String SEPARATOR = ":";

    /**
     * Agentが表示している全ての通知を削除します.
     *
     * @param context Android {@link Context}
     */
    public static void removeAllNotifications(Context context) {
        // A null context returns quietly instead of throwing, since it is needed both for the
        // manager and for the polling state lookup below.
        if (context == null) {
            return;
        }

        // cancelAll also clears the background location notification, so it has to run before the
        // state check below and not after.
        NotificationManagerCompat.from(context).cancelAll();

        // バックグランドでのGPS取得の通知を再表示
        boolean locating = AgentStateUtils.getPollingState(context);
        // Re-posts the location notification only if polling is still on, so clearing all
        // notifications never hides the fact that location is being read in the background.
        if (locating) {
            AgentNotifications.notifyBackgroundLocationAccess(context);
        }
    }

    /**
     * AppManagerからの通知を表示します.
     *
     * @param context Android {@link Context}
     * @param intent 通知内容がタップされたときに動作するインテント
     * @param installCount インストール完了した件数
     * @param updateCount アップデート完了した件数
     */
    public static void notifyAppManager(Context context, Intent intent, int installCount,
            int updateCount) {
        String message;
        // An update count of zero selects the install text even when the install count is also
        // zero. For example, install 3 and update 0 gives the install message formatted with 3.
        if (updateCount == 0) {
            message = context
                    .getString(R.string.appmanager_nortification_message_install, installCount);
        } else if (installCount == 0) {
            // Reached only when the update count is nonzero; an install count of zero then gives
            // the update-only text.
            message = context
                    .getString(R.string.appmanager_nortification_message_update, updateCount);
        } else {
            // Both counts are nonzero here; the format arguments go update count first, then
            // install count, so the resource's placeholders must follow that order.
            message = context
                    .getString(R.string.appmanager_nortification_message_update_and_install,
                            updateCount, installCount);
        }

        // The same message goes in the first and last text positions, with the AppManager title
        // between them; the caller's intent runs when the notification is tapped.
        new AgentNotifier(context).notifyActivityIntent(
                intent,
                AgentNotifier.NotificationTags.APP_MANAGER,
                message,
                context.getString(R.string.appmanager_title),
                message);
    }

    /**
     * SDカード制限の変更通知を表示します.
     *
     * @param context Android {@link Context}
     * @param type {@link StorageRestrictionRunner.StorageRestrictionType}
     * @param isEnabled 実行後に制限が有効化されている場合は {@code true}
     * @param success 実行が成功した場合は {@code true}
     */
    public static void notifySdRestrict(Context context,
            StorageRestrictionRunner.StorageRestrictionType type,
            boolean isEnabled, boolean success) {
        // The type is compared from the constant side, so a null type simply matches nothing. Any
        // type other than REMOVE_FILES or UNMOUNT shows no notification.
        if (StorageRestrictionRunner.StorageRestrictionType.REMOVE_FILES.equals(type)) {
            notifyRemoveFiles(context, isEnabled, success);
        } else if (StorageRestrictionRunner.StorageRestrictionType.UNMOUNT.equals(type)) {
            notifyUnmount(context, isEnabled, success);
        }
    }

    /**
     * SDカード制限の通知を表示します.
     *
     * @param context Android {@link Context}
     * @param message アプリ上に通知される文言
     */
    public static void notifySdRestrictLegacy(Context context, String message) {
        // Takes a ready-made message instead of result flags, and puts it in the first two text
        // positions with an empty last one. It shares the SD_RESTRICTION tag with
        // notifyRemoveFiles and notifyUnmount.
        new AgentNotifier(context).notifyActivityIntent(
                emptyAction(),
                AgentNotifier.NotificationTags.SD_RESTRICTION,
                message,
                message,
                BLANK_MESSAGE);
    }

    /**
     * USBデバッグ制限の変更を通知します.
     *
     * @param context Android {@link Context}
     * @param isEnabled 実行後に制限が有効化されている場合は {@code true}
     * @param success 実行が成功した場合は {@code true}
     */
    public static void notifyUsbRestrict(Context context, boolean isEnabled, boolean success) {
        // Maps the two flags to one of the four USB strings. Enabled and failed, for example,
        // picks usb_enable_ng.
        String message = getRestrictResultMessage(context, isEnabled , success,
                R.string.usb_enable_ok,
                R.string.usb_enable_ng,
                R.string.usb_disable_ok,
                R.string.usb_disable_ng);

        // All four USB IDs are real resources, so this null check only matters if a sentinel is
        // ever passed in.
        if (message != null) {
            new AgentNotifier(context).notifyActivityIntent(
                    emptyAction(),
                    AgentNotifier.NotificationTags.USB_RESTRICTION,
                    message,
                    getAgentName(context),
                    message);
        }
    }

    /**
     * ファイル配信の通知を表示します.
     *
     * @param context Android {@link Context}
     * @param intent 通知内容がタップされたときに動作するインテント
     * @param execModeEntity ファイルタイプ
     * @param id 識別用ID
     * @param fileName ファイル名
     */
    public static void notifyFileDistribution(Context context, Intent intent,
            AbstractFileContentEntity.ExecModeEntity execModeEntity, String id, String fileName) {
        // Without a tap intent or a file name there is nothing useful to show, so it returns
        // without posting anything.
        if (intent == null || TextUtils.isEmpty(fileName)){
            return;
        }

        String message;
        // FILE and ZIP share the same file message; only APK uses the installed-app wording.
        if (AbstractFileContentEntity.ExecModeEntity.FILE.equals(execModeEntity)) {
            message = context.getString(R.string.filedist_file_message, fileName);
        } else if (AbstractFileContentEntity.ExecModeEntity.ZIP.equals(execModeEntity)) {
            message = context.getString(R.string.filedist_file_message, fileName);
        } else if (AbstractFileContentEntity.ExecModeEntity.APK.equals(execModeEntity)) {
            message = context.getString(R.string.filedist_apk_installed_message, fileName);
        } else {
            // Any other exec mode, including null, posts nothing.
            return;
        }

        // The tag is the FILE_DISTRIBUTION tag name plus ":" plus the caller's id, so each id
        // keeps its own notification, while the request code is the same for all of them.
        new AgentNotifier(context).notifyActivityIntent(
                intent,
                AgentNotifier.NotificationTags.FILE_DISTRIBUTION.getTagName() + SEPARATOR + id,
                AgentNotifier.NotificationTags.FILE_DISTRIBUTION.getRequestCode(),
                message,
                getAgentName(context),
                message);
    }

    /**
     * 証明証ファイルダウンロード要求の通知を表示します.
     *
     * @param context Android{@link Context}
     * @param intent 通知内容がタップされたときに動作するインテント
     * @param fileName ファイル名
     * @param isCaCert 証明書種別(認証局証明書の場合は{@code true}
     */
    public static void notifyCert(Context context, Intent intent, String fileName,
            boolean isCaCert) {
        if (intent == null) {
            return;
        }

        // Starts from the client certificate tag and switches to the CA tag only when isCaCert is
        // true, so the two kinds of request post under different tags.
        AgentNotifier.NotificationTags tags = AgentNotifier.NotificationTags.CLIENT_CERTIFICATION;
        if (isCaCert) {
            tags = AgentNotifier.NotificationTags.CA_CERTIFICATION;
        }

        // The file name is passed through Texts.createShortText with a limit of 20 before being
        // formatted into the download request message.
        String message = context
                .getString(R.string.cert_download_request_message, Texts.createShortText(fileName,
                        20));

        if (message != null) {
            // Uses notifyServiceIntent, not notifyActivityIntent, so the tap intent here is handed
            // over as a service intent.
            new AgentNotifier(context).notifyServiceIntent(
                    intent,
                    tags,
                    message,
                    getAgentName(context),
                    message);
        }
    }

    /**
     * ゾーン管理に置ける通知を表示します.
     *
     * @param context Android {@link Context}
     * @param zoneExitType ゾーン種別(未使用)
     * @param zoneName ゾーン名
     */
    public static void notifyZoneManagement(Context context, String zoneExitType, String zoneName) {
        String message;

        // A null or empty zone name, or the literal "default_guid", is shown as being outside
        // every zone.
        if (TextUtils.isEmpty(zoneName)
                || "default_guid".equals(zoneName)) {
            message = context.getString(R.string.zone_out_of_message);
        } else if (TextUtils.isEmpty(zoneName)
                || "unidentified_guid".equals(zoneName)) {
            // The literal "unidentified_guid" selects the message for a zone that cannot be
            // detected.
            message = context.getString(R.string.zone_undetectable_message);
        } else {
            // Any other name is a real zone; for example, "Office" is formatted into
            // zone_change_message.
            message = context.getString(R.string.zone_change_message, zoneName);
        }

        new AgentNotifier(context).notifyActivityIntent(
                emptyAction(),
                AgentNotifier.NotificationTags.ZONE_MANAGEMENT,
                message,
                getAgentName(context),
                message);

    }

    /**
     * Bluetooth制限の状態変更を通知します.
     *
     * @param context Android {@link Context}
     * @param isEnabled Bluetooth制限が有効化された場合は {@code true}
     * @param success 動作が成功した場合は {@code true}
     */
    public static void notifyBluetooth(Context context, boolean isEnabled, boolean success) {
        // Same four-way choice as the USB case: the enabled flag picks the enable or disable pair,
        // and the success flag picks ok or ng inside it.
        String message = getRestrictResultMessage(context, isEnabled , success,
                R.string.bluetooth_enable_ok,
                R.string.bluetooth_enable_ng,
                R.string.bluetooth_disable_ok,
                R.string.bluetooth_disable_ng);

        if (message != null) {
            // The result text goes in the first two text positions with an empty last one, and an
            // empty intent is used, so a tap opens nothing specific.
            new AgentNotifier(context).notifyActivityIntent(
                    emptyAction(),
                    AgentNotifier.NotificationTags.BLUETOOTH,
                    message,
                    message,
                    BLANK_MESSAGE);
        }
    }

    /**
     * ブラウザ履歴を削除したことを通知する.
     *
     * @param context Android {@link Context}
     */
    public static void notifyDeleteWebBrowsingHistory(Context context) {
        // The title resource fills the first two text positions and the delete description fills
        // the last one.
        new AgentNotifier(context).notifyActivityIntent(
                emptyAction(),
                AgentNotifier.NotificationTags.WEB_BROWSING_HISTORY,
                context.getString(R.string.web_history_delete_title),
                context.getString(R.string.web_history_delete_title),
                context.getString(R.string.web_history_delete));
    }


    /**
     * アプリが配信された場合に通知を表示します.
     *
     * @param context Android{@link Context}
     * @param apkId アプリID
     * @param appName アプリ名
     * @param category 配信先のアプリのカテゴリ
     */
    public static void notifyAppDistribution(Context context, String apkId, String appName,
            String category) {
        // The tag is the APP_DISTRIBUTION tag name plus ":" plus the apk id, and
        // cancelAppDistribution rebuilds the same string, so both must be given the same apkId.
        // Tapping opens the view for the given category.
        new AgentNotifier(context).notifyActivityIntent(
                Intents.getIntentCategoryView(category),
                AgentNotifier.NotificationTags.APP_DISTRIBUTION.getTagName() + SEPARATOR + apkId,
                AgentNotifier.NotificationTags.APP_DISTRIBUTION.getRequestCode(),
                context.getString(R.string.notification_update_event),
                getAgentName(context),
                context.getString(R.string.notification_update_description, appName));
    }

    /**
     * アプリが配信された場合の通知を除外します.
     *
     * @param context Android{@link Context}
     * @param apkId アプリID
     */
    public static void cancelAppDistribution(Context context, String apkId) {
        // Must build exactly the same tag string as notifyAppDistribution for the matching
        // notification to be removed.
        new AgentNotifier(context).cancelIntent(
                AgentNotifier.NotificationTags.APP_DISTRIBUTION.getTagName() + SEPARATOR + apkId);
    }

    /**
     * ウィルス対策ソフトのアップデートが配信された場合に通知を表示します.
     *
     * @param context Android {@link Context}
     * @param appName アプリ名
     * @param category 配信先のアプリのカテゴリ
     * @param isUpdate アップデートの場合は {@code true}
     */
    public static void notifyVirusBuster(Context context, String appName, String category,
            boolean isUpdate) {
        String title;
        String body;
        // isUpdate picks both the title and the body, each with the update or the install wording;
        // appName is formatted into the body only.
        if (isUpdate) {
            title = context.getString(R.string.notification_antivirus_update_event);
            body = context.getString(R.string.notification_antivirus_update_description, appName);
        } else {
            title = context.getString(R.string.notification_antivirus_install_event);
            body = context.getString(R.string.notification_antivirus_install_description, appName);
        }
        new AgentNotifier(context).notifyActivityIntent(
                Intents.getIntentCategoryView(category),
                AgentNotifier.NotificationTags.VIRUS_BUSTER,
                title,
                getAgentName(context),
                body);
    }

    /**
     * ウィルス対策ソフトのアップデートが配信された場合の通知を除外します.
     *
     * @param context Android {@link Context}
     */
    public static void cancelVirusBuster(Context context) {
        // Uses the plain VIRUS_BUSTER tag, the same one notifyVirusBuster posts under for both
        // updates and installs.
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.VIRUS_BUSTER);
    }

    /**
     * SDカードのデータ消去が実行された際の通知を表示します.
     *
     * @param context Android {@link Context}
     * @param enabled 制限が有効化された場合は {@code true}
     * @param success 操作が成功した場合は {@code true}
     */
    private static void notifyRemoveFiles(Context context, boolean enabled, boolean success) {
        // Both enable IDs are the sentinel, so enabling returns null and posts nothing. Only the
        // disable outcomes, sd_remove_ok or sd_remove_ng, produce a notification.
        String removeFilesOkMessage = getRestrictResultMessage(context, enabled, success, ID_NOT_USE, ID_NOT_USE, R.string.sd_remove_ok, R.string.sd_remove_ng);
        if (removeFilesOkMessage != null) {
            new AgentNotifier(context).notifyActivityIntent(
                    emptyAction(),
                    AgentNotifier.NotificationTags.SD_RESTRICTION,
                    removeFilesOkMessage,
                    getAgentName(context),
                    removeFilesOkMessage);
        }
    }

    /**
     * SDカードの使用制限が実行された際の通知を表示します.
     *
     * @param context Android {@link Context}
     * @param enabled 制限が有効化された場合は {@code true}
     * @param success 操作が成功した場合は {@code true}
     */
    private static void notifyUnmount(Context context, boolean enabled, boolean success) {
        // Unlike file removal, all four outcomes have a string, so a notification is posted for
        // each combination of flags.
        String unmountResultMessage = getRestrictResultMessage(context, enabled, success, R.string.sd_enable_ok, R.string.sd_enable_ng, R.string.sd_disable_ok, R.string.sd_disable_ng);
        if (unmountResultMessage != null) {
            new AgentNotifier(context).notifyActivityIntent(
                    emptyAction(),
                    AgentNotifier.NotificationTags.SD_RESTRICTION,
                    unmountResultMessage,
                    getAgentName(context),
                    unmountResultMessage);
        }
    }

    /**
     * セーフモードの制限の変更が実行された際の通知を表示します.
     *
     * @param context Android {@link Context}
     * @param isEnabled 制限が有効化された場合は {@code true}
     * @param success 操作が成功した場合は {@code true}
     */
    public static void notifySafemodeRestrict(Context context, boolean isEnabled,
            boolean success) {
        // Follows the same four-way mapping as USB and Bluetooth, with the safe mode strings and
        // their own tag.
        String restrictResultMessage = getRestrictResultMessage(context, isEnabled, success, R.string.safemode_enable_ok, R.string.safemode_enable_ng, R.string.safemode_disable_ok, R.string.safemode_disable_ng);
        if (restrictResultMessage != null) {
            new AgentNotifier(context).notifyActivityIntent(
                    emptyAction(),
                    AgentNotifier.NotificationTags.SAFEMODE_RESTRICTION,
                    restrictResultMessage,
                    getAgentName(context),
                    restrictResultMessage);
        }
    }

    /**
     * ロック画面に表示する情報を通知領域に表示する.
     *
     * <p>
     *     APIレベル21未満の場合、この機能はサポートしない。
     * </p>
     *
     * @param message 通知領域に表示するメッセージ
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void notifyLockScreenInfo(Context context, String message) {
        // Below API 21 it returns without posting, which matches the @TargetApi annotation and the
        // VISIBILITY_PUBLIC setting used below.
        if (!AndroidApiVersions.isSupportedLollipopApi()) {
            return;
        }
        // Bypasses AgentNotifier and builds the notification here, so that it can set public lock
        // screen visibility and the ongoing flag directly.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // VISIBILITY_PUBLIC lets the full message show on a locked screen. The small icon and the
        // channel are the same ones other code reads from AgentNotifier constants.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AgentNotifier.CHANNEL_DEFAULT_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getAgentName(context))
                .setContentText(message)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        // BigTextStyle lets long lock screen text expand instead of being cut to one line; the
        // agent name is used as both the collapsed and the expanded title.
        Notification notification = new NotificationCompat.BigTextStyle(builder)
                .setBigContentTitle(getAgentName(context))
                .bigText(message)
                .build();
        // Plain assignment replaces any flags the builder set with only FLAG_ONGOING_EVENT, which
        // stops the user from swiping this notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Posted by request code with no tag, so removeLockScreenInfoNotification must cancel with
        // that same code and no tag to match.
        notificationManager.notify(AgentNotifier.NotificationTags.LOCK_SCREEN_INFO.getRequestCode(),
                notification);
    }

    /**
     * ロック画面に表示する情報の通知を無くする.
     */
    public static void removeLockScreenInfoNotification(Context context) {
        // Cancels by the LOCK_SCREEN_INFO request code with no tag, matching how
        // notifyLockScreenInfo posted it.
        NotificationManagerCompat.from(context)
                .cancel(AgentNotifier.NotificationTags.LOCK_SCREEN_INFO.getRequestCode());
    }

    /**
     * 非表示または一時停止機能が有効である事を通知します.
     *
     * <p>
     *     一時停止、非表示機能が有効化されている事を表示します。
     *     通知をタップするとパスワード設定画面へ遷移します。
     * </p>
     *
     * @param context Android {@link Context}
     * @param message 非表示または一時停止機能が有効であることを示すメッセージ
     */
    public static void notifySuspendOrHideApp(Context context, String message) {
        // Tapping opens the new password setting screen, unlike notifyUnsuspendOrShowApp, which
        // uses the same tag with an empty intent.
        new AgentNotifier(context).notifyActivityIntent(
                Intents.createNewPasswordSettingIntent(),
                AgentNotifier.NotificationTags.SUSPEND_OR_HIDE_APP,
                message,
                getAgentName(context),
                message);
    }

    /**
     * 一時停止機能が無効化された旨の通知をします.
     *
     * @param context Android {@link Context}
     * @param message 非表示または一時停止機能が無効化されたことを示すメッセージ
     */
    public static void notifyUnsuspendOrShowApp(Context context, String message) {
        // Shares the SUSPEND_OR_HIDE_APP tag with notifySuspendOrHideApp, so
        // cancelSuspendOrHideApp removes whichever of the two was posted.
        new AgentNotifier(context).notifyActivityIntent(
                emptyAction(),
                AgentNotifier.NotificationTags.SUSPEND_OR_HIDE_APP,
                message,
                getAgentName(context),
                message);
    }

    /**
     * 一時停止機能または非表示の通知を除外します.
     *
     * @param context Android {@link Context}
     */
    public static void cancelSuspendOrHideApp(Context context) {
        new AgentNotifier(context).cancelIntent(
                AgentNotifier.NotificationTags.SUSPEND_OR_HIDE_APP);
    }

    /**
     * プライバシーポリシーの更新通知を表示します.
     *
     * @param context Android {@link Context}
     */
    public static void notifyUpdatePrivacyPolicy(Context context) {
        // Tapping opens the privacy policy; the update message fills both the first and last text
        // positions.
        new AgentNotifier(context).notifyActivityIntent(
                Intents.createShowPrivacyPolicyIntent(context),
                AgentNotifier.NotificationTags.PRIVACY_POLICY_UPDATE,
                context.getString(R.string.privacy_policy_update_message),
                getAgentName(context),
                context.getString(R.string.privacy_policy_update_message));
    }

    /**
     * データ移行の失敗を通知します.
     *
     * @param context Android {@link Context}
     */
    public static void notifyDataMigrationFailed(Context context) {
        // Uses the longer notifyActivityIntent overload with false and the migration channel,
        // instead of the five-argument form most methods here use.
        new AgentNotifier(context).notifyActivityIntent(
                emptyAction(),
                AgentNotifier.NotificationTags.DATA_MIGRATION_FAILED,
                context.getString(R.string.notification_data_migration_fail_event),
                context.getString(R.string.notification_data_migration_fail_event),
                context.getString(R.string.notification_data_migration_fail_description),
                false,
                AgentNotifier.CHANNEL_MIGRATION_ID);
    }

    /**
     * データ移行の失敗を除外します.
     *
     * @param context Android {@link Context}
     */
    public static void cancelDataMigrationFailed(Context context) {
        new AgentNotifier(context).cancelIntent(
                AgentNotifier.NotificationTags.DATA_MIGRATION_FAILED);
    }

    /**
     * 電話(READ_PHONE_STATE)パーミッション許可を促す(促さないの設定を促す)通知.
     *
     * @param context Android {@link Context}
     * @param descriptionText 通知内容の説明文
     */
    public static void notifyPermissionTelephone(Context context, String descriptionText){
        // The title comes from the permission name resource; the description is passed through
        // unchanged, and notifyPermission skips posting when it is null.
        notifyPermission(
                context,
                AgentNotifier.NotificationTags.PERMISSION_TELEPHONE,
                context.getString(R.string.permission_name_telephone),
                descriptionText);
    }

    /** 電話(READ_PHONE_STATE)パーミッション許可を促す(促さないの設定を促す)通知を削除. */
    public static void cancelPermissionTelephone(Context context){
        // Each cancel method creates its own AgentNotifier and uses the same tag as its notify
        // method.
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.PERMISSION_TELEPHONE);
    }

    /**
     * 画面上への描画(SYSTEM_ALERT_WINDOW)パーミッション許可を促す(促さないの設定を促す)通知.
     *
     * @param context Android {@link Context}
     * @param descriptionText 通知内容の説明文
     */
    public static void notifyPermissionSystemWindow(Context context, String descriptionText){
        notifyPermission(context,
                AgentNotifier.NotificationTags.PERMISSION_SYSTEM_WINDOW,
                context.getString(R.string.permission_name_system_window),
                descriptionText);
    }

    /** 画面上への描画(SYSTEM_ALERT_WINDOW)パーミッション許可を促す(促さないの設定を促す)通知を削除. */
    public static void cancelPermissionSystemWindow(Context context){
        new AgentNotifier(context).cancelIntent(
                AgentNotifier.NotificationTags.PERMISSION_SYSTEM_WINDOW);
    }

    /**
     * 使用状況へのアクセス(PACKAGE_USAGE_STATS)パーミッション許可を促す(促さないの設定を促す)通知.
     *
     * @param context Android {@link Context}
     * @param descriptionText 通知内容の説明文
     */
    public static void notifyPermissionUsage(Context context, String descriptionText){
        notifyPermission(context,
                AgentNotifier.NotificationTags.PERMISSION_USAGE,
                context.getString(R.string.permission_name_usage),
                descriptionText);
    }

    /** 使用状況へのアクセス(PACKAGE_USAGE_STATS)パーミッション許可を促す(促さないの設定を促す)通知を削除. */
    public static void cancelPermissionUsage(Context context){
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.PERMISSION_USAGE);
    }

    /**
     * システム設定の変更(WRITE_SETTINGS)パーミッション許可を促す(促さないの設定を促す)通知.
     *
     * @param context Android {@link Context}
     * @param descriptionText 通知内容の説明文
     */
    public static void notifyPermissionWriteSetting(Context context, String descriptionText){
        notifyPermission(context,
                AgentNotifier.NotificationTags.PERMISSION_WRITE_SETTING,
                context.getString(R.string.permission_name_write_setting),
                descriptionText);
    }

    /** システム設定の変更(WRITE_SETTINGS)パーミッション許可を促す(促さないの設定を促す)通知を削除. */
    public static void cancelPermissionWriteSetting(Context context){
        new AgentNotifier(context).cancelIntent(
                AgentNotifier.NotificationTags.PERMISSION_WRITE_SETTING);
    }

    /**
     * バッテリー使用状況の無視(REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)パーミッション許可を促す(促さないの設定を促す)通知.
     *
     * @param context Android {@link Context}
     * @param descriptionText 通知内容の説明文
     */
    public static void notifyPermissionIgnoreBattery(Context context, String descriptionText){
        notifyPermission(context,
                AgentNotifier.NotificationTags.PERMISSION_IGNORE_BATTERY,
                context.getString(R.string.permission_name_ignore_battery), descriptionText);
    }

    /** バッテリー使用状況の無視(REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)パーミッション許可を促す(促さないの設定を促す)通知を削除. */
    public static void cancelPermissionIgnoreBattery(Context context){
        new AgentNotifier(context).cancelIntent(
                AgentNotifier.NotificationTags.PERMISSION_IGNORE_BATTERY);
    }

    /**
     * パーミッション許可を促す(促さないの設定を促す)通知.
     *
     * <p>
     * 本通知はタップしても遷移先が無い。
     * </p>
     *
     * @param context Android {@link Context}
     * @param notificationTag 通知種別を識別するタグ
     * @param contentTitle 通知のタイトル用文言
     * @param descriptionText 通知の本文用文言
     */
    public static void notifyPermission(Context context, AgentNotifier.NotificationTags notificationTag,
            String contentTitle, String descriptionText){
        // A null description means nothing to show, so no notification is posted. An empty string
        // is not filtered and is still posted.
        if(descriptionText != null){
            // Every permission prompt uses the required-permission channel and an empty intent;
            // the title appears in both the first and second text positions.
            new AgentNotifier(context).notifyActivityIntent(
                    emptyAction(),
                    notificationTag,
                    contentTitle,
                    contentTitle,
                    descriptionText,
                    false,
                    AgentNotifier.CHANNEL_REQUIRED_PERMISSION_ID);
        }
    }

    /** 未許可状態のパーミッションに関する通知を全て削除します. */
    public static void cancelPermissionsAll(Context context){
        // Cancels the five permission tags one by one with a new AgentNotifier each time, so a new
        // permission tag has to be added here too.
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.PERMISSION_TELEPHONE);
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.PERMISSION_SYSTEM_WINDOW);
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.PERMISSION_USAGE);
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.PERMISSION_WRITE_SETTING);
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.PERMISSION_IGNORE_BATTERY);
    }

    /**
     * 位置情報の位置取得状態通知を表示します.
     *
     * @param context Android{@link Context}
     */
    public static void notifyBackgroundLocationAccess(Context context) {
        // A null context is ignored, matching removeAllNotifications, which calls this method
        // after its own null check.
        if (context == null) {
            return;
        }
        String message = context.getString(R.string.notification_location_access);
        // Posted through notifyNoAction on its own channel, so it carries no tap intent;
        // removeBackgroundLocationAccess cancels it by the same tag.
        new AgentNotifier(context).notifyNoAction(
                AgentNotifier.NotificationTags.BACKGROUND_LOCATION_ACCESS,
                message, getAgentName(context), message,
                false,
                AgentNotifier.BACKGROUND_LOCATION_ACCESS_ID,
                true, true);
    }

    /**
     * 位置情報の位置取得状態通知を削除します.
     *
     * @param context Android{@link Context}
     */
    public static void removeBackgroundLocationAccess(Context context) {
        // A null context returns without doing anything, the same guard as in
        // notifyBackgroundLocationAccess.
        if (context == null) {
            return;
        }
        new AgentNotifier(context).cancelIntent(AgentNotifier.NotificationTags.BACKGROUND_LOCATION_ACCESS);
    }

    /**
     * スクリーンキャプチャモードに変更されたことを通知するための通知作成を行って返します.
     *
     * @param context Android{@link Context}
     * @return スクリーンキャプチャモードに変更されたことを通知するための通知。
     */
    public static Notification createScreenCaptureNotification(Context context) {
        // Returns null for a null context, so callers must check before using the result.
        if (context == null) {
            return null;
        }
        String message = context.getString(R.string.notification_screen_capture_description);
        AgentNotifier notifier = new AgentNotifier(context);

        // Only builds the notification on the screen capture channel; nothing is posted here, and
        // the caller decides how to show the returned object.
        Notification notification = notifier.createNoActionNotification(message,
                getAgentName(context),
                message,
                false,
                AgentNotifier.CHANNEL_SCREEN_CAPTURE_ID,
                true);
        return notification;
    }

    /**
     * Agent名を返します.
     *
     * @param context Android {@link Context}
     */
    private static String getAgentName(Context context) { return context.getString(R.string.app_name); }

    /**
     * 機能実施結果メッセージを取得します.
     *
     * @param context Android {@link Context}
     * @param enableOrDisable 機能の有効化または無効化
     * @param success 機能有効化・無効化の成功/失敗
     * @param resIdEnableSuccess 機能有効化が成功した場合のメッセージリソースID
     * @param resIdEnableFail 機能有効化が失敗した場合のメッセージリソースID
     * @param resIdDisableSuccess 機能無効化の成功した場合のメッセージリソースID
     * @param resIdDisableFail 機能無効化が失敗した場合のメッセージリソースID
     * @return 機能実施結果のメッセージを含む新しい文字列。
     */
    private static String getRestrictResultMessage(Context context, boolean enableOrDisable, boolean success,
                                                   int resIdEnableSuccess, int resIdEnableFail, int resIdDisableSuccess, int resIdDisableFail) {
        // Chooses by the enabled flag first, then by success: true and true gives
        // resIdEnableSuccess, false and false gives resIdDisableFail.
        int resId;
        if (enableOrDisable) {
            resId = success ? resIdEnableSuccess : resIdEnableFail;
        } else {
            resId = success ? resIdDisableSuccess : resIdDisableFail;
        }

        // The sentinel returns null instead of calling getString, so callers can leave out an
        // outcome by passing ID_NOT_USE and must null-check the result.
        return (resId != ID_NOT_USE ? context.getString(resId) : null);
    }

    /**
     * 空のIntentを取得します.
     *
     * @return 空のIntent
     */
    private static Intent emptyAction() {
        // A fresh Intent with no action or target, used for notifications whose tap leads nowhere
        // in particular; a new one is built on each call.
        return new Intent();
    }
}
