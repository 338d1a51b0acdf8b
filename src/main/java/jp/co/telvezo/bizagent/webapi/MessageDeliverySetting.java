/*
 * Turns an inbound map of delivered messages into Message objects. Both toDataMap methods here
 * return null, so these types only convert maps coming in. The outer setFromDataMap expects an
 * Object[] of per-message maps under messages, builds one Message per element and collects them in
 * a new list. Message is an inner, non-static class, so every instance belongs to an enclosing
 * MessageDeliverySetting, and createMessageSettingData lets outside code make one. Publish and
 * read times arrive as Date values and are kept as epoch milliseconds.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * [NAME]メッセージ配信.<br>
 * [GUID]{A75E6A42-489A-464C-A5C3-65FD111CC026}<br>
 * <br>
 * メッセージ配信を行う。<br>
 */
public class MessageDeliverySetting implements IDataMapper {
    public final static String GUID = "{A75E6A42-489A-464C-A5C3-65FD111CC026}"; // メッセージ配信設定

    // ↓↓↓ [定義] 本クラス用Mapキーを定義する --------------------------------------------------------
    /**
     * [NAME]メッセージ配信用Mapキー.<br>
     */
    private final static String MAP_KEY_MESSAGE_SETTING = "messages";
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_ID = "message_id";
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_SUBJECT = "subject";
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_BODY = "body";
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_AUTOMATIC_LINK = "automatic_link";
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_PUBLISHED_TIME = "published_time";
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_READ_TIME = "read_time";
    // ↑↑↑

    private List<Message> mMessages = null;

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getMessageSettingDataList.
     */
    public MessageDeliverySetting(List<Message> messages) {
        super();
        mMessages = messages;
    }

    public MessageDeliverySetting() {
        super();
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The list is replaced first, so a null map, a missing key or a null value all leave an
        // empty list rather than null or the previous messages.
        mMessages = new ArrayList<Message>();
        if ((dataMap == null) || (dataMap.containsKey(MAP_KEY_MESSAGE_SETTING) == false)) {
            return;
        }

        // The value must be an Object[]; a java.util.List stored under this key makes the cast
        // throw ClassCastException.
        Object[] messages = (Object[]) dataMap.get(MAP_KEY_MESSAGE_SETTING);
        if (messages == null) {
            return;
        }

        // List<Map<String, Object>>にキャスト
        for (Object o : messages) {
            @SuppressWarnings("unchecked")
            Map<String, Object> messageMap = (Map<String, Object>) o;
            // Here new Message is bound to this outer instance implicitly, which is why no
            // explicit outer reference is needed.
            Message message = new Message(messageMap);
            mMessages.add(message);
        }
        return;
    }

    /**
     * Returns the live list. It is null only after the no-argument constructor with no
     * setFromDataMap call, or when the list constructor was given null.
     */
    public List<Message> getMessageSettingDataList() {
        return mMessages;
    }

    /**
     * Outside code needs an enclosing instance to create an inner Message, and this factory
     * provides one; the new Message is not added to the list.
     */
    public Message createMessageSettingData() {
        return new Message();
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Returns null instead of a map.
        return null;
    }

    /**
     * [CLASSNAME]メッセージ配信用内部クラス.<br>
     * [OVERVIEW] この内部クラスはメッセージ配信クラスの下部構造となる<br>
     */
    public class Message implements IDataMapper {
        /**
         * Fields start as null or false; setFromDataMap always reassigns the first four, but
         * reassigns the two times only when their keys hold a value.
         */
        private String mMessageId = null;
        private String mMessageSubject = null;
        private String mMessageBody = null;
        private boolean mMessageAutomaticLink = false;
        private Long mMessagePublishedTime = null;
        private Long mMessageReadTime = null;

        public Message(Map<String, Object> dataMap) {
            super();
            setFromDataMap(dataMap);
            return;
        }

