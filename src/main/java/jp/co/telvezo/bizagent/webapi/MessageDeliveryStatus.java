/*
 * Converts read-status reports for delivered messages between MessageStatus objects and maps, in
 * both directions. setFromDataMap expects an Object[] of per-message maps under message_statuses,
 * while toDataMap writes a java.util.List of maps under that key, so the output shape differs from
 * the input shape. Each MessageStatus holds a message id and a read time kept as epoch
 * milliseconds, converted from and back to Date at the map boundary. MessageStatus is an inner
 * class, so instances come from an outer object, either during parsing or through
 * createMessageStatusData.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [NAME]メッセージ配信更新.<br>
 * [GUID]{85020451-65D2-4073-A87E-D42DEDFC0F66}<br>
 * <br>
 * メッセージ配信更新を行う。<br>
 */
public class MessageDeliveryStatus implements IDataMapper {
    public final static String GUID = "{85020451-65D2-4073-A87E-D42DEDFC0F66}"; // メッセージ配信更新

    // ↓↓↓ [定義] 本クラス用Mapキーを定義する --------------------------------------------------------
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_STATUSES = "message_statuses";
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_ID = "message_id";
    /** [NAME]メッセージ配信用Mapキー. */
    private final static String MAP_KEY_MESSAGE_READ_TIME = "read_time";
    // ↑↑↑

    private List<MessageStatus> mMessageStatuses = null;

    public MessageDeliveryStatus(List<MessageStatus> messageStatuses) {
        super();
        // Keeps the caller's list reference as given, without copying it.
        mMessageStatuses = messageStatuses;
    }

    public MessageDeliveryStatus() {
        super();
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The list is replaced first, so a null map, a missing key or a null value all leave an
        // empty list rather than null or the earlier statuses.
        mMessageStatuses = new ArrayList<MessageStatus>();
        if ((dataMap == null) || (dataMap.containsKey(MAP_KEY_MESSAGE_STATUSES) == false)) {
            return;
        }

        // The value must be an Object[]; a java.util.List under this key makes the cast throw
        // ClassCastException.
        Object[] messageStatuses = (Object[]) dataMap.get(MAP_KEY_MESSAGE_STATUSES);
        if (messageStatuses == null) {
            return;
        }

        // List<Map<String, Object>>にキャスト
        for (Object o : messageStatuses) {
            @SuppressWarnings("unchecked")
            Map<String, Object> messageStatusMap = (Map<String, Object>) o;
            MessageStatus messageStatus = new MessageStatus(messageStatusMap);
            mMessageStatuses.add(messageStatus);
        }
        return;
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // A null list gives an empty map with no message_statuses key, while an empty list gives
        // the key mapped to an empty list.
        if (mMessageStatuses != null) {
            List<Map<String, Object>> messageStatuses = new ArrayList<Map<String, Object>>();

            for (MessageStatus messageStatus : mMessageStatuses) {
                // Each nested map comes from MessageStatus.toDataMap and follows its rules for the
                // id and the read time.
                messageStatuses.add(messageStatus.toDataMap());
            }
            dataMap.put(MAP_KEY_MESSAGE_STATUSES, messageStatuses);
            return dataMap;
        } else {
            return dataMap;
        }
    }

    /**
     * Returns the live list, so changes made through it affect what toDataMap writes.
     */
    public List<MessageStatus> getMessageStatusDataList() {
        return mMessageStatuses;
    }

    /**
     * Gives outside code a MessageStatus bound to this instance; it is not added to the list.
     */
    public MessageStatus createMessageStatusData() {
        return new MessageStatus();
    }

    /**
     * [CLASSNAME]メッセージ配信.<br>
     * [OVERVIEW] この内部クラスはメッセージ配信クラスの下部構造となる<br>
     */
    public class MessageStatus implements IDataMapper {
        private String mMessageId = null;
        private Long mMessageReadTime = null;

        public MessageStatus(Map<String, Object> dataMap) {
            super();
            setFromDataMap(dataMap);
            return;
        }

        public MessageStatus() {
            super();
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // A null map leaves both fields as they were.
            if (dataMap == null) {
                return;
            }

            mMessageId = DataMapUtil.getString(dataMap, MAP_KEY_MESSAGE_ID, null);

            Object messageReadTimeObject = DataMapUtil.getObject(dataMap, MAP_KEY_MESSAGE_READ_TIME, null);
            if (messageReadTimeObject != null) {
                // Converted to milliseconds; when the key yields null, any earlier read time stays
                // in place.
                mMessageReadTime = ((Date) messageReadTimeObject).getTime();
            }
            return;
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // message_id is always put, even when it is null, unlike the read time below.
            dataMap.put(MAP_KEY_MESSAGE_ID, mMessageId);
            // The read time goes out as a Date, and is left out when it has not been set, since
            // XML-RPC cannot carry a null. A stored 1000 goes out as a Date one second after the
            // epoch.
            if (mMessageReadTime != null) {
                dataMap.put(MAP_KEY_MESSAGE_READ_TIME, new Date(mMessageReadTime));
            }
            return dataMap;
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
