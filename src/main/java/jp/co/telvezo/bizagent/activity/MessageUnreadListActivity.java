package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.MessageDeliveryController;
import jp.co.telvezo.bizagent.webapi.MessageDeliverySetting;

/**
 * Lists unread messages. Subclasses change the source list through getMessageList and the click
 * side effect through sendReadMessageInfo.
 */
public class MessageUnreadListActivity extends AppCompatActivity {

    /** Messageタイトルの表示最大文字数 */
    public static final int TITLE_MAX_LENGTH = 50;
    /** Message本文の表示最大文字数 */
    public static final int TEXT_MAX_LENGTH = 250;
    /** メッセージ詳細画面へ渡すキー */
    public final static String MESSAGE_ID_KEY = "message_id";
    /**
     * Extra keys put on the intent for MessageDetailActivity. The receiving side must read the
     * same strings.
     */
    public final static String MESSAGE_SUBJECT_KEY = "subject";
    public final static String MESSAGE_BODY_KEY = "body";
    public final static String MESSAGE_AUTOMATIC_LINK_KEY = "automatic_link";
    public final static String MESSAGE_PUBLISHED_TIME_KEY = "published_time";
    
    /** コンテキスト */
    protected Context mContext = null;
    /** メッセージの配信設定情報 */
    protected List<MessageDeliverySetting.Message> mMessageSettingDataList = null;
    /** MessageDeliveryコントローラ */
    protected MessageDeliveryController mMessageController = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mMessageController = new MessageDeliveryController(mContext);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mContext = this;
        mMessageController = new MessageDeliveryController(mContext);
    }

    /**
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The layout and list are rebuilt on every resume, so the count and rows reflect messages
        // read on the detail screen after returning.
        setContentView(R.layout.message_list);

		// The decor no longer fits system windows, so the listener pads it by the system bar
		// insets to keep the toolbar and list out from under the status and navigation bars.
		// Returning the insets unconsumed passes them on to child views.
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
        //未読メッセージ数を取得
        int sumMessage = 0;
        // A null list counts as zero, e.g. "(0)" after the label.
        if (mMessageSettingDataList != null) {
            sumMessage = mMessageSettingDataList.size();
        }

        // 未読数を反映
        TextView messageListNameTextView;
        messageListNameTextView = (TextView) findViewById(R.id.MessageListName);
        messageListNameTextView.setText(
                getString(R.string.layout_message_menu_unread_messages) + "(" + sumMessage + ")");

        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mContext = null;
        mMessageSettingDataList = null;
        super.onDestroy();
    }

    /**
     * Source of the rows and of the title count. MessageReadListActivity overrides it to return
     * the history list.
     */
    protected List<MessageDeliverySetting.Message> getMessageList() {
    	return mMessageController.getMessageUnReadList();
	}

    /**
     * The status is set before the upload so that this message is part of what gets uploaded.
     */
    protected void sendReadMessageInfo(String messageId) {
		//サーバにステータス情報を送信
		mMessageController.setUnSendStatus(messageId);
		mMessageController.uploadAllMessageStatus();
	}

    /**
	 * 画面のViewを更新する.
	 */
    protected void updateView() {
        ListView listView = (ListView) findViewById(R.id.MessageListView);
        TextView noMessageTextView = (TextView) findViewById(R.id.NoMessageTextView);
        listView.setScrollingCacheEnabled(false);

        // Both a null and an empty list show the no-message text instead of the list.
        if (mMessageSettingDataList != null && !mMessageSettingDataList.isEmpty()) {
            //データがある場合
            MessageListAdapter adapter = new MessageListAdapter(this, android.R.layout.simple_list_item_1,
                    mMessageSettingDataList);
            listView.setVisibility(View.VISIBLE);
            noMessageTextView.setVisibility(View.GONE);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items come from the adapter's list, and a null item is ignored.
                    ListView listView = (ListView) parent;
                    MessageDeliverySetting.Message message =
                            (MessageDeliverySetting.Message) listView.getItemAtPosition(position);

                    if (message != null) {
                        // Read status is reported before the detail screen starts, so the message
                        // is already marked when the list is rebuilt on return.
                        sendReadMessageInfo(message.getMessageId());

                        //inputしたタイミングでdetailViewが起動
                        Intent intent = new Intent(mContext, MessageDetailActivity.class);
                        intent.putExtra(MESSAGE_ID_KEY, message.getMessageId());
                        intent.putExtra(MESSAGE_SUBJECT_KEY, message.getMessageSubject());
                        intent.putExtra(MESSAGE_BODY_KEY, message.getMessageBody());
                        intent.putExtra(MESSAGE_AUTOMATIC_LINK_KEY, message.getMessageAutomaticLink());
                        intent.putExtra(MESSAGE_PUBLISHED_TIME_KEY, message.getMessagePublishedTime());
                        startActivity(intent);
                    }
                }
            });

        } else {
            //データがない場合はNoMessageViewを表示
            listView.setVisibility(View.GONE);
            noMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders each message as a two-line row: subject on the first line, published date or time on
     * the second.
     */
    class MessageListAdapter extends ArrayAdapter<MessageDeliverySetting.Message> {
        /** システムサービス */
        private LayoutInflater mInflater = null;
        /** コンテキスト */
        private Context mContext;

        /**
         * コンストラクタ.
         * @param context コンテキスト
         * @param resourceId リソースID
         * @param messageHistoryList メッセージ配信履歴情報
         */
        public MessageListAdapter(Context context, int resourceId,
                                  List<MessageDeliverySetting.Message> messageHistoryList) {
            super(context, resourceId, messageHistoryList);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TwoLineListItem view;

            // Reuses the recycled row when the list supplies one, instead of inflating a new one.
            if (convertView == null) {
            	view = (TwoLineListItem) mInflater.inflate(android.R.layout.simple_list_item_2, null);
            } else {
                view = (TwoLineListItem) convertView;
            }

            MessageDeliverySetting.Message message = this.getItem(position);
            if (message != null) {
                // Subject
                String messageSubject = message.getMessageSubject();
                if (messageSubject != null) {
                    //ListViewのフォント色を変更
                    TextView messageSubjectTextView = view.getText1();
                    messageSubjectTextView.setTextColor(Color.DKGRAY);
                    messageSubjectTextView.setEllipsize(TextUtils.TruncateAt.END);
                    messageSubjectTextView.setText(messageSubject);
                }

                // PublishedTime
                Long messagePublishedTime = message.getMessagePublishedTime();
                // The published time is taken as epoch milliseconds for new Date(long).
                if (messagePublishedTime != null) {
                    // 年月日表示
                    String publishedDate = createDisplayDate(new Date(messagePublishedTime));
                    if (publishedDate != null) {
                        //ListViewのフォント色を変更
                        TextView messageSubjectTextView2 = view.getText2();
                        messageSubjectTextView2.setTextColor(Color.DKGRAY);
                        messageSubjectTextView2.setEllipsize(TextUtils.TruncateAt.END);
                        messageSubjectTextView2.setText(publishedDate);
                    }
                }
            }
            return view;
        }

        /**
         * 表示用文字列作成.
         * @param date 日時
         * @return 表示用文字列
         */
        private String createDisplayDate(Date date) {
            String ret = null;
            if (date != null) {
                //年を含める
                String format = getString(R.string.message_list_published_date_format);
                // A message published today shows with the time-only format. Any other day uses
                // the format that includes the year.
                if (compereTodayDate(date)) {
                    //同日なので年は不要
                    format = getString(R.string.message_list_published_time_format);
                }

                // Formats in the default locale and time zone of the device.
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                ret = sdf.format(date);
            }
            return ret;
        }

        /**
         * 本日か比較する.
         * @param conpareDate 比較対象の日付
         * @return 本日の場合はtrue, それ以外はfalse
         */
        private boolean compereTodayDate(Date conpareDate) {
            // Compares year, month and day in the default time zone. A message from 23:59
            // yesterday is therefore not today, even a minute later.
            Calendar today = Calendar.getInstance();

            Calendar conpare = Calendar.getInstance();
            conpare.setTime(conpareDate);

            return (conpare.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && conpare.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && conpare.get(Calendar.DATE) == today.get(Calendar.DATE));
        }
    }
}
