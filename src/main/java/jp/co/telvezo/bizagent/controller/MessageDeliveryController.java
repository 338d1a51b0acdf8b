/*
 * Stores delivered messages in a content provider and tracks each one's read and upload state in a
 * status column: '0' for unread, '1' for read but not yet reported, '2' for reported. Incoming
 * settings are merged into the table, and the list and query helpers read rows back by status.
 * When a message is read, its status and read time are recorded. Later, every status-'1' row is
 * sent in one background upload, and only after a successful send is each sent row marked
 * reported. It also raises the notice screen and plays a vibration and ringtone alert.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.MessageNoticeActivity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.MessageColumns;
import jp.co.telvezo.bizagent.provider.MessageProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.MessageDeliverySetting;
import jp.co.telvezo.bizagent.webapi.MessageDeliveryStatus;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Every query and update here goes through MESSAGE_URI. The remote API client is built once, in
 * the constructor, from saved preferences.
 */
public class MessageDeliveryController {

    /**
     * The callback-taking upload calls this on its worker thread, not on the caller's thread.
     */
    public interface MessageUploadListener {
        public void onFinishUpload();
    }

    private Context mContext = null;
    private ContentResolver mContentResolver = null;
    /**
     * Resolved once from the context and used as the target of every provider call in this class.
     */
    private final Uri MESSAGE_URI;
    /**
     * Stays null when createApi finds no saved rpc_url. In that case upload returns false and no
     * status is ever marked as sent.
     */
    private AttachedPropertyApi api = null;

    /**
     * Sorts newest published first and breaks ties on equal published_time with the higher _id.
     */
    private static final String MESSAGE_DESC = "published_time DESC , _id DESC ";

    /**
     * createApi runs here, so the API client reflects the rpc_url and proxy settings that exist
     * when the controller is created.
     */
    public MessageDeliveryController(Context context) {
        this.mContext = context;
        this.mContentResolver = context.getContentResolver();
        this.MESSAGE_URI = MessageProvider.MESSAGE_URI(context);
        createApi();
    }

    /**
     * Merges server-delivered messages into the table. For each message, it first tries to
     * overwrite an existing unread row with the same id. If none matched, it inserts a new row,
     * but only when no row with that id exists in any status. This keeps a message that was
     * already read from coming back as unread. A null setting or null list does nothing.
     */
    public void addMessageList(MessageDeliverySetting messageDeliverySetting) {

        if (messageDeliverySetting != null) {

            final ContentResolver contentResolver = mContext.getContentResolver();

            ContentValues values = new ContentValues();

            List<MessageDeliverySetting.Message> messageSettingDataList = messageDeliverySetting
                    .getMessageSettingDataList();
            if (messageSettingDataList != null) {
                for (MessageDeliverySetting.Message job : messageSettingDataList) {
                    final String message_id = job.getMessageId();
                    // Messages without an id, and messages that already carry a read time, are
                    // skipped entirely.
                    if (message_id != null && job.getMessageReadTime() == null) {

                        values.put("message_id", message_id);
                        values.put("subject", job.getMessageSubject());
                        values.put("body", job.getMessageBody());
                        values.put("automatic_link",
                                job.getMessageAutomaticLink() ? MessageColumns.Consts.URL_ENABLE : MessageColumns.Consts.URL_DISABLE);

                        Long publishedTime = job.getMessagePublishedTime();
                        if (publishedTime != null) {
                            values.put("published_time", publishedTime);
                        }

                        // Only still-unread messages are overwritten
                        final String where = "message_id = ? AND status = '0'";
                        // The returned count is the number of unread rows that were overwritten.
                        // Zero means either a new message or one that is already read or reported.
                        final int count = contentResolver.update(
                                MESSAGE_URI,
                                values,
                                where, new String[]{job.getMessageId()});
                        if (count <= 0) {
                            // Rows in status '1' or '2' match here, so they are left untouched
                            // rather than duplicated.
                            if (!isMessageId(message_id)) {
                                contentResolver.insert(
                                        MESSAGE_URI,
                                        values);
                            }
                            // Runs after every update that matched nothing, even when the insert
                            // was skipped because the id was already stored.
                            MessageProvider.deleteOldData(mContext, 30);
                        }
                        // The same ContentValues is reused across loop passes. Clearing it stops
                        // an earlier message's published_time from leaking into a later message
                        // whose time is null.
                        values.clear();
                    }
                }
            }

        }

    }