        public Message() {
            super();
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // A null map leaves every field as it was, which for a new Message means the initial
            // nulls and false.
            if (dataMap == null) {
                return;
            }

            mMessageId = DataMapUtil.getString(dataMap, MAP_KEY_MESSAGE_ID, null);
            mMessageSubject = DataMapUtil.getString(dataMap, MAP_KEY_MESSAGE_SUBJECT, null);
            mMessageBody = DataMapUtil.getString(dataMap, MAP_KEY_MESSAGE_BODY, null);
            // The boolean is read with false as the last argument, the same value the field starts
            // with.
            mMessageAutomaticLink = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_MESSAGE_AUTOMATIC_LINK, false);

            // The time is kept as epoch milliseconds: a Date one minute after the epoch is stored
            // as 60000. A value here that is not a Date throws ClassCastException.
            Object messagePublishedTimeObject = DataMapUtil.getObject(dataMap, MAP_KEY_MESSAGE_PUBLISHED_TIME, null);
            // When the key yields null, the field keeps its earlier value rather than being reset;
            // the read time below works the same way.
            if (messagePublishedTimeObject != null) {
                mMessagePublishedTime = ((Date) messagePublishedTimeObject).getTime();
            }

            Object messageReadTimeObject = DataMapUtil.getObject(dataMap, MAP_KEY_MESSAGE_READ_TIME, null);
            if (messageReadTimeObject != null) {
                mMessageReadTime = ((Date) messageReadTimeObject).getTime();
            }
            return;
        }

        @Override
        public Map<String, Object> toDataMap() {
            // Returns null instead of a map, like the outer class.
            return null;
        }

        /**
         * [NAME]MessageId設定.<br>
         *
         * @param messageId
         */
        public void setMessageId(String messageId) {
            mMessageId = messageId;
            return;
        }

        /**
         * [NAME]MessageId取得.<br>
         * @return MessageId
         */
        public String getMessageId() {
            return mMessageId;
        }

        /**
         * [NAME]MessageSubject設定.<br>
         *
         * @param messageSubject
         */
        public void setMessageSubject(String messageSubject) {
            mMessageSubject = messageSubject;
            return;
        }

        /**
         * [NAME]MessageSubject取得.<br>
         * @return MessageSubject
         */
        public String getMessageSubject() {
            return mMessageSubject;
        }

        /**
         * [NAME]MessageBody設定.<br>
         *
         * @param messageBody
         */
        public void setMessageBody(String messageBody) {
            mMessageBody = messageBody;
            return;
        }

        /**
         * [NAME]MessageBody取得.<br>
         * @return MessageBody
         */
        public String getMessageBody() {
            return mMessageBody;
        }

        /**
         * [NAME]MessageAutomaticLink設定.<br>
         *
         * @param messageAutomaticLink
         */
        public void setMessageAutomaticLink(boolean messageAutomaticLink) {
            mMessageAutomaticLink = messageAutomaticLink;
            return;
        }

        /**
         * [NAME]MessageAutomaticLink取得.<br>
         * @return MessageAutomaticLink
         */
        public boolean getMessageAutomaticLink() {
            return mMessageAutomaticLink;
        }

        /**
         * [NAME]MessagePublishedTime設定.<br>
         *
         * @param messagePublishedTime
         */
        public void setMessagePublishedTime(Long messagePublishedTime) {
            mMessagePublishedTime = messagePublishedTime;
            return;
        }

        /**
         * [NAME]MessagePublishedTime取得.<br>
         * @return MessagePublishedTime
         */
        public Long getMessagePublishedTime() {
            return mMessagePublishedTime;
        }

        /**
         * [NAME]MessageReadTime設定.<br>
         *
         * @param messageReadTime
         */
        public void setMessageReadTime(Long messageReadTime) {
            mMessageReadTime = messageReadTime;
            return;
        }

        /**
         * [NAME]MessageReadTime取得.<br>
         * @return MessageReadTime
         */
        public Long getMessageReadTime() {
            return mMessageReadTime;
        }
    }
}
