/*
 * Shows the installed-application list screen. onCreate inflates the layout and lets content draw
 * edge to edge, padding the decor view by the system bar insets. It then installs the layout's
 * toolbar as the action bar.
 */
package jp.co.telvezo.bizagent.securesetting.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;

/**
 * インストール済みアプリケーション一覧画面
 */
public final class ApplicationListActivity extends AppCompatActivity {
    private static final String TAG = "ApplicationListActivity";

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);

        // システムバー分の余白とアクションバーの処理
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Disabling decor fitting leaves content under the status and navigation bars, so each
        // inset pass re-pads the decor view by the current system bar sizes.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            );
            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });
        Toolbar toolbar = findViewById(R.id.application_list_toolbar);
        setSupportActionBar(toolbar);
    }
}
