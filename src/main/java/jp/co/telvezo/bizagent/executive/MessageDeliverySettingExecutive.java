/*
 * Turns a received message-delivery property into a notice. An absent or empty property only opens
 * the message notice screen. A filled one is parsed into a setting, and all message statuses are
 * uploaded first. Once that upload finishes, the setting is added to the message list and the
 * screen is opened. The upload call's return value decides whether the callback or execute itself
 * shows the notice.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.MessageDeliveryController;
import jp.co.telvezo.bizagent.webapi.MessageDeliverySetting;

public class MessageDeliverySettingExecutive extends Executive {
    private UploadCallback mUploadCallback = null;

    /**
     * Holds the parsed setting until the controller reports the upload as finished, then hands it
     * to messageNotice. A null setting makes the callback do nothing.
     */
    private class UploadCallback implements MessageDeliveryController.MessageUploadListener {
        MessageDeliverySetting mMessageSetting;

        public UploadCallback(MessageDeliverySetting messagesettings) {
            mMessageSetting = messagesettings;
        }

        @Override
        public void onFinishUpload() {
            if (mMessageSetting != null) {
                messageNotice(mMessageSetting);
            }
        }
    };

    public MessageDeliverySettingExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        MessageDeliveryController mMessageDeliveryController = new MessageDeliveryController(
                getContext());
        Map<String, Object> datamap = getPropertyValuePossibleNull();
        if (datamap == null || datamap.isEmpty()) {
            mMessageDeliveryController.startMessageNoticeActivity();
        } else {
            MessageDeliverySetting messagesettings = new MessageDeliverySetting();
            messagesettings.setFromDataMap(datamap);
            mUploadCallback = new UploadCallback(messagesettings);
            // On a false return, execute shows the notice at once instead of waiting for
            // onFinishUpload.
            if (!mMessageDeliveryController.uploadAllMessageStatus(mUploadCallback)) {
                messageNotice(messagesettings);
            }
        }
    }

    @Override
    public String getKey() {
        return "{A75E6A42-489A-464C-A5C3-65FD111CC026}";
    }

    private void messageNotice(MessageDeliverySetting messagesettings) {
        MessageDeliveryController mMessageDeliveryController = new MessageDeliveryController(
                getContext());
        mMessageDeliveryController.addMessageList(messagesettings);
        mMessageDeliveryController.startMessageNoticeActivity();
    }

    @Override
    public void initialize() {
    }
}
