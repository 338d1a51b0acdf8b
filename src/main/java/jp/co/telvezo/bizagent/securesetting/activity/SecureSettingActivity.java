/*
 * Hosts the easy-setting screen. onCreate sets the edge-to-edge layout with system bar padding and
 * the toolbar. Only when the boolean preference "polling" is true does it record the target
 * identifier from the launching Intent and swap a ListSettingFragment into R.id.container;
 * otherwise the activity finishes at once. onNewIntent refreshes the identifier from later
 * Intents, and onResume discards it, so the value lives only between an Intent's arrival and the
 * next resume.
 */
package jp.co.telvezo.bizagent.securesetting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.securesetting.activity.fragment.ListSettingFragment;

/**
 * 簡単設定画面
 */
public final class SecureSettingActivity extends AppCompatActivity {
    private static final String TAG = "SecureSettingActivity";

    /** 対象を示す Intent の Extra 情報のキー。キーに対応する値は String 型。 */
    public static final String EXTRA_TARGET = "jp.co.telvezo.bizagent.setting.intent.extra.TARGET_IDENTIFIER";

    /**
     * Value of EXTRA_TARGET from the latest Intent, or null when that Intent lacked the extra or
     * onResume has cleared it.
     */
    private String mTargetIdentifier;

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // システムバー分の余白とアクションバーの処理
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            );
            return insets;
        });
        Toolbar toolbar = findViewById(R.id.secure_setting_toolbar);
        setSupportActionBar(toolbar);

        // ポーリング設定が無効なら終了する。
        if (AgentUtil.readPreferencesBoolean(SecureSettingActivity.this, "polling", false)) {
            checkIntentExtra(getIntent());
            replaceFlagment();
        } else {
            finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored identifier is updated; the fragment is not replaced again, so the list
        // already on screen stays.
        checkIntentExtra(intent);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        // Non-empty identifiers are dropped on resume, while an empty string is left as it is.
        if (!TextUtils.isEmpty(mTargetIdentifier)) {
            mTargetIdentifier = null;
        }
    }

    /**
     * Extra 情報のチェック
     * @param intent チェック対象のIntent
     */
    private void checkIntentExtra(Intent intent) {
        if (intent != null) {
            // getStringExtra returns null when the key is absent, which overwrites any identifier
            // stored earlier.
            mTargetIdentifier = intent.getStringExtra(EXTRA_TARGET);
        }
    }

    /** 設定一覧を表示するためにフラグメントを置き換える。 */
    private void replaceFlagment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever fragment is already in the container, so a fragment restored
        // after recreation is swapped for a fresh one.
        transaction.replace(R.id.container, new ListSettingFragment());
        // commit schedules the transaction to run later on the main thread rather than
        // immediately.
        transaction.commit();
    }
}
