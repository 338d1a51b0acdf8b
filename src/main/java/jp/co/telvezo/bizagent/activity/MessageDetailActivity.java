/*
 * Shows one delivered message with its subject, publication date and body, taken from the extras
 * of the intent that opened the screen. onCreate and onNewIntent each build a fresh message holder
 * and fill it from their intent. onResume inflates the layout and calls updateView to render the
 * holder, so a new intent is shown on the resume that follows it. updateView truncates long
 * subjects and bodies and can turn web addresses in the body into links.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.webapi.MessageDeliverySetting;

/**
 * クラス名: MessageDetailActivity
 */
public class MessageDetailActivity extends AppCompatActivity {

    /** コンテキスト */
    private Context mContext = null;
    /** メッセージ設定アクセサー */
    private MessageDeliverySetting mMessageSetting = null;
    /** メッセージ設定データ */
    private MessageDeliverySetting.Message mMessageSettingData = null;

    /**
     * Activity生成
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;
        mMessageSetting = new MessageDeliverySetting();
        // The holder comes from the setting accessor, and getMessageSettingData then overwrites
        // its fields.
        mMessageSettingData = mMessageSetting.createMessageSettingData();

        // メッセージ設定情報を取得する
        getMessageSettingData(getIntent());
    }

    /**
     * インテント通知
     * @param intent : 呼び出し元intent
     */
    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        mContext = this;
        mMessageSetting = new MessageDeliverySetting();
        mMessageSettingData = mMessageSetting.createMessageSettingData();

        // メッセージ設定情報を取得する
        getMessageSettingData(intent);
    }

    /**
     * Activtiy活性化
     */
    @Override
    public void onResume() {

        super.onResume();

        setContentView(R.layout.message_detail);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInsets) -> {
            v.setPadding(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return windowInsets;
        });

        final Toolbar toolbar = findViewById(R.id.message_detail_toolbar);
        setSupportActionBar(toolbar);

        // 詳細画面を可視化する
        updateView();
    }

    /**
     * Activity非活性化
     */
    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Activity停止
     */
    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Activtiy廃棄
     */
    @Override
    public void onDestroy() {

        mContext = null;
        mMessageSetting = null;
        mMessageSettingData = null;

        super.onDestroy();
    }

    /**
     * 画面を構築する.
     */
    private void updateView() {

        // 件名
        TextView subjectView = (TextView)findViewById(R.id.MessageTitle);
        String subject = mMessageSettingData.getMessageSubject();
        // A null subject leaves the view with whatever text the layout gives it.
        if (subject != null) {
            // タイトルの文字数が50文字を超える場合、切り捨て
            if (subject.length() > 50) {
                // A subject longer than 50 characters keeps its first 50 plus "...", so a
                // 60-character subject shows as 53 characters; a subject of exactly 50 is shown
                // whole.
                subjectView.setText(subject.subSequence(0, 50) + "...");
            } else {
                subjectView.setText(subject);
            }
        }

        // 日付
        TextView publishedTimeView = (TextView)findViewById(R.id.MessageDate);
        long publishedTime = mMessageSettingData.getMessagePublishedTime();
        // The pattern comes from a string resource. A missing published_time extra is 0, which
        // formats as the start of the Unix epoch in the device's time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format));
        publishedTimeView.setText(dateFormat.format(new Date(publishedTime)));

        // 詳細文
        String text = mMessageSettingData.getMessageBody();
        TextView messageTextView = (TextView)findViewById(R.id.MessageText);
        // 文字数を制限する
        if (text != null) {
            // 本文の文字数が250文字を超える場合、切り捨て
            if (text.length() > 250) {
                // A body longer than 250 characters is cut to its first 250 with no ellipsis,
                // unlike the subject.
                messageTextView.setText(text.subSequence(0, 250));
            } else {
                messageTextView.setText(text);
            }
            // HTMLリンクの自動整形(WEBサーバのURLをリンクに変更する)
            if(mMessageSettingData.getMessageAutomaticLink()) {
                // The view's own auto-link mask is cleared, so only Linkify's web URL links are
                // added, and they apply to the text already set.
                messageTextView.setAutoLinkMask(0x0);
                Linkify.addLinks(messageTextView, Linkify.WEB_URLS);
            }
        }

    }

    /**
     * メッセージ設定情報を取得する
     * @param intent : 呼び出し元intent
     */
    private void getMessageSettingData(Intent intent) {

        if (intent != null) {
            // Missing string extras become null, which updateView skips; a missing automatic_link
            // defaults to true and a missing published_time to 0.
            mMessageSettingData.setMessageId(intent.getStringExtra("message_id"));
            mMessageSettingData.setMessageSubject(intent.getStringExtra("subject"));
            mMessageSettingData.setMessageBody(intent.getStringExtra("body"));
            mMessageSettingData.setMessageAutomaticLink(intent.getBooleanExtra("automatic_link", true));
            mMessageSettingData.setMessagePublishedTime(intent.getLongExtra("published_time", 0));
        }
    }
}
