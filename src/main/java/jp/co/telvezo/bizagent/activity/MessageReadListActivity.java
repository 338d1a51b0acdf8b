/*
 * Reuses the unread-list screen to show message history. On each resume it reinflates the list
 * layout, pads the root view by the system-bar insets and fills the list from the controller's
 * history. It then titles the list with the read label and the item count.
 */
package jp.co.telvezo.bizagent.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.webapi.MessageDeliverySetting;

public class MessageReadListActivity extends MessageUnreadListActivity {
	/**
	 * onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setContentView(R.layout.message_list);

		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
			v.setPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
			return insets;
		});

        Toolbar mToolbar = (Toolbar) findViewById(R.id.message_list_toolbar);
        setSupportActionBar(mToolbar);

        // メッセージの配信設定情報を取得
        mMessageSettingDataList = getMessageList();
        //既読メッセージ数を取得
        int sumMessage = 0;
        // A null list is shown as a count of zero, so the title ends in "(0)".
        if (mMessageSettingDataList != null) {
            sumMessage = mMessageSettingDataList.size();
        }

        // 既読数を反映
        TextView messageListNameTextView;
        messageListNameTextView = (TextView) findViewById(R.id.MessageListName);
        messageListNameTextView.setText(
                getString(R.string.layout_message_menu_read_messages) + "(" + sumMessage + ")");

        updateView();
	}

	@Override
	protected List<MessageDeliverySetting.Message> getMessageList() {
		return mMessageController.getMessageHistoryList();
	}

	/**
	 * Has no body, so any call to this hook from the shared list code does nothing here.
	 */
	@Override
	protected void sendReadMessageInfo(String messageId) {

	}
}
