/*
 * Registers the agent's notification channels and builds and posts its notifications under
 * per-feature tags. The constructor must run first: it fetches the NotificationManager and,
 * depending on API level, creates up to five channels whose IDs are built from the package name.
 * Each public notify overload fills in defaults step by step, wraps the Intent in an activity or
 * service PendingIntent, and ends in one private notifyIntent that builds the Notification per API
 * level and channel and posts it. Every post and cancel pairs the caller's tag with the fixed id
 * R.string.app_name, so a tag name stands for one notification slot.
 */
package jp.co.telvezo.bizagent.app.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.NotificationCompatOreoImpl;
import jp.co.telvezo.optimallib.android.app.notification.NotificationCompat;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class AgentNotifier {
    /**
     * Channel IDs are the package name plus a suffix, and the default channel uses the bare
     * package name. Callers pass these strings as channelId, and notifyIntent compares against
     * them to pick channel-specific flags.
     */
    public static final String CHANNEL_DEFAULT_ID = OptimalAgentApplication.PACKAGE_NAME();
    public static final String CHANNEL_REQUIRED_PERMISSION_ID =
            OptimalAgentApplication.PACKAGE_NAME() + ".required.permission";
    public static final String CHANNEL_MIGRATION_ID = OptimalAgentApplication.PACKAGE_NAME() + ".migration";
    public static final String CHANNEL_SCREEN_CAPTURE_ID =
            OptimalAgentApplication.PACKAGE_NAME() + ".screen.capture";
    /**
     * Despite lacking the CHANNEL_ prefix, this is also a channel ID, registered in the Oreo block
     * of the constructor.
     */
    public static final String BACKGROUND_LOCATION_ACCESS_ID =
            OptimalAgentApplication.PACKAGE_NAME() + ".background.location.access";

    /**
     * Both fields are set once in the constructor. mContext feeds the PendingIntent factories and
     * the notification builders, and mNotificationManager handles every channel, post and cancel.
     */
    private Context mContext = null;
    private NotificationManager mNotificationManager = null;

    /**
     * Creating a channel whose ID already exists does not reset the user's importance settings, so
     * each new instance re-registers the same channels without undoing user changes. The two
     * channels in the isSupportedQApi block are added only when that check is true, on top of the
     * three from the Oreo block. Every channel uses VISIBILITY_PRIVATE, so the lock screen hides
     * notification content.
     */
    public AgentNotifier(Context context) {
        mContext = context;
        // 通知マネージャーを取得
        mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 通知グループを生成（Android 8(API Level26)以上の場合）
        if (BuildInfomation.isSupportedOreoApi()) {
            //////////////////////////////////////
            // 通常系の通知
            // 通知グループの情報を生成
            String channelName = context.getString(R.string.app_name);

            // 通知チャネルを生成
            OreoApiHelper.prepare();
            // Default importance: the notification makes sound but does not pop up as a heads-up.
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_DEFAULT_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            // ロック画面上通知の表示設定
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // 通知チャネルを登録
            mNotificationManager.createNotificationChannel(channel);

            //////////////////////////////////////
            // ソフトウェア動作系の通知
            // アプリ名を含む通知グループ名を生成
            String channelMigrationName = context.getString(R.string.app_name)
                    + " " + context.getString(R.string.notification_data_migration_fail_event);

            // 通知チャネルを生成
            OreoApiHelper.prepare();
            // High importance lets migration-failure notifications appear as heads-up. The channel
            // name is the app name and an event label joined by a single space.
            NotificationChannel channelWarnGroup =
                    new NotificationChannel(CHANNEL_MIGRATION_ID, channelMigrationName, NotificationManager.IMPORTANCE_HIGH);

            // ロック画面上通知の表示設定
            channelWarnGroup.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // 通知チャネルを登録
            mNotificationManager.createNotificationChannel(channelWarnGroup);
            //////////////////////////////////////
            // バックグラウンドでの位置情報取得マネージャー動作中の通知
            // アプリ名を含む通知グループ名を生成
            String channelBackgroundLocationName = context.getString(R.string.notification_background_location_access_event, context.getString(R.string.app_name));

            // 通知チャネルを生成
            OreoApiHelper.prepare();
            // The app name is passed as a format argument to the string resource, not
            // concatenated.
            NotificationChannel channelBackgroundLocation =
                    new NotificationChannel(BACKGROUND_LOCATION_ACCESS_ID, channelBackgroundLocationName, NotificationManager.IMPORTANCE_DEFAULT);

            // ロック画面上での表示設定
            channelBackgroundLocation.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // 通知チャネルを登録
            mNotificationManager.createNotificationChannel(channelBackgroundLocation);
        }

        //////////////////////////////////
        // Android 10以上の場合追加で通知チャンネル登録

        if (BuildInfomation.isSupportedQApi()) {
            //////////////////////////////////////
            // 特殊権限申請用のの通知
            // アプリ名を含む通知グループ名を生成
            String channelWarnBackGroupParamissions= context.getString(
                    R.string.notification_channel_required_permissions_name,context.getString(R.string.app_name));

            // 通知チャネルを生成
            OreoApiHelper.prepare();
            // High importance, like the migration channel. notifyIntent also marks posts to this
            // channel alert-once on the Oreo path.
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_REQUIRED_PERMISSION_ID, channelWarnBackGroupParamissions, NotificationManager.IMPORTANCE_HIGH);

            // ロック画面上通知の表示設定
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // 通知チャネルを登録
            mNotificationManager.createNotificationChannel(notificationChannel);
            //////////////////////////////////////
            // キャプチャ中ステータス用の通知
            // アプリ名を含む通知グループ名を生成
            String channelCaptureGroup = context.getString(R.string.notification_screen_capture_event, context.getString(R.string.app_name));

            // 通知チャネルを生成
            OreoApiHelper.prepare();
            // IMPORTANCE_MIN keeps the capture-status notification silent and collapsed in the
            // shade.
            NotificationChannel channelCaptureNotification =
                    new NotificationChannel(CHANNEL_SCREEN_CAPTURE_ID, channelCaptureGroup, NotificationManager.IMPORTANCE_MIN);

            // ロック画面上通知の表示設定
            channelCaptureNotification.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // 通知チャネルを登録
            mNotificationManager.createNotificationChannel(channelCaptureNotification);
        }
    }


    /**
     * Activityの画面を開く通知
     * 通知のキャンセルはNotificationTags(列挙子)の指定
     * @param intent　PendingIntent.getActivityで使用する
     * @param tags　呼び出し元となるNotificationTags(列挙子)
     * @param contentTitle 通知に表示されるタイトル
     * @param contentText 通知に表示される本文
     * @param contentTextLong 通知をドロワーした後にさらに表示される本文
     *
     */
    public void notifyActivityIntent(Intent intent,
                            NotificationTags tags,
                            String contentTitle,
                            String contentText,
                            String contentTextLong) {
        // The request code is read here, so for an enum constant whose isSingle is false each call
        // advances the shared counter once. The chain then reaches the six-argument String
        // overload, which supplies autoCancel true.
        notifyActivityIntent(intent, tags.getTagName(), tags.getRequestCode(), contentTitle, contentText, contentTextLong);
    }

    /**
     * Activityの画面を開く通知（自動クリアoption）
     * 通知のキャンセルはNotificationTags(列挙子)の指定
     * @param intent　PendingIntent.getActivityで使用する
     * @param tags　呼び出し元となるNotificationTags(列挙子)
     * @param contentTitle 通知に表示されるタイトル
     * @param contentText 通知に表示される本文
     * @param contentTextLong 通知をドロワーした後にさらに表示される本文
     * @param autoCancel タップした場合に通知をクリア、または通知が非表示になるかを設定
     *
     */
    public void notifyActivityIntent(Intent intent,
                            NotificationTags tags,
                            String contentTitle,
                            String contentText,
                            String contentTextLong,
                            boolean autoCancel) {
        // Same as the String-based form with the default channel, but the tag name and request
        // code come from the enum constant.
        notifyActivityIntent(intent, tags.getTagName(), tags.getRequestCode(), contentTitle,
                contentText, contentTextLong, autoCancel, CHANNEL_DEFAULT_ID);
    }

    /**
     * Activityを開く通知（自動キャンセルとchennelのoption）
     * 通知のキャンセルはNotificationTags(列挙子)の指定
     * @param intent　PendingIntent.getActivityで使用する
     * @param tags　呼び出し元となるNotificationTags(列挙子)
     * @param contentTitle 通知に表示されるタイトル
     * @param contentText 通知に表示される本文
     * @param contentTextLong 通知をドロワーした後にさらに表示される本文
     * @param autoCancel タップした場合に通知をクリア、または通知が非表示になるかを設定
     * @param channelId 通知チャンネルのID
     *
     */
    public void notifyActivityIntent(Intent intent,
                            NotificationTags tags,
                            String contentTitle,
                            String contentText,
                            String contentTextLong,
                            boolean autoCancel,
                            String channelId) {
        // Explicit channel, not quiet. The tag's request code is taken once here and carried
        // through to the PendingIntent.
        notifyActivityIntent(intent, tags.getTagName(), tags.getRequestCode(), contentTitle,
                contentText, contentTextLong, autoCancel, channelId);
    }

    public void notifyActivityIntent(Intent intent,
                            NotificationTags tags,
                            String contentTitle,
                            String contentText,
                            String contentTextLong,
                            boolean autoCancel,
                            String channelId,
                            boolean quiet) {
        // Full tag-based form. quiet does not silence anything: it makes the post non-dismissible
        // (see notifyIntent).
        notifyActivityIntent(intent, tags.getTagName(), tags.getRequestCode(), contentTitle,
                contentText, contentTextLong, autoCancel, channelId, quiet);
    }


    /**
     * Activityを開く通知
     * 通知のキャンセルは通知を開いた先のActivityから行う
     * @param intent PendingIntent.getActivityで使用するIntent
     * @param tagName 呼び出し元となる文字列
     * @param requestCode RequestCode
     * @param contentTitle 通知に表示されるタイトル
     * @param contentText 通知に表示される本文
     * @param contentTextLong 通知をドロワーした後にさらに表示される本文
     */
    public void notifyActivityIntent(Intent intent,
                            String tagName,
                            int requestCode,
                            String contentTitle,
                            String contentText,
                            String contentTextLong) {
        // Defaults autoCancel to true.
        notifyActivityIntent(intent, tagName, requestCode, contentTitle, contentText, contentTextLong, true);
    }
    public void notifyActivityIntent(Intent intent,
                            String tagName,
                            int requestCode,
                            String contentTitle,
                            String contentText,
                            String contentTextLong,
                            boolean autoCancel) {
        // Defaults the channel to CHANNEL_DEFAULT_ID.
        notifyActivityIntent(intent, tagName, requestCode, contentTitle, contentText, contentTextLong, autoCancel, CHANNEL_DEFAULT_ID);
    }
    public void notifyActivityIntent(Intent intent,
                            String tagName,
                            int requestCode,
                            String contentTitle,
                            String contentText,
                            String contentTextLong,
                            boolean autoCancel,
                            String channelId) {
        // Defaults quiet to false.
        notifyActivityIntent(intent, tagName, requestCode, contentTitle, contentText, contentTextLong, autoCancel, channelId, false);
    }
    public void notifyActivityIntent(Intent intent,
                            String tagName,
                            int requestCode,
                            String contentTitle,
                            String contentText,
                            String contentTextLong,
                            boolean autoCancel,
                            String channelId,
                            boolean quiet) {
        // The request code keeps PendingIntents for different tags apart. On API levels that use
        // FLAG_CANCEL_CURRENT, an earlier PendingIntent with the same code and an equal Intent is
        // cancelled and replaced, so an older notification's tap target stops working.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                requestCode, intent, getPendingIntentActivityFlags());
        // insistent is not exposed on activity overloads and ends up false in the next step.
        notifyIntent(contentIntent, tagName, contentTitle, contentText, contentTextLong, autoCancel
                , channelId, quiet);
    }

    /**
     * Serviceを開始する通知
     * 通知のキャンセルはNotificationTags(列挙子)の指定
     * @param intent　PendingIntent.getServiceで使用する
     * @param tags　呼び出し元となるNotificationTags(列挙子)
     * @param contentTitle 通知に表示されるタイトル
     * @param contentText 通知に表示される本文
     * @param contentTextLong 通知をドロワーした後にさらに表示される本文
     *
     */
    public void notifyServiceIntent(Intent intent,
                            NotificationTags tags,
                            String contentTitle,
                            String contentText,
                            String contentTextLong) {
        // Tag-based service form. The enum supplies the tag name and request code, with no
        // autoCancel, channel or quiet options.
        notifyServiceIntent(intent, tags.getTagName(), tags.getRequestCode(), contentTitle, contentText, contentTextLong);
    }

    /**
     * Serviceを開始する通知
     * 通知のキャンセルは呼び出し先で行う
     * @param intent PendingIntent.getServiceで使用するIntent
     * @param tagName 呼び出し元となる文字列
     * @param requestCode RequestCode
     * @param contentTitle 通知に表示されるタイトル
     * @param contentText 通知に表示される本文
     * @param contentTextLong 通知をドロワーした後にさらに表示される本文
     */
    public void notifyServiceIntent(Intent intent,
                            String tagName,
                            int requestCode,
                            String contentTitle,
                            String contentText,
                            String contentTextLong) {

        // The same flag helper as for activities is used, so on newer APIs service PendingIntents
        // are immutable and cancel-current too.
        PendingIntent contentIntent = PendingIntent.getService(mContext,
                requestCode, intent, getPendingIntentActivityFlags());
        // Enters the notifyIntent chain with autoCancel true, the default channel, not quiet and
        // not insistent.
        notifyIntent(contentIntent, tagName, contentTitle, contentText, contentTextLong);
    }

    private void notifyIntent(PendingIntent contentIntent,
            String tagName,
            String contentTitle,
            String contentText,
            String contentTextLong) {
        // Defaults autoCancel to true.
        notifyIntent(contentIntent, tagName, contentTitle, contentText, contentTextLong, true);
    
    }
    private void notifyIntent(PendingIntent contentIntent,
            String tagName,
            String contentTitle,
            String contentText,
            String contentTextLong,
            boolean autoCancel) {
        // Defaults the channel to CHANNEL_DEFAULT_ID.
        notifyIntent(contentIntent, tagName, contentTitle, contentText, contentTextLong, autoCancel, CHANNEL_DEFAULT_ID);
    
    }
    private void notifyIntent(PendingIntent contentIntent,
                              String tagName,
                              String contentTitle,
                              String contentText,
                              String contentTextLong,
                              boolean autoCancel,
                              String channelId) {
        // Defaults quiet to false.
        notifyIntent(contentIntent, tagName, contentTitle, contentText, contentTextLong, autoCancel, channelId, false);
    }
    private void notifyIntent(PendingIntent contentIntent,
            String tagName,
            String contentTitle,
            String contentText,
            String contentTextLong,
            boolean autoCancel,
            String channelId,
                              boolean quiet) {
        // Defaults insistent to false.
        notifyIntent(contentIntent, tagName, contentTitle, contentText, contentTextLong, autoCancel, channelId, quiet, false);
    }

    /**
     *
     * @param insistent 音やバイブレーションを一回だけ行うか。trueにした場合、最初のみ音やバイブレーションを発する。
     */
    @SuppressLint("NewApi")
    private void notifyIntent(PendingIntent contentIntent,
            String tagName,
            String contentTitle,
            String contentText,
            String contentTextLong,
            boolean autoCancel,
            String channelId,
            boolean quiet,
                              boolean insistent) {
        // All posting paths end here. The builder is chosen by API level, channelId picks special
        // flags, quiet and insistent add flags on top, and the result is posted.
        Notification notification;
        // Android 8(API Level26)以上の場合
        if (BuildInfomation.isSupportedOreoApi()) {
            // 専用のNotificationCompatOreoImpluを利用
            NotificationCompatOreoImpl notificationCompatOreoImpl = new NotificationCompatOreoImpl(mContext, channelId);
            // Both the color and the big-text body are set on the Oreo builder before create. The
            // long text is also passed to create itself.
            notificationCompatOreoImpl.setColor(R.color.notification_background);
            notificationCompatOreoImpl.setBigTextStyle(contentTextLong);

            // 特定のグループに属する通知の場合
            if (channelId.equals(CHANNEL_REQUIRED_PERMISSION_ID)) {
                // 指定したインテントを呼び出す通知を生成する
                notification = notificationCompatOreoImpl.create(contentIntent, R.drawable.ic_notification, contentTitle, contentText, contentTextLong, autoCancel);
                // Alert-once lets a repeated post under the same tag update in place without
                // sounding again.
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            } else if (channelId.equals(CHANNEL_MIGRATION_ID)) {
                // 特定のグループの通知は呼び出し元画面に戻らない
                notification = notificationCompatOreoImpl.create(null, R.drawable.ic_notification, contentTitle, contentText, contentTextLong, autoCancel);
                // 自動削除不可
                if(BuildInfomation.isSupportedTiramisuApi()) {
                    // Migration posts get a null content intent, so tapping opens nothing. The API
                    // check decides whether FLAG_ONGOING_EVENT or FLAG_NO_CLEAR keeps the
                    // notification from being cleared.
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                } else {
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                }
            } else {
                // 指定したインテントを呼び出す通知を生成する
                notification = notificationCompatOreoImpl.create(contentIntent, R.drawable.ic_notification, contentTitle, contentText, contentTextLong, autoCancel);
            }
        } else {
            // 通知の生成
            NotificationCompat agentNoticationCompat = new NotificationCompat(mContext);
            // The pre-Oreo builder receives no channel. channelId only selects the migration
            // branch here, and the permission channel's alert-once flag is not applied on this
            // path.
            agentNoticationCompat.setColor(R.color.notification_background);
            
            // 特定のグループに属する通知の場合
            if (channelId.equals(CHANNEL_MIGRATION_ID)) {
                // 特定のグループの通知は呼び出し元画面に戻らない
                notification = agentNoticationCompat.create(null, R.drawable.ic_notification, R.drawable.small_icon, contentTitle, contentText, contentTextLong, autoCancel);
                
                // 自動削除不可、優先度高
                notification.flags |= Notification.FLAG_NO_CLEAR;
                // With no channel importance on these API levels, high priority and default sound
                // plus vibration stand in for the migration channel's IMPORTANCE_HIGH.
                notification.priority = Notification.PRIORITY_HIGH;
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            } else {
                // 指定したインテントを呼び出す通知を生成する
                notification = agentNoticationCompat.create(contentIntent, R.drawable.ic_notification, R.drawable.small_icon, contentTitle, contentText, contentTextLong, autoCancel);
            }
        }

        // quiet reuses the migration branch's API split to add an ongoing or no-clear flag. It
        // leaves sound and importance unchanged.
        if(quiet){
            if(BuildInfomation.isSupportedTiramisuApi()) {
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            } else {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
        }

        // Applied after the channel branches, so any channel can be made alert-once through
        // notifyNoAction.
        if(insistent) {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE; // 音を一回しか鳴らさない。
        }

        // 通知を登録
        mNotificationManager.notify(tagName, R.string.app_name, notification);
    }
    
    /**
     * Posts without a tap action by passing a null content intent. isOngoing becomes
     * notifyIntent's quiet argument, so true makes the post non-dismissible. The tag's request
     * code is never read here, so a non-single tag's counter does not advance.
     */
    public void notifyNoAction(NotificationTags tags,
                               String contentTitle,
                               String contentText,
                               String contentTextLong,
                               boolean autoCancel,
                               String channelId,
                               boolean isOngoing,
                               boolean insistent) {
        notifyIntent(null, tags.getTagName(), contentTitle, contentText, contentTextLong, autoCancel, channelId, isOngoing, insistent);
    }

    /**
     * Reads the enum's private name field directly, which is the same value getTagName returns.
     * Cancelling needs the same tag and id pair used when posting.
     */
    public void cancelIntent(NotificationTags tags) {
        mNotificationManager.cancel(tags.name, R.string.app_name);
    }
    
    /**
     * Cancels by raw tag name, matching posts made through the String overloads.
     */
    public void cancelIntent(String tagName) {
        mNotificationManager.cancel(tagName, R.string.app_name);
    }


    /**
     * OSのVersionによって必要なFlag値を取得する
     * @return 取得したFlag値
     */
    private static int getPendingIntentActivityFlags() {
        // On API 31 and above this returns FLAG_CANCEL_CURRENT | FLAG_IMMUTABLE. On KitKat up to
        // API 30 it returns FLAG_CANCEL_CURRENT alone.
        if (BuildInfomation.isSupportedSApi()) {
            // API31(Android S)以上は下記2つのFlag値をセットする必要がある
            // 未設定の場合は例外が発生するので、Android S以上の場合は両方をセットする
            return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else if (AndroidApiVersions.isSupportedKitKatApi()) {
            // Android 4.4以上の場合
            return PendingIntent.FLAG_CANCEL_CURRENT;
        }
        // Below KitKat, update-current keeps the existing PendingIntent for a request code and
        // replaces its extras instead of cancelling it.
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Like notifyNoAction, but the Notification is returned instead of posted, so the caller
     * decides how and when to show it.
     */
    public Notification createNoActionNotification(String contentTitle,
                                                   String contentText,
                                                   String contentTextLong,
                                                   boolean autoCancel,
                                                   String channelId,
                                                   boolean quiet) {
        return createNotification(null, contentTitle, contentText, contentTextLong, autoCancel, channelId, quiet);
    }

    /**
     * Unlike notifyIntent, this has no migration or permission branches and no insistent option.
     * channelId only selects the channel on the Oreo path.
     */
    @SuppressLint("NewApi")
    public Notification createNotification(PendingIntent contentIntent,
                                           String contentTitle,
                                           String contentText,
                                           String contentTextLong,
                                           boolean autoCancel,
                                           String channelId,
                                           boolean quiet) {
        // Android 8(API Level26)以上の場合
        Notification notification;
        if (BuildInfomation.isSupportedOreoApi()) {
            // 専用のNotificationCompatOreoImpluを利用
            NotificationCompatOreoImpl notificationCompatOreoImpl = new NotificationCompatOreoImpl(mContext, channelId);
            notificationCompatOreoImpl.setColor(R.color.notification_background);
            // The big-text body is set before create, in the same order as notifyIntent.
            notificationCompatOreoImpl.setBigTextStyle(contentTextLong);
            // 指定したインテントを呼び出す通知を生成する
            notification = notificationCompatOreoImpl.create(contentIntent, R.drawable.ic_notification, contentTitle, contentText, contentTextLong, autoCancel);
        } else {
            // 通知の生成
            NotificationCompat agentNoticationCompat = new NotificationCompat(mContext);
            // Unlike notifyIntent's pre-Oreo path, no color is set here and channelId is ignored.
            notification = agentNoticationCompat.create(contentIntent, R.drawable.ic_notification, R.drawable.small_icon, contentTitle, contentText, contentTextLong, autoCancel);
        }

        // Same quiet handling as notifyIntent: a non-dismissible flag, chosen by the Tiramisu
        // check.
        if(quiet){
            if(BuildInfomation.isSupportedTiramisuApi()) {
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            } else {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
        }

        return notification;
    }

    /**
     * 通知のタグ列挙
     * それぞれの通知の種別で異なる数字を設定する。
     */
    public enum NotificationTags {
        /**
         * Base request codes are spaced at least 1000 apart, matching REQUEST_ID_LIMIT, so a
         * rolling range base..base+999 never reaches the next constant's base.
         */
        APP_MANAGER("AppManager", 0, true),

        SD_RESTRICTION("SdRestriction", 1000, true),
        USB_RESTRICTION("UsbRestriction", 2000, true),
        /**
         * isSingle false: request codes rotate from 3000 to 3999 and then return to 3000.
         */
        FILE_DISTRIBUTION("FileDistribution", 3000, false),
        CA_CERTIFICATION("CaCertification", 6000, true),
        CLIENT_CERTIFICATION("ClientCertification", 7000, true),
        ZONE_MANAGEMENT("ZoneManagement", 8000, true),
        BLUETOOTH("Bluetooth", 9000, true),

        APP_DISTRIBUTION("AppDistribution", 10000, true),

        VIRUS_BUSTER("VirusBuster", 11000, true),
        WEB_BROWSING_HISTORY("WebBrowsingHistory", 12000, true),
        SAFEMODE_RESTRICTION("SafemodeRestriction", 13000, true),
        ADVANCE_MDM_MODULE("AdvanceMdmModule", 14000, true),
        LOCK_SCREEN_INFO("lockScreenInfo", 15000, true),
        SUSPEND_OR_HIDE_APP("SuspendOrHideApp", 16000, true),
        PRIVACY_POLICY_UPDATE("PrivacyPolicyUpdate", 17000, true),
        PERMISSION_TELEPHONE("PermissionTelephone", 18000, true),
        PERMISSION_SYSTEM_WINDOW("PermissionSystemWindow", 19000, true),
        PERMISSION_USAGE("PermissionUsage", 20000, true),
        PERMISSION_WRITE_SETTING("PermissionWriteSetting", 21000, true),
        PERMISSION_IGNORE_BATTERY("PermissionIgnoreBattery", 22000, true),
        DATA_MIGRATION_FAILED("DataMigrationFailed", 23000, true),
        /**
         * The second rotating constant. It shares the static counter with FILE_DISTRIBUTION, so
         * interleaved calls skip values in each range.
         */
        BACKGROUND_LOCATION_ACCESS("BackgroundLocationAccess", 24000, false),
        SCREEN_CAPTURE("ScreenCapture", 25000, true),
        ;

        /** 最大同時通知可能数 */
        static public int REQUEST_ID_LIMIT = 1000;
        /** 個別に通知した場合の連番ID */
        static private int id = 0;
        /** 通知の名前 */
        private String name;
        /** リクエストコードベース（通知を一つしか出さない場合はリクエストID。連番で申請する場合は一定間隔であける） */
        private int baseRequestCode;
        /** 通知を一つしか出せない場合 */
        private boolean isSingle = true;
        /**
         * The field initializer isSingle = true is always overwritten by this argument.
         */
        private NotificationTags(String name, int baseRequestCode, boolean isSingle) {
            this.name = name;
            this.baseRequestCode = baseRequestCode;
            this.isSingle = isSingle;
        }
        public String getTagName() {
            return name;
        }
        /**
         * Single tags always return their base. Rotating tags take the shared counter modulo
         * REQUEST_ID_LIMIT and then increment it. For example, with id at 1000, FILE_DISTRIBUTION
         * gets 3000 + 0 = 3000 and id becomes 1001.
         */
        public int getRequestCode() {
            if (isSingle) {
                return baseRequestCode;
            } else {
                int ret = baseRequestCode + (id++ % REQUEST_ID_LIMIT);
                return ret;
            }
        }
    }
}