    /**
     * Returns true when at least one row of any status has this id. It returns false if the query
     * returns no cursor.
     */
    private boolean isMessageId(String message_id) {

        final String sel = "message_id = ?";
        String[] projection = {
                "message_id",
        };

        Cursor cursor = mContentResolver.query(MESSAGE_URI,
                projection, sel, new String[]{message_id},
                null);

        boolean result = false;

        if (cursor != null) {

            int count = cursor.getCount();
            if (count > 0) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Returns unread messages, newest first, or null when there are none.
     */
    public List<MessageDeliverySetting.Message> getMessageUnReadList() {
        String[] projection = {
                "message_id",
                "subject",
                "body",
                "automatic_link",
                "published_time"
        };
        final String selection = "status = '0'";

        List<MessageDeliverySetting.Message> messageList = getMessageList(projection, selection);

        return messageList;
    }

    public List<MessageDeliverySetting.Message> getMessageReadList() {
        String[] projection = {
                "message_id",
                "subject",
                "body",
                "automatic_link",
                "published_time"
        };

        final String selection = "status = '2'";

        List<MessageDeliverySetting.Message> messageList = getMessageList(projection, selection);

        return messageList;
    }

    /**
     * Collects the id and read time of every read but unreported row for upload. It returns null
     * when there are none, and the upload methods treat that as nothing to send.
     */
    public List<MessageDeliveryStatus.MessageStatus> getMessageStatusList() {
        String[] projection = {
                "message_id",
                "read_time",
                "status"
        };
        final String selection = "status = '1'";

        List<MessageDeliveryStatus.MessageStatus> messageStatusList = getMessageStatusList(projection, selection);

        return messageStatusList;
    }

    /**
     * Selects the same status-'1' rows as the upload, but returns them as full messages with
     * subject and body.
     */
    public List<MessageDeliverySetting.Message> getMessageUnSendList() {
        String[] projection = {
                "message_id",
                "subject",
                "body",
                "automatic_link",
                "published_time"
        };

        final String selection = "status = '1'";

        List<MessageDeliverySetting.Message> messageList = getMessageList(projection, selection);

        return messageList;
    }

    /**
     * Returns read messages, both reported and unreported, and excludes the unread ones.
     */
    public List<MessageDeliverySetting.Message> getMessageHistoryList() {
        String[] projection = {
                "message_id",
                "subject",
                "body",
                "automatic_link",
                "published_time"
        };

        final String selection = "status = '2'"
                + " OR "
                + "status = '1'";

        List<MessageDeliverySetting.Message> messageList = getMessageList(projection, selection);

        return messageList;
    }

    /**
     * Sets every row with this id to the reported status, whatever its current status is. It is
     * called only after a successful upload.
     */
    public void setSendStatus(String message_id) {

        final String where = "message_id = ?";

        ContentValues values = new ContentValues();
        values.put("status", MessageColumns.Consts.STATUS_READ_SENT);
        mContentResolver.update(MESSAGE_URI, values, where, new String[]{message_id});
    }

    /**
     * Marks the message read but unreported and stamps read_time with the current epoch
     * milliseconds. That timestamp is the value the next upload sends for this id.
     */
    public void setUnSendStatus(String message_id) {

        final String where = "message_id = ?";

        ContentValues values = new ContentValues();
        long datetime = System.currentTimeMillis();
        values.put("status", MessageColumns.Consts.STATUS_READ_UNSENT);
        values.put("read_time", datetime);
        mContentResolver.update(MESSAGE_URI, values, where, new String[]{message_id});
    }

    /**
     * Returns true when at least one unread row exists. It returns false if the query gives no
     * cursor.
     */
    public boolean isMessageUnRead() {

        String[] projection = {
                "message_id",
                "subject",
                "body",
                "automatic_link",
                "published_time"
        };

        final String selection = "status = '0'";

        Cursor cursor = mContentResolver.query(MESSAGE_URI,
                projection, selection, null,
                null);

        boolean result = false;

        if (cursor != null) {

            int count = cursor.getCount();
            if (count > 0) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Does nothing unless an unread message exists. A missing activity is logged, not thrown.
     */
    public void startMessageNoticeActivity() {
        if (isMessageUnRead()) {
            final Intent intent = new Intent(mContext, MessageNoticeActivity.class);
            // NEW_TASK lets the start succeed when mContext is not an Activity. CLEAR_TOP reuses
            // an existing notice screen instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts two independent threads so that the vibration and the ringtone run at the same time,
     * each for about three seconds, and the caller returns at once.
     */
    public void soundAlert() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                final Vibrator vibrator;

                // Picks the vibrator source from BuildInfomation.isSupportedSApi(). A null
                // vibrator just skips vibration.
                if (BuildInfomation.isSupportedSApi()) {
                    vibrator = ((VibratorManager) mContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
                } else {
                    vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }

                if (vibrator != null) {
                    vibrator.vibrate(3000);
                }
            }
        }).start();

        // Uses the default ringtone. If no ringtone can be resolved, this thread plays nothing.
        new Thread(new Runnable() {

            @Override
            public void run() {

                final Uri notifyUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                final Ringtone ringtone = RingtoneManager.getRingtone(mContext, notifyUri);
                if (ringtone != null) {
                    ringtone.play();
                    try {
                        // An interrupt cuts the wait short, but the ringtone is still stopped
                        // below.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Stops playback after the wait so that a long ringtone does not keep ringing
                    // past the alert.
                    if (ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                }
            }
        }).start();
    }

    /**
     * Takes a snapshot of the status-'1' rows now and uploads them on a new thread. Rows that
     * reach status '1' after this read are not in the snapshot and wait for the next call. The
     * return value only means an upload was started: true even if it later fails, and false when
     * there was nothing to send.
     */
    public boolean uploadAllMessageStatus() {

        final List<MessageDeliveryStatus.MessageStatus> messageStatusList = getMessageStatusList();

        if (messageStatusList != null) {

            final MessageDeliveryStatus messageDeliveryStatus = new MessageDeliveryStatus(
                    messageStatusList);

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // On failure nothing is marked, so the same rows stay in status '1' and are
                    // sent again next time.
                    if (upload(messageDeliveryStatus)) {
                        for (MessageDeliveryStatus.MessageStatus messageStatus : messageStatusList) {
                            setSendStatus(messageStatus.getMessageId());
                        }
                    }
                }
            });

            thread.start();

            return true;

        } else {

            return false;

        }
    }

    /**
     * Works the same way as the variant without a listener, but also notifies the listener when
     * the background attempt ends. With no status-'1' rows it returns false and the listener is
     * never called.
     */
    public boolean uploadAllMessageStatus(final MessageUploadListener mUploadCallback) {

        final List<MessageDeliveryStatus.MessageStatus> messageStatusList = getMessageStatusList();

        if (messageStatusList != null) {

            final MessageDeliveryStatus messageDeliveryStatus = new MessageDeliveryStatus(
                    messageStatusList);

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    if (upload(messageDeliveryStatus)) {
                        for (MessageDeliveryStatus.MessageStatus messageStatus : messageStatusList) {
                            setSendStatus(messageStatus.getMessageId());
                        }
                    }
                    // Runs whether the upload succeeded or not, so a callback cannot tell success
                    // from failure.
                    if (mUploadCallback != null) {
                        mUploadCallback.onFinishUpload();
                    }
                }
            });

            thread.start();

            return true;

        } else {

            return false;

        }
    }

    /**
     * Reads the rows matched by the selection into message objects in MESSAGE_DESC order. It
     * returns null, not an empty list, when the query fails or matches no rows.
     */
    private List<MessageDeliverySetting.Message> getMessageList(String[] projection,
            final String selection) {
        Cursor cursor = mContentResolver.query(MESSAGE_URI,
                projection, selection, null,
                MESSAGE_DESC);

        List<MessageDeliverySetting.Message> messageList = null;

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                messageList = new ArrayList<>();

                // Used only to create Message instances. The rows are collected in messageList,
                // not in this object.
                MessageDeliverySetting messageDeliverySetting = new MessageDeliverySetting();

                final int message_id_column_index = cursor
                        .getColumnIndex("message_id");
                final int subject_column_index = cursor
                        .getColumnIndex("subject");
                final int body_column_index = cursor.getColumnIndex("body");
                final int automatic_link_column_index = cursor
                        .getColumnIndex("automatic_link");
                final int published_time_column_index = cursor
                        .getColumnIndex("published_time");

                do {
                    MessageDeliverySetting.Message message = messageDeliverySetting.createMessageSettingData();
                    message.setMessageId(cursor.getString(message_id_column_index));

                    String subject = cursor.getString(subject_column_index);
                    // A stored null subject or body is replaced with a localized placeholder
                    // string, so callers never receive null text.
                    if (subject == null) {
                        subject = mContext.getString(R.string.message_no_title);
                    }
                    message.setMessageSubject(subject);

                    String body = cursor.getString(body_column_index);
                    if (body == null) {
                        body = mContext.getString(R.string.message_no_text);
                    }
                    message.setMessageBody(body);
                    message.setMessageAutomaticLink(cursor
                            .getInt(automatic_link_column_index) == MessageColumns.Consts.URL_ENABLE);
                    message.setMessagePublishedTime(cursor
                            .getLong(published_time_column_index));
                    messageList.add(message);
                } while (cursor.moveToNext());

            }

            cursor.close();
        }
        return messageList;
    }

    /**
     * Builds status entries from id and read_time only. The status column in the projection is not
     * read. It returns null when there are no matching rows.
     */
    private List<MessageDeliveryStatus.MessageStatus> getMessageStatusList(String[] projection,
            final String selection) {
        Cursor cursor = mContentResolver.query(MESSAGE_URI,
                projection, selection, null,
                null);

        List<MessageDeliveryStatus.MessageStatus> messageStatusList = null;

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                messageStatusList = new ArrayList<>();

                MessageDeliveryStatus messageDeliveryStatus = new MessageDeliveryStatus();

                final int message_id_column_index = cursor
                        .getColumnIndex("message_id");
                final int read_time_column_index = cursor
                        .getColumnIndex("read_time");
                do {
                    MessageDeliveryStatus.MessageStatus messageStatus = messageDeliveryStatus
                            .createMessageStatusData();
                    messageStatus.setMessageId(cursor.getString(message_id_column_index));
                    messageStatus.setMessageReadTime(cursor
                            .getLong(read_time_column_index));
                    messageStatusList.add(messageStatus);
                } while (cursor.moveToNext());

            }

            cursor.close();
        }
        return messageStatusList;
    }

    /**
     * Wraps the whole status batch as a single property under a fixed key. It then sends that
     * property with the stored company and agent credentials.
     */
    private boolean upload(MessageDeliveryStatus messageStatus) {
        final String GUID_MESSAGE_DELIVERY_STATUS = "{85020451-65D2-4073-A87E-D42DEDFC0F66}";
        ArrayList<AgentProperty> properties = new ArrayList<>();

        AgentProperty property = createProperty(GUID_MESSAGE_DELIVERY_STATUS, messageStatus.toDataMap());
        properties.add(property);

        AgentCredential credential = getAgentCredential();
        AgentProperty[] array = new AgentProperty[properties.size()];
        array = properties.toArray(array);
        // Checked after the request is built. With no client, the upload reports failure and no
        // status changes.
        if (api == null) {
            return false;
        }
        // Success means only that putAgentProperty returned a non-null result.
        return api.putAgentProperty(credential, array) != null;
    }

    /**
     * Credential name and key come from the saved company_guid and agent_guid preferences.
     */
    private AgentCredential getAgentCredential() {
        String name = AgentUtil.readPreferencesString(mContext, "company_guid");
        String key = AgentUtil.readPreferencesString(mContext, "agent_guid");
        return new AgentCredential(name, key);
    }

    /**
     * Stamps the property with the current epoch milliseconds and sequence 0. The map is stored as
     * the property's value.
     */
    private AgentProperty createProperty(String key, Map<String, Object> data) {
        AgentProperty property = new AgentProperty();
        property.setKey(key);
        property.setDateTime(System.currentTimeMillis());
        property.setSequence(0);
        property.setValue(data);
        return property;
    }

    /**
     * Leaves api unset and returns false when no rpc_url is saved. The constructor ignores the
     * return value.
     */
    private boolean createApi() {

        String rpcUrl = AgentUtil.readPreferencesString(mContext, "rpc_url");

        if (TextUtils.isEmpty(rpcUrl)) {
            return false;
        }

        String url = AgentSetting.toAttachedPropertyApiUrl(rpcUrl);

        WifiProxySettingStatus.WifiProxy wifiProxySetting = null;

        // The proxy setting is read only when AndroidApiVersions.isSupportedGingerbreadApi() is
        // true. Otherwise it stays null and the client is built without a proxy.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            WifiProxySettingController controller = new WifiProxySettingController(mContext);
            wifiProxySetting = controller.getCurrentWifiProxySetting();
        }

        // A proxy setting that is present but not enabled is ignored, and the client connects
        // directly.
        if (wifiProxySetting != null && wifiProxySetting.isProxyEnabled()) {
            api = new AttachedPropertyApi(url, wifiProxySetting);
        } else {
            api = new AttachedPropertyApi(url);
        }

        return true;
    }

}
