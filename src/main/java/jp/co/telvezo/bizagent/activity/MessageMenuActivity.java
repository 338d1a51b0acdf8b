/*
 * Offers a menu screen with two entries, unread messages and read messages, through two public
 * handlers that take a View. onResume inflates the layout, applies the system bar insets and sets
 * the toolbar. Each handler opens its list screen through startNextActivity, which builds the
 * intent from mContext. The context field is set in onCreate and onNewIntent and cleared in
 * onDestroy.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;

/**
 * クラス名: MessageMenuActivity
 */
public class MessageMenuActivity extends AppCompatActivity {

    /** コンテキスト */
    private Context mContext = null;

    /**
     * 開始処理.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;
    }

    /**
     * インテント通知
     * @param intent : 呼び出し元intent
     */
    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        mContext = this;
    }

    /**
     * 画面生成.
     */
    @Override
    public void onResume() {

        super.onResume();

        // The layout is set again on each resume, which rebuilds the views and the toolbar.
        setContentView(R.layout.message_menu);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInsets) -> {
            v.setPadding(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return windowInsets;
        });

        final Toolbar toolbar = findViewById(R.id.message_menu_toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * 画面終了処理.
     */
    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * 停止処理.
     */
    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * 終了処理.
     */
    @Override
    public void onDestroy() {

        // Cleared on destroy; startNextActivity needs it, and it is set only in onCreate and
        // onNewIntent.
        mContext = null;

        super.onDestroy();
    }

    /**
     * 未読メッセージ選択処理.
     */
    public void onSelectUnreadMessages(View view) {

        startNextActivity(MessageUnreadListActivity.class);
    }

    /**
     * 既読メッセージ選択処理.
     */
    public void onSelectReadMessages(View view) {

        startNextActivity(MessageReadListActivity.class);
    }

    /**
     * 次画面に遷移する
     * @param activityClass : 遷移先Activityクラス
     */
    private void startNextActivity(Class<?> activityClass) {

        Intent intent = new Intent(mContext, activityClass);
        // If the target activity is already in this task, the activities above it are cleared
        // first, so moving between the two lists does not stack up copies.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
