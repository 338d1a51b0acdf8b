/*
 * Shows the policy screen, fills its text from the navigation string with the app name and the
 * auth label inserted, and returns RESULT_OK to the caller when OK is pressed.
 */
package jp.co.telvezo.bizagent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;

/**
 * ポリシー同意画面
 *
 */

public class SetupNavigationActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_compliance);

        // Draws the content edge to edge; the listener below then pads the decor view by the
        // system bar insets so content does not sit under the status or navigation bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.policy_compliance_toolbar);
        setSupportActionBar(toolbar);

        TextView policyComplianceTextView = (TextView) findViewById(R.id.policyComplianceTextView);
        // 文章の設定
        String policyComplianceTextViewstr =
                String.format(getString(R.string.user_navigation_text),
                        getString(R.string.app_name),
                        getString(R.string.layout_auth_controller_auth)
                );
        policyComplianceTextView.setText(policyComplianceTextViewstr);

        // Okボタン
        Button ok_button = (Button) findViewById(R.id.OK_Button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is the only place that sets a result; leaving any other way keeps the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
